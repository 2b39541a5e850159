/*
 * Starts the grouping screen with a course list, a course position and a screen position, then
 * taps each grouping view and checks the CoursesActivity intent it starts. Each choice adds its
 * own EXTRA_GROUP_BY value, while the screen position and the course list must pass through
 * unchanged.
 */
package com.drarevia.ulatina.ui.groupby

import android.content.Intent
import android.view.View
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.courses.CoursesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class GroupByActivityTest : AppTest() {

    @Test
    fun eachGroupingOpensTheCoursesWithTheReceivedExtras() {
        val courses = arrayListOf(Subject("Cálculo I", "MAT101", "01", "P3001", null, null))
        val intent = Intent(app, GroupByActivity::class.java)
            .putExtra(CoursesActivity.EXTRA_COURSE_LIST, courses)
            .putExtra(CoursesActivity.EXTRA_COURSE_POSITION, 0)
            .putExtra(CoursesActivity.EXTRA_COURSE_SCREEN_POSITION, 3)
        val activity = Robolectric.buildActivity(GroupByActivity::class.java, intent).setup().get()
        // nextStarted is read once per click, so each pass checks the intent its own tap started,
        // and the list is compared by equals against the one that was sent.
        for ((view, by) in listOf(R.id.v_by_student to "student", R.id.v_by_session to "session")) {
            activity.findViewById<View>(view).performClick()
            val next = nextStarted(activity)!!
            assertEquals(CoursesActivity::class.java.name, next.component!!.className)
            assertEquals(by, next.getStringExtra(CoursesActivity.EXTRA_GROUP_BY))
            assertEquals(3, next.getIntExtra(CoursesActivity.EXTRA_COURSE_SCREEN_POSITION, -1))
            assertEquals(courses, next.getParcelableArrayListExtra<Subject>(CoursesActivity.EXTRA_COURSE_LIST))
        }
    }
}
