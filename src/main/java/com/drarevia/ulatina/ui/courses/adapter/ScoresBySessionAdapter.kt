/*
 * Renders each ActivityGrade as its own one-row table inside a RecyclerView item, with the student
 * name, an empty middle cell and the grade. onCreateViewHolder reads the padding and margin
 * dimensions into the adapter's own fields. onBindViewHolder builds every cell from those shared
 * fields, which relies on RecyclerView always creating a holder before binding it. Each bind
 * clears the holder's table and rebuilds the row from scratch. Only position 0 shows the header
 * title.
 */
package com.drarevia.ulatina.ui.courses.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drarevia.network.model.ActivityGrade
import com.drarevia.ulatina.R
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible

/**
 * The padding and margin passed here are overwritten by resource dimensions before any cell uses
 * them, so the defaults are only placeholders.
 */
class ScoresBySessionAdapter(
    private val grades: List<ActivityGrade>,
    private var padding: Int = 0,
    private var margin: Int = 0
) :
    RecyclerView.Adapter<ScoresBySessionAdapter.ScoresViewHolder>() {

    class ScoresViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_score_title)
        val table: TableLayout = itemView.findViewById(R.id.tl_score)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoresBySessionAdapter.ScoresViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_score, parent, false)
        // Every holder creation rereads the same dimensions into these shared fields, so they hold
        // the same values from the first creation onward.
        padding = parent.context.resources.getDimensionPixelSize(R.dimen.score_item_padding)
        margin = parent.context.resources.getDimensionPixelSize(R.dimen.score_item_margin)

        return ScoresViewHolder(view)
    }

    override fun getItemCount(): Int {
        return grades.size
    }

    override fun onBindViewHolder(holder: ScoresBySessionAdapter.ScoresViewHolder, position: Int) {
        val grade = grades[position]
        // Only show title the first time
        if (position == 0) {
            holder.tvTitle.toVisible()
            holder.tvTitle.text = holder.tvTitle.context.getString(R.string.student)
        } else {
            // Recycled holders may previously have been bound at position 0, so the title has to
            // be hidden explicitly here or it would stay visible on later rows.
            holder.tvTitle.toGone()
        }

        // Clean previous table
        holder.table.removeAllViews()

        // Add a row for a student
        val tr = TableRow(holder.table.context).apply {
            layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT)
            // Cells use width 0 with weights 3, 1 and 1 out of this sum of 5. On a 500 px row,
            // that gives the name 300 px and the other two cells 100 px each.
            weightSum = 5f
        }

        // Add name
        val tvName = TextView(tr.context).apply {
            text = grade.studentName
            layoutParams = TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT,
                3f
            ).apply {
                setMargins(0, 0, margin, margin)
            }
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        // Add title
        val tvTitle = TextView(tr.context).apply {
            // No text is ever set on this cell, so it renders as a blank white box between the
            // name and the grade.
            layoutParams = TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT,
                1f
            ).apply {
                setMargins(0, 0, margin, margin)
            }
            setPadding(padding, padding, padding, padding)
            gravity = Gravity.CENTER
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        // Add grade
        val tvGrade = TextView(tr.context).apply {
            text = grade.grade
            layoutParams = TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT,
                1f
            ).apply {
                // The last cell gets only a bottom margin, so gaps appear between cells and under
                // the row but not after the right edge.
                setMargins(0, 0, 0, margin)
            }
            setPadding(padding, padding, padding, padding)
            gravity = Gravity.CENTER
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
        }

        tr.addView(tvName)
        tr.addView(tvTitle)
        tr.addView(tvGrade)

        holder.table.addView(tr)
    }
}
