/*
 * Lists the notifications kept in preferences. onCreate sets the layout and toolbar, prepare gives
 * the list a vertical layout manager, and setNotificationList attaches an adapter over the stored
 * entries. Both setup calls must follow setContentView: before it, the synthetic view references
 * are null and the safe calls would do nothing.
 */
package com.drarevia.ulatina.ui.notifications

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import kotlinx.android.synthetic.main.activity_notifications.*

class NotificationsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.title = ""
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        prepare()
        setNotificationList()
    }

    private fun prepare(){
        rv_notifications?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_notifications?.layoutManager = layoutManager
    }

    private fun setNotificationList(){
        // If no stored list comes back, no adapter is set and the list stays empty.
        preferences.getNotifications()?.let {  notifications ->
            val adapter = NotificationAdapter(notifications)
            rv_notifications?.adapter = adapter

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
