/*
 * Shows a fixed list of notifications in a RecyclerView. onCreateViewHolder inflates one item
 * layout per row, the view holder looks up its two text views, and onBindViewHolder copies the
 * title and message of the entry at the bound position into them. The list is used as given and is
 * never changed here.
 */
package com.drarevia.ulatina.ui.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.Notification
import com.drarevia.ulatina.R

class NotificationAdapter(private val notificationList: List<Notification>) :
    RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return NotificationViewHolder(view)
    }

    override fun getItemCount() = notificationList.size

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val notification = notificationList[position]
        holder.tvNotificationName.text = notification.title
        holder.tvNotificationBody.text = notification.message
    }


    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is found once per holder, so rebinding a recycled row only sets text.
         */
        val tvNotificationName: TextView = itemView.findViewById(R.id.tv_notification_title)
        val tvNotificationBody: TextView = itemView.findViewById(R.id.tv_notification_body)

    }
}
