/*
 * Lists per-session attendance in a RecyclerView, one item_attendance_by_session row per entry,
 * showing a name and a status. Views are looked up once per holder at inflation. Each bind copies
 * both fields from the entry at that position, so a recycled row never keeps old text.
 */
package com.drarevia.ulatina.ui.courses.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.SessionAttendance
import com.drarevia.ulatina.R

class AttendanceHistoryBySessionAdapter(private var historyList: List<SessionAttendance>) :
        RecyclerView.Adapter<AttendanceHistoryBySessionAdapter.HistoricViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoricViewHolder =
            HistoricViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_attendance_by_session, parent, false))

    override fun getItemCount(): Int = historyList.size

    override fun onBindViewHolder(holder: HistoricViewHolder, position: Int) {
        val attendance = historyList[position]
        holder.tvName.text = attendance.completeName
        holder.tvStatus.text = attendance.status
    }

    /**
     * Holds the looked-up views so binding does not search the row layout again.
     */
    class HistoricViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
    }
}
