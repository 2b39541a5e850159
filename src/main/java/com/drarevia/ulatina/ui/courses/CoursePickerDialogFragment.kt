/*
 * Shows a subject list in a title-less dialog and reports the tapped subject to the host. The
 * subjects arrive through the arguments bundle built by getInstance and are handed to
 * CoursePickerAdapter, with this fragment as its selection listener. When a row is tapped, the
 * subject is forwarded to the attached context if it implements OnCoursePickedListener. The dialog
 * then closes.
 */
package com.drarevia.ulatina.ui.courses

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.courses.adapter.CoursePickerAdapter

import kotlinx.android.synthetic.main.dialog_fragment_course_picker.*

import java.util.ArrayList

class CoursePickerDialogFragment : DialogFragment(), CoursePickerAdapter.OnSubjectSelectedListener {

    /**
     * Set in onAttach only when the host context implements the interface; otherwise a selection
     * just closes the dialog.
     */
    private var callback: OnCoursePickedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 keeps the default dialog theme and drops only the title area.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_course_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subjects: ArrayList<Subject>? = arguments?.getParcelableArrayList(ARG_COURSE_LIST)
        activity?.let {
            rv_courses?.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            rv_courses?.layoutManager = layoutManager
            // Missing arguments yield an empty list, so the dialog opens with no rows rather than
            // failing.
            val adapter = CoursePickerAdapter(subjects ?: ArrayList(), this)
            rv_courses?.adapter = adapter
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnCoursePickedListener) {
            this.callback = context
        }
    }

    /**
     * The listener runs before dismiss, and dismiss is skipped once the fragment is no longer
     * added, so a late tap after detaching does not close it a second time.
     */
    override fun onSubjectSelected(subject: Subject) {
        callback?.onCoursePicked(subject)
        if (isAdded) {
            dismiss()
        }
    }

    interface OnCoursePickedListener {
        fun onCoursePicked(subject: Subject)
    }

    companion object {
        private const val ARG_COURSE_LIST = "course_list"

        /**
         * The list is stored as parcelables so it can be restored with the fragment's arguments.
         */
        fun getInstance(courseList: ArrayList<Subject>): CoursePickerDialogFragment {
            return CoursePickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_COURSE_LIST, courseList)
                }
            }
        }
    }
}
