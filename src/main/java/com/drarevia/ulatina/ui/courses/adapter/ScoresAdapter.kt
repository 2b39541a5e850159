/*
 * Shows one card per score group, each with a title and a table of grades built in code.
 * onCreateViewHolder inflates the card and reads padding and margin from dimension resources.
 * onBindViewHolder then clears the holder's table and adds one three-cell row per grade: name,
 * average and value.
 */
package com.drarevia.ulatina.ui.courses.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.Score
import com.drarevia.ulatina.R

class ScoresAdapter(
    private val scores: List<Score>,
    private var padding: Int = 0,
    private var margin: Int = 0): RecyclerView.Adapter<ScoresAdapter.ScoresViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScoresViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_score, parent, false)

        // Binding only runs on holders made here, so rows always use these resource sizes rather
        // than the constructor values; they are re-read for every new holder.
        padding = parent.context.resources.getDimensionPixelSize(R.dimen.score_item_padding)
        margin = parent.context.resources.getDimensionPixelSize(R.dimen.score_item_margin)

        return ScoresViewHolder(view)
    }

    override fun getItemCount(): Int {
        return scores.size
    }

    override fun onBindViewHolder(holder: ScoresViewHolder, position: Int) {
        val score = scores[position]

        holder.tvTitle.text = score.groupName
        // Holders are recycled, so rows from the previous score are removed first; without this a
        // reused table would keep growing.
        holder.table.removeAllViews()

        // A null gradeArray leaves the table empty, showing only the title.
        score.gradeArray?.forEach {
            val tableRow = TableRow(holder.table.context)
            tableRow.layoutParams = TableRow.LayoutParams(WRAP_CONTENT)
            // With zero widths and weights 3, 1 and 1 out of 5, the name takes 60% of the row and
            // average and value 20% each, whatever their text length.
            tableRow.weightSum = 5f

            val tvScoreName = TextView(tableRow.context)
            tvScoreName.text = it.gradeName
            val lpScoreName = TableRow.LayoutParams(0, WRAP_CONTENT, 3f)
            // Right and bottom margins leave gaps between the white cells; the last cell gets no
            // right margin.
            lpScoreName.setMargins(0, 0, margin, margin)
            tvScoreName.layoutParams = lpScoreName
            tvScoreName.setPadding(padding, padding, padding, padding)
            tvScoreName.setBackgroundColor(ContextCompat.getColor(tvScoreName.context, R.color.colorWhite))

            val tvScoreAverage = TextView(tableRow.context)
            // A null average or value leaves its cell empty but keeps its size.
            tvScoreAverage.text =  it.gradeAverage?.toString()
            val lpScoreAverage = TableRow.LayoutParams(0, WRAP_CONTENT, 1f)
            lpScoreAverage.setMargins(0, 0, margin, margin)
            tvScoreAverage.layoutParams = lpScoreAverage
            tvScoreAverage.setPadding(padding, padding, padding, padding)
            tvScoreAverage.gravity = Gravity.CENTER
            tvScoreAverage.setBackgroundColor(ContextCompat.getColor(tvScoreAverage.context, R.color.colorWhite))


            val tvScoreValue = TextView(tableRow.context)
            tvScoreValue.text =  it.gradeValue?.toString()
            val lpScoreValue = TableRow.LayoutParams(0, WRAP_CONTENT, 1f)
            lpScoreValue.setMargins(0, 0, 0, margin)
            tvScoreValue.layoutParams = lpScoreValue
            tvScoreValue.setPadding(padding, padding, padding, padding)
            tvScoreValue.gravity = Gravity.CENTER
            tvScoreValue.setBackgroundColor(ContextCompat.getColor(tvScoreValue.context, R.color.colorWhite))
            tableRow.addView(tvScoreName)
            tableRow.addView(tvScoreAverage)
            tableRow.addView(tvScoreValue)
            holder.table.addView(tableRow)
        }
    }

    class ScoresViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_score_title)
        val table: TableLayout = itemView.findViewById(R.id.tl_score)
    }
}
