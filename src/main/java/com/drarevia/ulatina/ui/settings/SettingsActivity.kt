/*
 * Shows the settings layout under an action bar with an empty title and an up arrow, and starts
 * the notifications or the vaccine screen when the matching row is tapped.
 */
package com.drarevia.ulatina.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.ui.notifications.NotificationsActivity
import com.drarevia.ulatina.ui.vaccine.VaccineActivity

/**
 * Leads to the stored notifications and to the vaccine card.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportActionBar?.apply {
            title = ""
            setDisplayHomeAsUpEnabled(true)
        }
        // findViewById returns null when the layout lacks a row, and then that row simply gets no
        // listener.
        findViewById<View>(R.id.tv_settings_notifications)?.setOnClickListener {
            startActivity(Intent(this, NotificationsActivity::class.java))
        }
        findViewById<View>(R.id.tv_settings_vaccine)?.setOnClickListener {
            startActivity(Intent(this, VaccineActivity::class.java))
        }
    }

    /**
     * The up arrow goes back the way the back key does; the item is still handed to the
     * superclass, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
