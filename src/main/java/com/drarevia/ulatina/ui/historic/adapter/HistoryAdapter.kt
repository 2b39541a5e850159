/*
 * Binds a list of SubjectHistory entries into item_historical rows showing subject name, code,
 * final grade and status. A row whose headerTitle is non-null also shows that title above its
 * subject, so section headings travel inside the flat list. updateSubjects replaces the whole list
 * and redraws every row.
 */
package com.drarevia.ulatina.ui.historic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.SubjectHistory
import com.drarevia.ulatina.R
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible

class HistoryAdapter(private var subjects: ArrayList<SubjectHistory> = ArrayList()): RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    /**
     * A null argument is ignored and the current rows stay. A non-null list is stored as is, not
     * copied, so later changes the caller makes to it show up on the next bind.
     */
    fun updateSubjects(otherSubject: ArrayList<SubjectHistory>?) {
        otherSubject?.let {
            subjects = it
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_historical, parent, false)
        return HistoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subjects.size
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val history = subjects[position]

        // Holders are recycled, so the else branch must hide the title. Without it, a heading from
        // an earlier row would reappear on rows that have none.
        if (history.headerTitle != null) {
            holder.tvProgramTitle.toVisible()
            holder.tvProgramTitle.text = history.headerTitle
        } else {
            holder.tvProgramTitle.toGone()
        }

        holder.tvSubjectName.text = history.subjectName
        holder.tvSubjectId.text = history.subjectCode
        holder.tvPercent.text = history.finalGrade
        holder.tvStatus.text = history.status
    }

    /**
     * Looks up the five text views once per holder, so binding does not repeat findViewById.
     */
    class HistoryViewHolder (
        view: View
    ): RecyclerView.ViewHolder(view) {
        val tvProgramTitle: TextView = view.findViewById(R.id.tv_program_title)
        val tvSubjectName: TextView = view.findViewById(R.id.tv_historical_item_subject)
        val tvSubjectId: TextView = view.findViewById(R.id.tv_historical_item_subject_id)
        val tvPercent: TextView = view.findViewById(R.id.tv_historical_item_subject_percent)
        val tvStatus: TextView = view.findViewById(R.id.tv_historical_item_subject_status)
    }
}
