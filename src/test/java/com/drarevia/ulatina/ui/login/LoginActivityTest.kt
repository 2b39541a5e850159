/*
 * Fills the login form, taps the button and checks where each account ends up against the test
 * server. Students and teachers reach the home screen with their profile type stored, and users
 * with both roles reach the profile picker. Wrong credentials or a failed detail request must
 * leave no session and show the button again. The terms box and both fields are checked before
 * anything is sent, and the links start their own screens.
 */
package com.drarevia.ulatina.ui.login

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.howlogin.HowLoginActivity
import com.drarevia.ulatina.ui.main.MainActivity
import com.drarevia.ulatina.ui.pickprofile.PickProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class LoginActivityTest : AppTest() {

    /**
     * Lazy, so the activity is built only on the first login call, after any failCalls a test sets
     * up first.
     */
    private val activity by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }

    private fun login(email: String, password: String, acceptTerms: Boolean = true) {
        activity.findViewById<CheckBox>(R.id.cb_terms).isChecked = acceptTerms
        activity.findViewById<EditText>(R.id.et_email).setText(email)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<View>(R.id.btn_login).performClick()
    }

    /**
     * Gives the message of the latest dialog, or null when none is shown or it is not an AppCompat
     * AlertDialog, so tests can poll on it.
     */
    private fun dialogMessage(): String? =
        (ShadowDialog.getLatestDialog() as? AppCompatAlertDialog)
            ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun aStudentLogsInWithHisUserNameAndReachesTheHomeScreen() {
        login("ana.mora", "clave123")
        // A bare user name gets the institution's domain appended in the field.
        assertEquals("ana.mora@example.edu", activity.findViewById<EditText>(R.id.et_email).text.toString())

        waitUntil { activity.isFinishing }
        val next = nextStarted(activity)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The flags must be exactly these two, so the login screens are cleared and Back cannot
        // return to them.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertEquals("20201001", preferences.getUserId())
        assertEquals("Ana Mora Solís", preferences.getUserFullName())
        assertEquals("ana.mora@example.edu", preferences.getUsername())
        assertEquals("Ingeniería de Sistemas", preferences.getUserProgramName())
        assertEquals(0, preferences.getProfileType())
    }

    @Test
    fun aUserWithBothRolesPicksHisProfile() {
        login("luis.rojas@example.edu", "clave456")
        waitUntil { activity.isFinishing }
        assertEquals(PickProfileActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        assertEquals(true, preferences.hasMultipleRole())
    }

    @Test
    fun aTeacherIsStoredAsTeacher() {
        login("carla.vega", "clave789")
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        assertEquals(1, preferences.getProfileType())
    }

    @Test
    fun aWrongPasswordShowsTheDialogAndGivesTheButtonBack() {
        login("ana.mora", "wrong")
        // The rejection comes back asynchronously, so the test waits for the dialog before reading
        // it.
        waitUntil { dialogMessage() != null }
        assertEquals(activity.getString(R.string.email_or_password_incorrect), dialogMessage())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_login).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pb_login).visibility)
        // An empty user id means no session was stored.
        assertEquals("", preferences.getUserId())
    }

    @Test
    fun aFailedStudentDetailRequestGivesTheButtonBack() {
        failCalls("getStudentDetail")
        login("ana.mora", "clave123")
        // The progress bar hiding marks the end of the failed request, and no screen may have been
        // started by then.
        waitUntil { activity.findViewById<View>(R.id.pb_login).visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_login).visibility)
        assertNull(nextStarted(activity))
    }

    @Test
    fun termsAndBothFieldsAreAskedForBeforeAnyRequest() {
        // There is no waitUntil here because these dialogs appear at once, which shows the checks
        // run before any request. Every call reuses the same activity, so the latest dialog always
        // holds the newest message.
        login("ana.mora", "clave123", acceptTerms = false)
        assertEquals(activity.getString(R.string.acept_termns_and_conditions), dialogMessage())
        login("ana.mora", "")
        assertEquals(activity.getString(R.string.write_email_and_password), dialogMessage())
        login("", "clave123")
        assertEquals(activity.getString(R.string.write_email_and_password), dialogMessage())
        assertNull(nextStarted(activity))
    }

    @Test
    fun privacyAndHowToLogInLinksOpenTheirPages() {
        val terms = activity.findViewById<CheckBox>(R.id.cb_terms)
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        assertEquals(activity.getString(R.string.privacy_url), nextStarted(activity)!!.dataString)
        activity.findViewById<View>(R.id.tv_how_login).performClick()
        assertEquals(HowLoginActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }
}
