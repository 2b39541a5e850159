/*
 * Starts the home screen for a signed-in student or professor, waits for its subjects to load, and
 * checks the header, the barcode, the subject list and where each tap leads. A student's subject
 * opens CoursesActivity at that position, and a professor's opens the grouping screen. The drawer
 * fragment must not be added twice when the activity is recreated, and an empty list shows the
 * empty message.
 */
package com.drarevia.ulatina.ui.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.courses.CoursesActivity
import com.drarevia.ulatina.ui.groupby.GroupByActivity
import com.drarevia.ulatina.ui.profile.ProfileActivity
import com.drarevia.ulatina.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

/** Starts the home screen and waits until its subjects have loaded. */
fun AppTest.start(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // pb_main goes GONE once loading ends, so callers get an activity whose subject list has been
    // filled.
    waitUntil { activity.findViewById<View>(R.id.pb_main).visibility == View.GONE }
    return activity
}

class MainActivityTest : AppTest() {

    private fun subjects(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.rv_subjects)

    @Test
    fun showsTheStoredStudentAndHisSubjectsAndOpensACourse() {
        signIn("20201001", 0)
        preferences.saveUserProgramName("Ingeniería de Sistemas")
        val activity = start()
        assertEquals("Ana Mora Solís", activity.findViewById<TextView>(R.id.tv_student_name).text.toString())
        assertEquals("Ingeniería de Sistemas", activity.findViewById<TextView>(R.id.tv_career).text.toString())
        assertNotNull(activity.findViewById<ImageView>(R.id.iv_barcode).drawable)
        assertEquals(2, subjects(activity).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_empty_courses).visibility)

        // Robolectric's RecyclerView creates no holders until it is measured and laid out, so
        // without these calls findViewHolderForAdapterPosition returns null.
        subjects(activity).measure(0, 0)
        subjects(activity).layout(0, 0, 1000, 1000)
        subjects(activity).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = nextStarted(activity)!!
        assertEquals(CoursesActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra(CoursesActivity.EXTRA_COURSE_POSITION, -1))
        // The screen position is 0 when a course is opened from the home list.
        assertEquals(0, intent.getIntExtra(CoursesActivity.EXTRA_COURSE_SCREEN_POSITION, -1))
        // The whole list is sent, and the position picks the tapped INF101 entry out of it.
        assertEquals("INF101", intent.getParcelableArrayListExtra<Subject>(CoursesActivity.EXTRA_COURSE_LIST)!![1].subjectCode)

        activity.findViewById<View>(R.id.iv_settings_icon).performClick()
        assertEquals(SettingsActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        activity.findViewById<View>(R.id.view_virtual_carnet_container).performClick()
        assertEquals(ProfileActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun aProfessorGetsHisSectionsAndChoosesHowToGroupThem() {
        signIn("P3001", 1)
        val activity = start()
        assertEquals(2, subjects(activity).adapter!!.itemCount)
        // This is called directly with a Subject whose fields are all null, and for a professor it
        // still leads to GroupByActivity.
        activity.onSubjectClick(Subject(null, null, null, null, null, null), 0)
        assertEquals(GroupByActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }

    @Test
    fun theDrawerMenuIsAddedOnceAfterRecreation() {
        signIn("20201001", 0)
        // recreate() builds a new instance that restores the old fragments, so adding the drawer
        // again on creation would make two.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<MenuDrawerFragment>().size)
    }

    @Test
    fun noSubjectsShowsTheEmptyMessage() {
        // The id used as a professor above gets no subjects when signed in with type 0.
        signIn("P3001", 0)
        val activity = start()
        assertEquals(0, subjects(activity).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_empty_courses).visibility)
    }
}
