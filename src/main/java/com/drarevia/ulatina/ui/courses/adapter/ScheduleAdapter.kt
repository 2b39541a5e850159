/*
 * Shows a student's weekly schedule with a day header above each day's group of classes.
 * addSchedule reorders incoming entries by the fixed days list and replaces the shown list.
 * onBindViewHolder relies on that grouping: it hides the header when the previous row has the same
 * day.
 */
package com.drarevia.ulatina.ui.courses.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.StudentSchedule
import com.drarevia.ulatina.R
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible

class ScheduleAdapter(private var scheduleList: List<StudentSchedule> = emptyList()) :
    RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder>() {

    /**
     * Day names in display order; addSchedule matches dayName against them exactly, so any other
     * spelling or case, or a null day, is left out.
     */
    private var days = listOf("LUNES", "MARTES", "MIERCOLES", "JUEVES", "VIERNES", "SABADO", "DOMINGO")

    /**
     * Walks the days in order and, for each one, collects matching entries in their incoming
     * order, e.g. [MARTES a, LUNES b, MARTES c] becomes [LUNES b, MARTES a, MARTES c]. Each entry
     * matches at most one day, so none is duplicated.
     */
    fun addSchedule(newScheduleList: List<StudentSchedule>) {
        val tempSchedule = arrayListOf<StudentSchedule>()
        days.forEach { dayString ->
            val tempList = arrayListOf<StudentSchedule>()
            newScheduleList.forEach { schedule ->
                if (schedule.dayName == dayString) {
                    tempList.add(schedule)
                }
            }
            if (tempList.isNotEmpty()) {
                tempSchedule.addAll(tempList)
            }
        }
        scheduleList = tempSchedule
        // The whole list may change size and order, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder =
        ScheduleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_schedule, parent, false))

    override fun getItemCount(): Int = scheduleList.size

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        val schedule = scheduleList[position]
        val name = schedule.dayName ?: ""

        // The day header shows only on the first row of each day, however often a row is bound.
        // A null dayName counts as "".
        if (position > 0 && (scheduleList[position - 1].dayName ?: "") == name) holder.tvDay.toGone()
        else holder.tvDay.toVisible()
        holder.tvDay.text = schedule.dayName
        holder.tvHours.text = "${schedule.timeStart} - ${schedule.timeEnd}"
        holder.tvClassRoom.text = schedule.classRoom
        holder.tvSubject.text = schedule.subjectName
    }

    class ScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDay: TextView = view.findViewById(R.id.tv_day)
        val tvHours: TextView = view.findViewById(R.id.tv_hours)
        val tvClassRoom: TextView = view.findViewById(R.id.tv_place)
        val tvSubject: TextView = view.findViewById(R.id.tv_subject_name)
    }
}
