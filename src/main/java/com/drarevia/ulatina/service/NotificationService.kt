/*
 * Turns Firebase Cloud Messaging pushes into a system notification plus an in-app broadcast. The
 * notification's title and body go into one Intent for PortalActivity, which the posted
 * notification opens through a back stack and which is then sent via LocalBroadcastManager so a
 * resumed BaseActivity can save it and show a dialog. The companion constants are the action and
 * extra keys both sides share.
 */
package com.drarevia.ulatina.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.portal.PortalActivity

import java.util.Random

class NotificationService: FirebaseMessagingService(){

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Called on every message; creating a channel whose ID already exists does not add a
        // second one.
        createNotificationChannel()

        // Null for data-only messages, which leaves the extras null and makes BaseActivity skip
        // its dialog.
        val title = message.notification?.title
        val body = message.notification?.body

        Log.d("NOTIFICATION", "$title $body")

        val intent = Intent(this, PortalActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra(NOTIFICATION_EXTRA_TITLE, title)
            putExtra(NOTIFICATION_EXTRA_BODY, body)
            // This action lets the same Intent match BaseActivity's IntentFilter when broadcast
            // below.
            action = ACTION_INTENT
        }

        val pendingIntent = TaskStackBuilder.create(this)
            .run {
                addNextIntentWithParentStack(intent)
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
                // are replaced by the latest message.
                getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
            }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        mBuilder.setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A random id below 10000 usually keeps earlier notifications from being replaced.
        notificationManager.notify(Random().nextInt(10000), mBuilder.build())

        // Reaches only receivers registered in this process, that is, activities currently between
        // onResume and onPause.
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(intent)
    }

    private fun createNotificationChannel() {
        // Channels exist from Android 8.0 (API 26); older versions ignore the channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            // High importance allows the notification to appear as a heads-up banner.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object{
        const val ACTION_INTENT = "action_notification"
        const val CHANNEL_ID = "ULatina_App"
        const val NOTIFICATION_EXTRA_TITLE = "notification_title"
        const val NOTIFICATION_EXTRA_BODY = "notification_body"
    }
}
