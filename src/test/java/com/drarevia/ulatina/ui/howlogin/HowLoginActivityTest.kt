/*
 * Checks that the how-to-login screen fills its how_login_text template with the u_name string,
 * and that the home menu item finishes the activity.
 */
package com.drarevia.ulatina.ui.howlogin

import android.widget.TextView
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

class HowLoginActivityTest : AppTest() {

    @Test
    fun showsTheTextWithTheUserNameAndUpCloses() {
        val activity = Robolectric.buildActivity(HowLoginActivity::class.java).setup().get()
        val text = activity.findViewById<TextView>(R.id.tv_how_to_login_text).text.toString()
        assertEquals(activity.getString(R.string.how_login_text, activity.getString(R.string.u_name)), text)
        // clickMenuItem delivers the item through the activity's options-item handling, as a tap
        // on the toolbar's up arrow would.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
