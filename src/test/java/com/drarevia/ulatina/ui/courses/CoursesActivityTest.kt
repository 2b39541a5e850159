/*
 * Drives CoursesActivity under Robolectric with a signed-in user and a course list passed as
 * Intent extras, and checks its tab pages for schedule, scores, participants and attendance. The
 * helpers open the screen, find a page's fragment, wait until a list's adapter reaches a row
 * count, and pick an item in the dialog tagged PICKER. Data other than the two courses comes from
 * the stub API server that AppTest starts, so the expected texts follow its responses. Students
 * sign in as 20201001 with profile 0, professors as P3001 with profile 1.
 */
package com.drarevia.ulatina.ui.courses

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.rows
import com.drarevia.ulatina.text
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

class CoursesActivityTest : AppTest() {

    /**
     * Both courses carry P3001 and the same teacher name; the first one, Cálculo I, is the one
     * shown on opening.
     */
    private val courses = arrayListOf(
        Subject("Cálculo I", "MAT101", "01", "P3001", "Carla Vega Ruiz", "carla.vega@example.edu"),
        Subject("Programación I", "INF101", "02", "P3001", "Carla Vega Ruiz", "carla.vega@example.edu"),
    )

    /**
     * Kept so that a test can recreate the activity; every call to open replaces both.
     */
    private lateinit var controller: ActivityController<CoursesActivity>
    private lateinit var activity: CoursesActivity

    private fun open(barcode: String, profileType: Int, groupBy: String? = null, screen: Int = 0, list: ArrayList<Subject> = courses) {
        // Stored before setup, so the screen is built for that profile.
        signIn(barcode, profileType)
        val intent = Intent(app, CoursesActivity::class.java)
            .putExtra(CoursesActivity.EXTRA_COURSE_LIST, list)
            .putExtra(CoursesActivity.EXTRA_COURSE_SCREEN_POSITION, screen)
            .putExtra(CoursesActivity.EXTRA_GROUP_BY, groupBy)
        // setup takes the activity through create, start and resume, so the pages and their first
        // requests exist on return.
        controller = Robolectric.buildActivity(CoursesActivity::class.java, intent).setup()
        activity = controller.get()
    }

    /**
     * single fails when the fragment manager holds no page of that type or more than one;
     * requireView fails before the page's view exists.
     */
    private inline fun <reified T : Fragment> page(): View =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    /**
     * Lays the list out at a fixed size so that every adapter position has a view.
     */
    private fun rows(page: View, list: Int = R.id.rv_list) = page.findViewById<RecyclerView>(list).rows()

    /** Waits for the rows of a list, then gives them. */
    private fun loaded(page: View, list: Int = R.id.rv_list, count: Int): List<View> {
        // Only the adapter's item count is checked, so this returns as soon as any data with that
        // many rows is bound.
        waitUntil { page.findViewById<RecyclerView>(list).adapter?.itemCount == count }
        return rows(page, list)
    }

    /** Opens the picker of a page or of the screen, picks the item at the position and gives the picker's texts. */
    private fun pick(page: View, position: Int, selector: Int = R.id.participants_selector): List<String> {
        page.findViewById<View>(selector).performClick()
        // The picker is a dialog fragment added under the tag PICKER, which may only appear after
        // the main looper runs.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("PICKER") != null }
        val picker = activity.supportFragmentManager.findFragmentByTag("PICKER") as DialogFragment
        val items = picker.requireView().findViewById<RecyclerView>(R.id.rv_courses).rows()
        items[position].performClick()
        // Each picker row is itself a TextView; the list returned holds the text of every row, not
        // only the picked one.
        return items.map { (it as android.widget.TextView).text.toString() }
    }

