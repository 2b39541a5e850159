/*
 * Checks the public portal screen. Each icon and social view starts an ACTION_VIEW intent for its
 * URL string, and the login button leads to LoginActivity, or to MainActivity once a user is
 * stored. Opened from inside the app, it hides the login button, shows the up arrow and stores a
 * notification carried in its extras, but only when both a title and a body are present.
 */
package com.drarevia.ulatina.ui.portal

import android.content.Intent
import android.view.View
import androidx.appcompat.app.ActionBar
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.login.LoginActivity
import com.drarevia.ulatina.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class PortalActivityTest : AppTest() {

    @Test
    fun linksOpenTheirPagesAndLoginLeadsToLoginWhileNoUserIsStored() {
        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        // Each view id is paired with the string resource whose text must be the data of the
        // intent it starts.
        val links = mapOf(
            R.id.iv_portal_portal to R.string.portal_url, R.id.iv_portal_news to R.string.news_url,
            R.id.iv_portal_contact_us to R.string.contact_url, R.id.view_facebook to R.string.facebook_url,
            R.id.view_instagram to R.string.instagram_url, R.id.view_youtube to R.string.youtube_url,
            R.id.view_twitter to R.string.twitter_url,
        )
        for ((view, url) in links) {
            activity.findViewById<View>(view).performClick()
            val intent = nextStarted(activity)!!
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(activity.getString(url), intent.dataString)
        }
        activity.findViewById<View>(R.id.btn_go_to_login).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(activity)!!.component!!.className)

        // This is the same activity instance, so the button checks the stored user at click time
        // rather than when the screen was created.
        signIn("20201001", 0)
        activity.findViewById<View>(R.id.btn_go_to_login).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun openedFromInsideTheAppItHidesLoginAndStoresACarriedNotification() {
        val intent = Intent(app, PortalActivity::class.java)
            .putExtra(PortalActivity.EXTRA_HIDE_LOGIN_BUTTON, true)
            .putExtra("notification_title", "Matrícula")
            .putExtra("notification_body", "Abre el lunes")
        val activity = Robolectric.buildActivity(PortalActivity::class.java, intent).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_go_to_login).visibility)
        // Masking the display options compares only the up flag.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertEquals("Abre el lunes", preferences.getNotifications()!!.single().message)

        // A title without a body stores nothing more, so the count stays at one.
        Robolectric.buildActivity(PortalActivity::class.java, Intent().putExtra("notification_title", "Sin cuerpo")).setup()
        assertEquals(1, preferences.getNotifications()!!.size)
    }
}
