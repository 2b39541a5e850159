/*
 * Binds a fixed list of subjects to RecyclerView rows that show each subject's name and code, and
 * reports row taps, with the subject and its position, to an optional listener. The list is never
 * changed here, so a caller changes the data by supplying a new adapter.
 */
package com.drarevia.ulatina.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R

class SubjectsAdapter(private val subjectList: List<Subject>, private val callback: OnSubjectClickListener?) : RecyclerView.Adapter<SubjectsAdapter.SubjectViewHolder>(){

    /**
     * Holds the three views looked up once per inflated row, so binding does no further lookups.
     */
    class SubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView.findViewById(R.id.ll_subject_container)
        val subjectTitle: TextView = itemView.findViewById(R.id.tv_subject_title)
        val subjectId: TextView = itemView.findViewById(R.id.tv_subject_id)
    }

    interface OnSubjectClickListener {
        fun onSubjectClick(subject: Subject, position: Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_subject_main, parent, false)
        return SubjectViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subjectList.size
    }

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        val subject = subjectList[position]
        holder.subjectTitle.text = subject.subjectName
        holder.subjectId.text = subject.subjectCode
        // The listener is set again on each bind so a recycled row reports its current subject and
        // position; with a null callback, taps do nothing.
        holder.container.setOnClickListener {callback?.onSubjectClick(subject, position)}
    }
}
