/*
 * Shows the portal screen. Taps on its images and social views open web pages from string
 * resources, and the login button leads to the login or main screen depending on the stored user
 * id. One click listener serves all of them and picks the action by view id. When the hide-login
 * extra is true, the button is removed and an up arrow takes its place. onCreate also saves a
 * notification title and body carried by the launching intent, and hides the Instagram views in
 * the uam flavor.
 */
package com.drarevia.ulatina.ui.portal

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.drarevia.ulatina.BuildConfig
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.service.NotificationService
import com.drarevia.ulatina.ui.login.LoginActivity
import com.drarevia.ulatina.ui.main.MainActivity
import com.drarevia.ulatina.util.toGone
import kotlinx.android.synthetic.main.activity_portal.*

class PortalActivity : BaseActivity(), View.OnClickListener {

    // This is read once from the intent in onCreate and is false when the extra is absent.
    private var hideLoginButton = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portal)
        hideLoginButton = intent.getBooleanExtra(EXTRA_HIDE_LOGIN_BUTTON, false)
        iv_portal_portal?.setOnClickListener(this)
        iv_portal_news?.setOnClickListener(this)
        iv_portal_contact_us?.setOnClickListener(this)
        view_facebook?.setOnClickListener(this)
        view_instagram?.setOnClickListener(this)
        view_youtube?.setOnClickListener(this)
        view_twitter?.setOnClickListener(this)

        btn_go_to_login?.setOnClickListener(this)
        if (hideLoginButton) {
            btn_go_to_login?.toGone()
            setSupportActionBar(toolbar)
            supportActionBar?.let { actionBar ->
                actionBar.title = ""
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
        }

        val notificationTitle = intent.getStringExtra(NotificationService.NOTIFICATION_EXTRA_TITLE)
        val notificationBody = intent.getStringExtra(NotificationService.NOTIFICATION_EXTRA_BODY)

        // A notification is stored only when both title and body are present. If either is
        // missing, neither is saved. A recreated activity has stored it already.
        if (savedInstanceState == null && notificationTitle != null && notificationBody != null) {
            preferences.saveNotification(notificationTitle, notificationBody)
        }

        if (BuildConfig.FLAVOR == "uam") {
            view_instagram?.toGone()
            view_instagram_icon?.toGone()
        }

    }

    override fun onClick(v: View?) {
        // A null view, or a view with no matching id, falls through and does nothing.
        when (v?.id) {
            R.id.iv_portal_portal -> {
                goToUrl(getString(R.string.portal_url))
            }
            R.id.iv_portal_news -> {
                goToUrl(getString(R.string.news_url))
            }
            R.id.view_facebook -> {
                goToUrl(getString(R.string.facebook_url))
            }
            R.id.view_instagram -> {
                goToUrl(getString(R.string.instagram_url))
            }
            R.id.view_youtube -> {
                goToUrl(getString(R.string.youtube_url))
            }
            R.id.view_twitter -> {
                goToUrl(getString(R.string.twitter_url))
            }
            R.id.iv_portal_contact_us -> {
                goToUrl(getString(R.string.contact_url))
            }
            R.id.btn_go_to_login -> {
                goToLogin()
            }
        }
    }

    // ACTION_VIEW lets the system choose which installed app opens the parsed link.
    private fun goToUrl(url: String) {
        Intent(Intent.ACTION_VIEW).also {
            it.data = Uri.parse(url)
            startActivity(it)
        }
    }

    private fun goToLogin() {
        // An empty stored user id sends the user to login, and any other id goes straight to the
        // main screen. This screen stays on the back stack in both cases.
        startActivity(
            if (preferences.getUserId().isEmpty()) Intent(this, LoginActivity::class.java)
            else Intent(this, MainActivity::class.java)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * This is the key of the boolean extra that, when true, removes the login button and shows
         * the up arrow.
         */
        const val EXTRA_HIDE_LOGIN_BUTTON = "hide_login_button"
    }
}
