/*
 * Base for the app's activities: wraps each context with ViewPump so the interceptor from
 * UApplication applies, and exposes the shared api client, the stored profile type and dialog,
 * keyboard and analytics helpers. While an activity is resumed it listens on LocalBroadcastManager
 * for NotificationService.ACTION_INTENT. A push whose title and body are both present is saved
 * through PreferencesManager and shown in an AlertDialog.
 */
package com.drarevia.ulatina.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.drarevia.network.network.Endpoints
import com.drarevia.ulatina.UApplication
import com.drarevia.ulatina.service.NotificationService
import com.drarevia.ulatina.ui.pickprofile.ProfileType
import com.drarevia.ulatina.util.PreferencesManager

import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Esta clase sirve para heredar las views de diferentes partes de la aplicación, esto también nos servirá para que todas las vistas tengan
 * la fuente gotham book.
 */
abstract class BaseActivity: AppCompatActivity() {

    /**
     * Created on first use, after the activity has a context, because PreferencesManager is given
     * this activity.
     */
    val preferences by lazy { PreferencesManager(this) }
    private var notificationReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleNotification(intent)
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered only while resumed, so only a foreground activity handles a push, and onPause
        // removes each registration.
        notificationReceiver?.let {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(it, IntentFilter(NotificationService.ACTION_INTENT))
        }
    }

    override fun onPause() {
        super.onPause()

        notificationReceiver?.let {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(it)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    private fun handleNotification(intent: Intent) {
        val title = intent.getStringExtra(NotificationService.NOTIFICATION_EXTRA_TITLE)
        val body = intent.getStringExtra(NotificationService.NOTIFICATION_EXTRA_BODY)

        // If either extra is missing, as when the push carried no notification title or body,
        // nothing is saved or shown.
        if (title != null && body != null) {
            preferences.saveNotification(title,body)
            showDialog(title, body)
        }
    }

    /**
     * Null until UApplication.onCreate has assigned the client, and the cast needs UApplication to
     * be the application class.
     */
    val api: Endpoints?
        get() = (this.application as UApplication).api

    /**
     * Only a stored value equal to STUDENT's type gives STUDENT; null or any other value falls
     * back to TEACHER.
     */
    val profileType: ProfileType
        get() {
            val type = preferences.getProfileType()
            if (type != null && type == ProfileType.STUDENT.type)
                return ProfileType.STUDENT
            return ProfileType.TEACHER
        }

    /**
     * Requires an exact match with TEACHER's type, so a null or unknown stored value gives false
     * here while profileType reports TEACHER.
     */
    fun isProfessorProfile(): Boolean {
        val type = preferences.getProfileType()
        return (type != null && type == ProfileType.TEACHER.type)
    }

    /**
     * Same rule as profileType: "student" only for a stored student type, "professor" otherwise.
     */
    val prefixApi: String
        get() {
            val type = preferences.getProfileType()
            if (type != null && type == ProfileType.STUDENT.type)
                return "student"
            return "professor"
        }

    fun showDialog(title: String, message: String){
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getString(android.R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .create().show()
     }

    fun hideKeyboard(view: View){
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the soft keyboard unconditionally; the view only supplies the window token.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun setAnalyticUserProperty(key: String, value: String){
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setUserProperty(key,value)
    }
}
