/*
 * Lets the user pick how a course list should be grouped, then reopens CoursesActivity with that
 * choice. onCreate reads the course list and two positions from the launching intent. It then
 * binds two clickable views, and each one calls openCoursesActivity with a different grouping
 * constant. The list and both positions are passed through unchanged, so the only new data this
 * screen adds is the grouping choice.
 */
package com.drarevia.ulatina.ui.groupby

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.ui.courses.CoursesActivity
import java.util.ArrayList

class GroupByActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_group_by)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.apply {
            title = ""
            setDisplayHomeAsUpEnabled(true)
        }

        // A missing list is read as null and passed on as null. Missing positions default to 0.
        val courses = intent.getParcelableArrayListExtra<Subject>(CoursesActivity.EXTRA_COURSE_LIST)
        val screenPosition = intent.getIntExtra(CoursesActivity.EXTRA_COURSE_SCREEN_POSITION, 0)
        val coursePosition = intent.getIntExtra(CoursesActivity.EXTRA_COURSE_POSITION, 0)

        findViewById<View>(R.id.v_by_student)?.setOnClickListener {
            openCoursesActivity(CoursesActivity.GROUP_BY_STUDENT, courses, screenPosition, coursePosition)
        }
        findViewById<View>(R.id.v_by_session)?.setOnClickListener {
            openCoursesActivity(CoursesActivity.GROUP_BY_SESSION, courses, screenPosition, coursePosition)
        }
    }

    private fun openCoursesActivity(
        by: String,
        courses: ArrayList<Subject>?,
        screenPosition: Int,
        coursePosition: Int
    ) {
        startActivity(Intent(this, CoursesActivity::class.java).apply {
            putExtra(CoursesActivity.EXTRA_GROUP_BY, by)
            putExtra(CoursesActivity.EXTRA_COURSE_LIST, courses)
            putExtra(CoursesActivity.EXTRA_COURSE_POSITION, coursePosition)
            putExtra(CoursesActivity.EXTRA_COURSE_SCREEN_POSITION, screenPosition)
        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow acts as back and closes this screen. The item is still passed on to
        // super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
