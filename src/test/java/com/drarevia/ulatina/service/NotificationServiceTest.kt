/*
 * Checks that one incoming push message posts a system notification on the service's channel, with
 * a tap that opens PortalActivity. It also checks that, with a resumed PortalActivity open, the
 * message shows in a dialog and is saved among the stored notifications.
 */
package com.drarevia.ulatina.service

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.ui.portal.PortalActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class NotificationServiceTest : AppTest() {

    @Test
    fun aMessageIsPostedAndAResumedScreenShowsAndStoresIt() {
        // A resumed PortalActivity is set up first, because the dialog and the stored entry are
        // expected on a screen in front.
        Robolectric.buildActivity(PortalActivity::class.java).setup()
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        val message = RemoteMessage(Bundle().apply {
            // The bundle uses the keys Firebase reads for a notification message's title and body.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Matrícula")
            putString("gcm.n.body", "Abre el lunes")
        })
        service.onMessageReceived(message)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails unless exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Matrícula", shadowOf(posted).contentTitle)
        assertEquals("Abre el lunes", shadowOf(posted).contentText)
        assertEquals(NotificationService.CHANNEL_ID, posted.channelId)
        // The last Intent saved in the content intent shows which screen a tap opens.
        val tap = shadowOf(shadowOf(posted.contentIntent).savedIntents.last())
        assertEquals(PortalActivity::class.java.name, tap.intentClass.name)

        // Runs the work queued on the main looper before the dialog is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Abre el lunes", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // single also checks that exactly one notification was stored.
        assertEquals("Matrícula", preferences.getNotifications()!!.single().title)
    }
}
