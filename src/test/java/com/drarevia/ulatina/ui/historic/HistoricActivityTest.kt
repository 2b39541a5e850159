/*
 * Drives the academic history screen against the test server. After sign-in it should list the
 * complete record, with a program title over the first row of each program, and show the average,
 * the approved count and the completed count. Choosing a program in the PICKER_HISTORY dialog
 * narrows the list and the figures to that program. A student the server rejects, or a failed
 * request, is expected to show a toast and finish the activity.
 */
package com.drarevia.ulatina.ui.historic

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.rows
import com.drarevia.ulatina.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class HistoricActivityTest : AppTest() {

    private fun stats(activity: HistoricActivity) = listOf(R.id.tv_historic_average, R.id.tv_courses_approved, R.id.tv_percent_complete)
        .map { activity.findViewById<View>(android.R.id.content).text(it) }

    @Test
    fun completeRecordFirstThenEachMergedProgramFromThePicker() {
        signIn("20201001", 0)
        preferences.saveUserCampus("San Pedro")
        val activity = Robolectric.buildActivity(HistoricActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_historical)
        // The history arrives asynchronously, so the test polls until all four rows are there
        // before reading any view.
        waitUntil { list.adapter!!.itemCount == 4 }
        val content = activity.findViewById<View>(android.R.id.content)
        assertEquals(activity.getString(R.string.campus, "San Pedro"), content.text(R.id.tv_historical_campus))
        assertEquals(activity.getString(R.string.complete_record), content.text(R.id.tv_selected_course))
        val rows = list.rows()
        assertEquals(listOf("MAT101", "INF101", "FIS101", "ING101"), rows.map { it.text(R.id.tv_historical_item_subject_id) })
        // Titles show only on MAT101 and ING101, so the rows of one program sit together and
        // INF101 and FIS101 fall under the first title.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.tv_program_title).visibility })
        assertEquals("Bachillerato en Inglés", rows[3].text(R.id.tv_program_title))
        // (86 + 92 + 60) / 3 non-zero grades, two approved
        assertEquals(listOf("79.33", "2", "3"), stats(activity))

        activity.findViewById<View>(R.id.courses_selector).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("PICKER_HISTORY") != null }
        val picker = activity.supportFragmentManager.findFragmentByTag("PICKER_HISTORY") as DialogFragment
        val programs = picker.requireView().findViewById<RecyclerView>(R.id.rv_courses).rows()
        assertEquals(3, programs.size)
        // The second of the three picker rows is the systems engineering program. Selecting it
        // replaces the list with that program's three courses and recomputes the figures.
        programs[1].performClick()
        assertEquals("Ingeniería de Sistemas", content.text(R.id.tv_selected_course))
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(listOf("89.0", "2", "2"), stats(activity))
    }

    @Test
    fun anErrorStatusOrAFailedRequestSaysSoAndGoesBack() {
        // A student the server doesn't know: 404
        signIn("20209999", 0)
        val rejected = Robolectric.buildActivity(HistoricActivity::class.java).setup().get()
        waitUntil { rejected.isFinishing }
        assertEquals(rejected.getString(R.string.empty_data_error_message), ShadowToast.getTextOfLatestToast())

        signIn("20201001", 0)
        failCalls("getStudentHistory")
        val activity = Robolectric.buildActivity(HistoricActivity::class.java).setup().get()
        waitUntil { activity.isFinishing }
        // Two toasts in all: one for the rejected student above and one for the failed request.
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