    @Test
    fun fourTabsFollowTheCourseChosenInThePicker() {
        // Screen 1 selects the second tab; the schedule page is still found in the fragment
        // manager and loads its rows.
        open("20201001", 0, screen = 1)
        val tabs = activity.findViewById<TabLayout>(R.id.tl_courses)
        assertEquals(4, tabs.tabCount)
        assertEquals(activity.resources.getStringArray(R.array.courses_options).toList(), (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })
        (0 until 4).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        assertEquals(1, activity.findViewById<ViewPager>(R.id.vp_courses).currentItem)
        assertEquals("Cálculo I", activity.findViewById<View>(android.R.id.content).text(R.id.tv_selected_course))
        assertEquals("Profesor: Carla Vega Ruiz", activity.findViewById<View>(android.R.id.content).text(R.id.tv_courses_student_name))
        loaded(page<ScheduleFragment>(), count = 2)

        // Picking position 1 in the screen's course picker moves every page to Programación I.
        pick(activity.findViewById(android.R.id.content), 1, R.id.courses_selector)
        assertEquals("INF101", activity.findViewById<View>(android.R.id.content).text(R.id.tv_selected_course_id))
        // Read right after the pick, with no wait.
        val schedule = rows(page<ScheduleFragment>())
        assertEquals(listOf("Programación I", "Programación I"), schedule.map { it.text(R.id.tv_subject_name) })
        assertEquals(listOf("Ana Mora Solís"), loaded(page<ParticipantsFragment>(), count = 1).map { it.text(R.id.tv_participant) })
    }

    @Test
    fun pagesRestoredAfterRecreationStillFollowThePicker() {
        open("20201001", 0)
        // recreate destroys and rebuilds the activity, so the pages come back from saved state and
        // must still follow the picker.
        activity = controller.recreate().get()
        loaded(page<ScheduleFragment>(), count = 2)
        pick(activity.findViewById(android.R.id.content), 1, R.id.courses_selector)
        assertEquals(listOf("Programación I", "Programación I"), rows(page<ScheduleFragment>()).map { it.text(R.id.tv_subject_name) })
    }

