/*
 * Saves each profile field to the preferences, opens ProfileActivity and checks that every field
 * appears in its own TextView, as paired in the map below. The city is shown in
 * tv_department_profile.
 */
package com.drarevia.ulatina.ui.profile

import android.widget.TextView
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ProfileActivityTest : AppTest() {

    @Test
    fun showsTheStoredProfile() {
        // The name is not saved here, so it has to come from the signed-in student.
        signIn("20201001", 0)
        preferences.saveUserProgramName("Ingeniería de Sistemas")
        preferences.saveUserCampus("San Pedro")
        preferences.saveUserDNI("1-1111-1111")
        preferences.saveUserEmail("ana.mora@example.edu")
        preferences.saveUserCellPhone("8888-1001")
        preferences.saveUserAddress("Calle 1")
        preferences.saveUserCity("San José")
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val shown = mapOf(
            R.id.tv_student_name to "Ana Mora Solís", R.id.tv_career to "Ingeniería de Sistemas",
            R.id.tv_place to "San Pedro", R.id.tv_id to "1-1111-1111", R.id.tv_email_profile to "ana.mora@example.edu",
            R.id.tv_phone_profile to "8888-1001", R.id.tv_address_profile to "Calle 1", R.id.tv_department_profile to "San José",
        )
        // The text is turned into a String because getText returns a CharSequence, which would not
        // equal the expected String.
        for ((view, text) in shown) assertEquals(text, activity.findViewById<TextView>(view).text.toString())
    }
}
