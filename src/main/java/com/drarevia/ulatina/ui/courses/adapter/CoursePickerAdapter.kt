/*
 * Shows subjects as a tappable list and reports the tapped one to an optional listener. Each bind
 * sets a new click listener on the title that captures that position's subject, so a recycled row
 * always reports the subject it currently shows.
 */
package com.drarevia.ulatina.ui.courses.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R

class CoursePickerAdapter(
    private val courseList: ArrayList<Subject>,
    private val callback: OnSubjectSelectedListener? = null) :
    RecyclerView.Adapter<CoursePickerAdapter.CoursePickerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoursePickerViewHolder = CoursePickerViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_course_picker, parent, false))

    override fun getItemCount(): Int = courseList.size

    override fun onBindViewHolder(holder: CoursePickerViewHolder, position: Int) {
        val course = courseList[position]
        holder.tvTitle.text = course.subjectName
        // Only the title text is clickable, not the whole row; with no callback given, taps do
        // nothing.
        holder.tvTitle.setOnClickListener {
            callback?.onSubjectSelected(course)
        }
    }

    class CoursePickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_course_picker)
    }

    /**
     * Receives the subject whose title was tapped.
     */
    interface OnSubjectSelectedListener {
        fun onSubjectSelected(subject: Subject)
    }
}