    @Test
    fun professorsGetNoStudentRowsAndNoPickerOnTheSchedule() {
        open("P3001", 1, groupBy = "student")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_courses_student_name).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.courses_selector).visibility)
        // Moving to the third page makes the course picker visible again, so its visibility
        // follows the current page.
        activity.findViewById<ViewPager>(R.id.vp_courses).currentItem = 2
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.courses_selector).visibility)
    }

    @Test
    fun noCoursesSayNoneWereFound() {
        // An empty list shows the courses_not_found text both in the header and on the schedule
        // page.
        open("20201001", 0, list = arrayListOf())
        assertEquals(activity.getString(R.string.courses_not_found), activity.findViewById<View>(android.R.id.content).text(R.id.tv_selected_course))
        assertEquals(View.VISIBLE, page<ScheduleFragment>().findViewById<View>(R.id.tv_courses_not_found).visibility)
    }

    @Test
    fun scheduleShowsTheStudentsCourseOrTheProfessorsWeekFromMonday() {
        open("20201001", 0)
        val student = loaded(page<ScheduleFragment>(), count = 2)
        assertEquals(listOf("LUNES", "MIERCOLES"), student.map { it.text(R.id.tv_day) })
        assertEquals("08:00 - 10:00", student[0].text(R.id.tv_hours))
        assertEquals("A-101", student[0].text(R.id.tv_place))

        open("P3001", 1, groupBy = "session")
        val professor = loaded(page<ScheduleFragment>(), count = 4)
        // The professor's sessions are listed in weekday order from Monday.
        assertEquals(listOf("LUNES", "MARTES", "MIERCOLES", "VIERNES"), professor.map { it.text(R.id.tv_day) })
    }

    @Test
    fun scoresShowTheStudentsGradesByGroup() {
        open("20201001", 0, screen = 1)
        val groups = loaded(page<ScoresFragment>(), count = 2)
        assertEquals(listOf("Exámenes", "Tareas"), groups.map { it.text(R.id.tv_score_title) })
        val firstRow = (groups[0].findViewById<android.widget.TableLayout>(R.id.tl_score).getChildAt(0) as android.view.ViewGroup)
        // Doubles print with a decimal point, so 75 shows as 75.0.
        assertEquals(listOf("Parcial 1", "75.0", "80.0"), (0 until 3).map { (firstRow.getChildAt(it) as android.widget.TextView).text.toString() })
    }

    @Test
    fun professorsPickWhoseScoresOrWhichActivityAndParticipantsAreHandedOn() {
        // Grouped by student, the scores page follows a participant picked on it; grouped by
        // session, it follows a picked activity.
        open("P3001", 1, groupBy = "student", screen = 1)
        val participants = loaded(page<ParticipantsFragment>(), count = 2)
        assertEquals(listOf("Ana Mora Solís", "Luis Rojas Vargas"), participants.map { it.text(R.id.tv_participant) })
        val scores = page<ScoresFragment>()
        // The scores page starts on the first participant.
        assertEquals("Ana Mora Solís", scores.text(R.id.tv_participant))
        loaded(scores, count = 2)
        assertEquals(listOf("Ana Mora Solís", "Luis Rojas Vargas"), pick(scores, 1))
        // tableText joins the cells with no separator, so "Parcial 175.070.0" reads as Parcial 1,
        // 75.0 and 70.0.
        waitUntil { rows(scores).firstOrNull()?.let { tableText(it) == "Parcial 175.070.0" } == true }

        open("P3001", 1, groupBy = "session", screen = 1)
        val bySession = page<ScoresFragment>()
        // Grouped by session, the label shows the first activity, and each row is a student
        // followed by a grade without decimals, such as Ana Mora Solís and 80.
        waitUntil { bySession.text(R.id.tv_participant) == "Parcial 1" }
        assertEquals(listOf("Ana Mora Solís80", "Luis Rojas Vargas70"), loaded(bySession, count = 2).map { tableText(it) })
        assertEquals(listOf("Parcial 1", "Parcial 2"), pick(bySession, 1))
        waitUntil { rows(bySession).map { tableText(it) } == listOf("Ana Mora Solís90", "Luis Rojas Vargas60") }
    }

    /**
     * Concatenates the text of every cell in the first row of a score item's table.
     */
    private fun tableText(row: View): String {
        val table = row.findViewById<android.widget.TableLayout>(R.id.tl_score).getChildAt(0) as android.view.ViewGroup
        return (0 until table.childCount).joinToString("") { (table.getChildAt(it) as android.widget.TextView).text }
    }

    @Test
    fun attendanceGivesTheStudentsCountsAndHistory() {
        open("20201001", 0, screen = 3)
        val page = page<AttendanceFragment>()
        val history = loaded(page, R.id.rv_attendance, count = 3)
        val counts = listOf(R.id.tv_present_count, R.id.tv_no_attendance_count, R.id.tv_late_count, R.id.tv_justify_count, R.id.tv_no_register_count)
        // The five counts are checked in the order of the ids above; 1 + 1 + 0 + 1 + 0 gives 3,
        // the number of history rows.
        assertEquals(listOf("1", "1", "0", "1", "0"), counts.map { page.text(it) })
        assertEquals(listOf("2026-09-07", "08:00 - 10:00", "Presente"), listOf(R.id.tv_date, R.id.hour, R.id.tv_status).map { history[0].text(it) })
    }

    @Test
    fun professorsSeeEachStudentsStatusInThePickedSession() {
        open("P3001", 1, groupBy = "session", screen = 3)
        val page = page<AttendanceFragment>()
        // The container with the student's totals is hidden for professors.
        assertEquals(View.GONE, page.findViewById<View>(R.id.attendance_container).visibility)
        val first = loaded(page, R.id.rv_attendance, count = 2)
        assertEquals("Semana 1: límites", page.text(R.id.tv_participant))
        assertEquals(listOf("Presente", "Tardía"), first.map { it.text(R.id.tv_status) })
        // Position 2 is the third session in the picker.
        pick(page, 2)
        waitUntil { rows(page, R.id.rv_attendance).map { it.text(R.id.tv_status) } == listOf("Justificada", "Sin registro") }
        assertEquals(listOf("Ana Mora Solís", "Luis Rojas Vargas"), rows(page, R.id.rv_attendance).map { it.text(R.id.tv_name) })

        // A failed request for a session, then for another course's sessions, ends the wait and
        // offers none of the old course's sessions.
        val progress = page.findViewById<View>(R.id.pb_list)
        // Only getAttendanceBySession fails now; every other call still reaches the server.
        failCalls("getAttendanceBySession")
        pick(page, 0)
        // The progress bar hiding shows that the failed request ended the wait.
        waitUntil { progress.visibility == View.GONE }
        // The new proxy wraps the previous one, so getAttendanceBySession keeps failing and
        // getSessions now fails as well.
        failCalls("getSessions")
        pick(activity.findViewById(android.R.id.content), 1, R.id.courses_selector)
        waitUntil { progress.visibility == View.GONE }
        // With no sessions loaded for the new course, tapping the session selector opens no
        // picker.
        page.findViewById<View>(R.id.participants_selector).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(activity.supportFragmentManager.findFragmentByTag("PICKER"))
    }
}
