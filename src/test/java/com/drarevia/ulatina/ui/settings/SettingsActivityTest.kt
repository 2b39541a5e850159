/*
 * Opens the settings screen and taps its two entries, checking that the first starts
 * NotificationsActivity and the second starts VaccineActivity.
 */
package com.drarevia.ulatina.ui.settings

import android.view.View
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.notifications.NotificationsActivity
import com.drarevia.ulatina.ui.vaccine.VaccineActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class SettingsActivityTest : AppTest() {

    @Test
    fun leadsToTheNotificationsAndTheVaccineCard() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_settings_notifications).performClick()
        // Each check reads the next started intent right after its own tap.
        assertEquals(NotificationsActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        activity.findViewById<View>(R.id.tv_settings_vaccine).performClick()
        assertEquals(VaccineActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }
}
