/*
 * Shows each History's programName in an item_course_picker row and turns a tap on that title into
 * an onProgramSelected call. The list is fixed when the adapter is built, and the callback is
 * optional.
 */
package com.drarevia.ulatina.ui.historic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.History
import com.drarevia.ulatina.R

class HistoryPickerAdapter(
        private val historyList: ArrayList<History>,
        private val callback: OnProgramSelectedListener? = null
) : RecyclerView.Adapter<HistoryPickerAdapter.CoursePickerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoursePickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course_picker, parent, false)
        return CoursePickerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return historyList.size
    }

    override fun onBindViewHolder(holder: CoursePickerViewHolder, position: Int) {
        val history = historyList[position]
        holder.tvTitle.text = history.programName

        // The listener is set again on every bind and captures that position's History. A recycled
        // holder therefore reports the row it currently shows.
        holder.tvTitle.setOnClickListener {
            this.callback?.onProgramSelected(history)
        }
    }

    class CoursePickerViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_course_picker)
    }

    interface OnProgramSelectedListener {
        fun onProgramSelected(history: History)
    }
}
