/*
 * Feeds schedule entries straight into a ScheduleAdapter, then creates and binds a holder for each
 * position by hand, with no RecyclerView, to read each row's subject name and whether its day
 * header shows. The adapter is expected to sort by weekday, keep input order within a day, and
 * drop entries whose day it does not know.
 */
package com.drarevia.ulatina.ui.courses.adapter

import android.view.View
import android.widget.FrameLayout
import com.drarevia.network.model.StudentSchedule
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.text
import org.junit.Assert.assertEquals
import org.junit.Test

class ScheduleAdapterTest : AppTest() {

    private fun entry(day: String?, name: String) = StudentSchedule(name, null, null, "08:00", "10:00", null, null, day)

    @Test
    fun daysRunFromMondayToSundayWithOneHeaderEachAndUnknownDaysDropped() {
        val adapter = ScheduleAdapter()
        // FERIADO and the null day fall out, so six entries leave four rows: c for LUNES, b and d
        // for MARTES, a for DOMINGO.
        adapter.addSchedule(listOf(entry("DOMINGO", "a"), entry("MARTES", "b"), entry("LUNES", "c"),
            entry("MARTES", "d"), entry("FERIADO", "e"), entry(null, "f")))
        assertEquals(4, adapter.itemCount)

        val parent = FrameLayout(app)
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }.itemView
        }
        assertEquals(listOf("c", "b", "d", "a"), rows.map { it.text(R.id.tv_subject_name) })
        // Only the first row of each day shows tv_day, so d, the second MARTES row, is GONE.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.tv_day).visibility })
        // Scrolling back binds a day's first row again; it keeps its header.
        val rebound = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 1) }.itemView
        assertEquals(View.VISIBLE, rebound.findViewById<View>(R.id.tv_day).visibility)

        // A new list starts its headers afresh.
        adapter.addSchedule(listOf(entry("MARTES", "g")))
        val again = adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, 0) }.itemView
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.tv_day).visibility)
    }
}
