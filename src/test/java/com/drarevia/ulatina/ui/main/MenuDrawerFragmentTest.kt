/*
 * Taps each entry of the home screen's drawer and checks the screen it starts. Schedule, scores
 * and attendance open CoursesActivity on tabs 0, 1 and 3, and the other entries open the history,
 * the settings and the portal. Logging out clears the stored user, finishes the home screen and
 * starts the portal on a fresh task. For a professor the history entry is hidden, and a course
 * entry with no subjects shows a dialog instead of starting anything.
 */
package com.drarevia.ulatina.ui.main

import android.content.Intent
import android.view.View
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.courses.CoursesActivity
import com.drarevia.ulatina.ui.historic.HistoricActivity
import com.drarevia.ulatina.ui.portal.PortalActivity
import com.drarevia.ulatina.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class MenuDrawerFragmentTest : AppTest() {

    @Test
    fun eachEntryOpensItsScreen() {
        signIn("20201001", 0)
        val activity = start()
        val tabs = mapOf(R.id.tv_menu_schedule to 0, R.id.tv_menu_score to 1, R.id.tv_menu_attendance to 3)
        for ((entry, tab) in tabs) {
            activity.findViewById<View>(entry).performClick()
            val intent = nextStarted(activity)!!
            assertEquals(CoursesActivity::class.java.name, intent.component!!.className)
            assertEquals(tab, intent.getIntExtra(CoursesActivity.EXTRA_COURSE_SCREEN_POSITION, -1))
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_menu_historial).visibility)
        activity.findViewById<View>(R.id.tv_menu_historial).performClick()
        assertEquals(HistoricActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        activity.findViewById<View>(R.id.tv_menu_settings).performClick()
        assertEquals(SettingsActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        activity.findViewById<View>(R.id.tv_menu_virtual_campus).performClick()
        val campus = nextStarted(activity)!!
        assertEquals(PortalActivity::class.java.name, campus.component!!.className)
        // The portal opened from inside the app is asked to hide its login button, because the
        // user is already signed in.
        assertTrue(campus.getBooleanExtra(PortalActivity.EXTRA_HIDE_LOGIN_BUTTON, false))

        activity.findViewById<View>(R.id.tv_logout).performClick()
        val portal = nextStarted(activity)!!
        assertEquals(PortalActivity::class.java.name, portal.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, portal.flags)
        // An empty id means the stored session was cleared.
        assertEquals("", preferences.getUserId())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun professorsDoNotSeeTheHistoryAndNoSubjectsGiveADialog() {
        signIn("20209999", 1)
        val activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_menu_historial).visibility)
        activity.findViewById<View>(R.id.tv_menu_score).performClick()
        // A null here means no intent was started; the dialog is shown instead.
        assertEquals(null, nextStarted(activity))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
