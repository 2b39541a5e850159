/*
 * Shows one course at a time in a four-page pager (schedule, scores, participants, attendance) and
 * lets the user switch among the courses passed in the intent. onCreate reads the course list, the
 * starting course and page, and a grouping value from the intent, then builds the pager and the
 * picker. The adapter records every page in fragments, and later changes go only through that
 * list: a new course goes to each page in updateFragment, and a loaded participant list goes to
 * the scores and attendance pages in onParticipantsLoaded. For a professor profile, the student
 * header is hidden and the course picker is hidden on the schedule page.
 */
package com.drarevia.ulatina.ui.courses

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.drarevia.network.model.Participant
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.base.BaseFragment
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible
import kotlinx.android.synthetic.main.activity_courses.*

class CoursesActivity : BaseActivity(),
    CoursePickerDialogFragment.OnCoursePickedListener, ParticipantsFragment.OnParticipantsLoaded {

    // GROUP_BY values are compared against groupBy, and the POSITION values must follow the page
    // order in getItem and iconTabs.
    companion object {
        const val EXTRA_COURSE_SCREEN_POSITION: String = "extra_course_screen_position"
        const val EXTRA_COURSE_POSITION: String = "extra_course_position"
        const val EXTRA_COURSE_LIST: String = "extra_course_list"
        const val EXTRA_GROUP_BY: String = "extra_group_by"
        const val GROUP_BY_STUDENT = "student"
        const val GROUP_BY_SESSION = "session"
        const val POSITION_SCHEDULE = 0
        const val POSITION_SCORE = 1
        const val POSITION_PARTICIPANTS = 2
        const val POSITION_ATTENDANCE = 3
    }

    // courses is null when the extra is missing, and currentCourse is null when the index is
    // outside the list.
    private var courses: ArrayList<Subject>? = null
    private var currentCourse: Subject? = null
    private var groupBy: String? = null

    // There is one icon per page, indexed by the POSITION constants.
    private val iconTabs = arrayOf(
        R.drawable.ic_schedule_drawable,
        R.drawable.ic_score_drawable,
        R.drawable.ic_participants_drawable,
        R.drawable.ic_attendance_drawable
    )

    // This list is filled only by ViewPagerAdapter.instantiateItem; with offscreenPageLimit 3, the
    // pager keeps all four pages alive from any current page.
    private var fragments = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_courses)
        courses = intent.getParcelableArrayListExtra(EXTRA_COURSE_LIST)
        // Both values default to 0, which is the schedule page and the first course.
        val courseScreenIndex = intent.getIntExtra(EXTRA_COURSE_SCREEN_POSITION, 0)
        val courseIndex = intent.getIntExtra(EXTRA_COURSE_POSITION, 0)
        // getOrNull returns null for a bad index, so index 5 on a three-course list leaves
        // currentCourse null.
        currentCourse = courses?.getOrNull(courseIndex)
        groupBy = intent.getStringExtra(EXTRA_GROUP_BY)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            title = ""
            setDisplayHomeAsUpEnabled(true)
        }
        // The header views are hidden before setProfessorData fills them, so a professor never
        // sees them.
        if (isProfessorProfile()) {
            showProfessorView()
        }
        // Runs before the pager is built; with no course the name is left empty.
        setProfessorData()
        setPager(courseScreenIndex)
        // currentCourse is already set from courseIndex, so pages built by getItem get this same
        // course whether or not updateFragment reaches them here.
        initCoursePicker(courseIndex)
        // With a null or empty list, this text replaces the course name in the selector.
        if(courses.isNullOrEmpty()){
            tv_selected_course?.text = getString(R.string.courses_not_found)
        }
    }

    private fun showProfessorView() {
        iv_user_icon?.toGone()
        tv_courses_student_name?.toGone()
        iv_mail_icon?.toGone()
        tv_courses_student_email?.toGone()
    }

    private fun setProfessorData() {
        // orEmpty keeps the format argument non-null when there is no course.
        tv_courses_student_name?.text = getString(R.string.professor_name, currentCourse?.professorName.orEmpty())
        tv_courses_student_email?.text = currentCourse?.professorEmail
    }

    // If the index is out of range, the labels stay unset, but the picker is still wired.
    private fun initCoursePicker(index: Int) {
        courses?.getOrNull(index)?.let {
            setCurrentCourse(it)
        }
        courses_selector?.setOnClickListener { openPicker() }
    }

    private fun setCurrentCourse(subject: Subject) {
        currentCourse = subject
        tv_selected_course?.text = currentCourse?.subjectName
        tv_selected_course_id?.text = currentCourse?.subjectCode
        updateFragment()
    }

    // Each page is matched by type; nothing is sent while currentCourse is null.
    // ParticipantsFragment.update starts a new participant request.
    private fun updateFragment() {
        if (currentCourse != null) {
            for (fragment in fragments) {
                if (fragment is ScheduleFragment) {
                    fragment.update(currentCourse!!)
                } else if (fragment is ScoresFragment) {
                    fragment.updateSubject(currentCourse!!)
                } else if (fragment is ParticipantsFragment) {
                    fragment.update(currentCourse)
                } else if (fragment is AttendanceFragment) {
                    fragment.update(currentCourse!!)
                }
            }
        }
    }

    // No dialog opens when courses is null. The activity implements the picker's listener
    // interface.
    private fun openPicker() {
        courses?.let {
            CoursePickerDialogFragment.getInstance(it).show(supportFragmentManager, "PICKER")
        }
    }

    // setupWithViewPager builds the tabs from the adapter's titles, so setTabsIcons must run after
    // it.
    private fun setPager(fragmentToGo: Int) {
        vp_courses?.adapter = ViewPagerAdapter(supportFragmentManager)
        vp_courses?.offscreenPageLimit = 3
        tl_courses?.setupWithViewPager(vp_courses)
        setTabsIcons()
        vp_courses?.currentItem = fragmentToGo
        vp_courses?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only professors lose the picker on the schedule page; for other profiles it always
            // stays visible.
            override fun onPageSelected(position: Int) {
                if (isProfessorProfile()) {
                    if (position == POSITION_SCHEDULE) {
                        courses_selector?.toGone()
                    } else {
                        courses_selector?.toVisible()
                    }
                }
            }
        })
        // The listener is added after currentItem is set, so it does not fire for the first page;
        // the picker is hidden here instead when that page is the schedule.
        if (isProfessorProfile() && fragmentToGo == POSITION_SCHEDULE) {
            courses_selector?.toGone()
        }
    }

    // The tab at index i takes iconTabs[i].
    private fun setTabsIcons() {
        val tabsCount: Int = tl_courses.tabCount
        for (i in 0..tabsCount) {
            tl_courses?.getTabAt(i)?.setIcon(iconTabs[i])
        }
    }

    // The header's name and email are refreshed before the new course is pushed to the pages.
    override fun onCoursePicked(subject: Subject) {
        currentCourse = subject
        setProfessorData()
        setCurrentCourse(subject)
    }

    // The list reaches scores and attendance only for a professor grouping by student; in every
    // other case it is ignored.
    override fun onParticipantsLoaded(participantList: List<Participant>) {
        if (isProfessorProfile()) {
            if (groupBy == GROUP_BY_STUDENT) {
                for (fragment in fragments) {
                    if (fragment is ScoresFragment) {
                        fragment.setParticipants(participantList)
                    } else if (fragment is AttendanceFragment) {
                        fragment.setParticipants(participantList)
                    }
                }
            }
        }
    }


    // The home arrow enabled in onCreate triggers back navigation, and the super result is still
    // returned.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    // options defaults to a string array that getPageTitle indexes by position, so the array needs
    // four entries.
    inner class ViewPagerAdapter(
        fm: FragmentManager,
        private val options: Array<String> = resources.getStringArray(R.array.courses_options)
    ) : FragmentPagerAdapter(fm) {

        /**
         * Pages take currentCourse and groupBy as they are when the page is created; later course
         * changes reach them only through updateFragment. The else branch is POSITION_ATTENDANCE.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                POSITION_SCHEDULE -> ScheduleFragment.getInstance(currentCourse)
                POSITION_SCORE -> ScoresFragment.getInstance(currentCourse, groupBy)
                POSITION_PARTICIPANTS -> ParticipantsFragment.getInstance(currentCourse)
                else -> AttendanceFragment.getInstance(currentCourse, groupBy)
            }
        }

        // Every page the pager shows, whether new from getItem or restored after the activity is
        // recreated, passes here and is recorded so that updateFragment and onParticipantsLoaded
        // can reach it.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { if (it !in fragments) fragments.add(it as BaseFragment) }

        override fun getPageTitle(position: Int): CharSequence? = options[position]

        /**
         * This count must match the four POSITION constants and iconTabs.
         */
        override fun getCount(): Int = 4
    }
}
