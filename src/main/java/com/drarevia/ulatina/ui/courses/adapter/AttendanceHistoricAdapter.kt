/*
 * Shows attendance records in a RecyclerView, one item_attendance row each. The holder looks up
 * its three text views once when the row is inflated, and onBindViewHolder fills them from the
 * record at that position.
 */
package com.drarevia.ulatina.ui.courses.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.AttendanceHistory
import com.drarevia.ulatina.R

class AttendanceHistoricAdapter(private var historyList: List<AttendanceHistory>) :
        RecyclerView.Adapter<AttendanceHistoricAdapter.HistoricViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoricViewHolder =
            HistoricViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_attendance, parent, false))

    override fun getItemCount(): Int = historyList.size

    override fun onBindViewHolder(holder: HistoricViewHolder, position: Int) {
        val attendance = historyList[position]
        holder.tvDate.text = attendance.date
        // Start and end are joined into one range, e.g. 08:00 and 10:00 give "08:00 - 10:00"; a
        // null time is written as the text null.
        holder.tvHour.text = "${attendance.timeStart} - ${attendance.timeEnd}"
        holder.tvStatus.text = attendance.status
    }

    class HistoricViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        val tvHour: TextView = itemView.findViewById(R.id.hour)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
    }
}
