/*
 * Shows a list of strings, one per row, and reports the index of a tapped row to an optional
 * listener. The listener receives the position rather than the string, so the caller has to map
 * that index back to its own list.
 */
package com.drarevia.ulatina.ui.courses.genericpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarevia.ulatina.R

class GenericPickerAdapter(
    private val courseList: List<String>,
    private val callback: OnItemPickerSelectedListener? = null
) :
    RecyclerView.Adapter<GenericPickerAdapter.GenericPickerViewHolder>() {

    interface OnItemPickerSelectedListener {
        fun onItemPickerSelected(position: Int)
    }

    class GenericPickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_course_picker)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericPickerAdapter.GenericPickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course_picker, parent, false)

        return GenericPickerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    override fun onBindViewHolder(holder: GenericPickerAdapter.GenericPickerViewHolder, position: Int) {
        val text = courseList[position]

        holder.tvTitle.text = text

        // The listener receives the position captured at bind time. With a null callback, tapping
        // a row does nothing.
        holder.tvTitle.setOnClickListener {
            callback?.onItemPickerSelected(position)
        }
    }
}
