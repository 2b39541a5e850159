/*
 * Dialog that lets the user pick one item from a list of parcelable models. getInstance stores the
 * list and a type key in the arguments. onViewCreated maps that list to display strings according
 * to the type and hands them to GenericPickerAdapter, with this fragment as the listener. On a
 * tap, the row index goes to the callback registered through setGenericCallback, and then the
 * dialog dismisses itself. The callback lives only in a field rather than in the arguments, so it
 * has to be set on each instance.
 */
package com.drarevia.ulatina.ui.courses.genericpicker

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.drarevia.network.model.ActivityItem
import com.drarevia.network.model.Participant
import com.drarevia.network.model.Session
import com.drarevia.ulatina.R

import kotlinx.android.synthetic.main.dialog_fragment_course_picker.*

class GenericPickerDialogFragment : DialogFragment(), GenericPickerAdapter.OnItemPickerSelectedListener {

    private var callback: OnGenericItemSelected? = null

    companion object {
        const val ARG_TYPE = "type"
        const val ARG_TYPE_SESSIONS_SESSIONS = "sessions_sessions"
        const val ARG_TYPE_SESSIONS_ACTIVITIES = "sessions_activities"
        const val ARG_TYPE_STUDENTS = "students"

        private const val ARG_LIST = "generic_list"

        fun getInstance(list: ArrayList<*>, type: String): GenericPickerDialogFragment {
            return GenericPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    // The elements must be Parcelable and match the type key, because
                    // onViewCreated reads them back as ActivityItem, Participant or Session.
                    putParcelableArrayList(ARG_LIST, list as ArrayList<Parcelable>)
                    putString(ARG_TYPE, type)
                }
            }
        }
    }

    interface OnGenericItemSelected {
        fun onGenericItemSelected(position: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_course_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set list
        val courseListString: List<String>? = when (arguments?.getString(ARG_TYPE)) {
            ARG_TYPE_SESSIONS_ACTIVITIES -> {
                arguments?.getParcelableArrayList<ActivityItem>(ARG_LIST)?.map {
                    return@map it.activityName ?: ""
                }
            }
            ARG_TYPE_STUDENTS -> {
                arguments?.getParcelableArrayList<Participant>(ARG_LIST)?.map {
                    return@map it.completeName ?: ""
                }
            }
            else -> {
                arguments?.getParcelableArrayList<Session>(ARG_LIST)?.map {
                    return@map it.concept ?: ""
                }
            }
        }
        activity?.let {
            rv_courses?.setHasFixedSize(true)

            val layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            rv_courses?.layoutManager = layoutManager

            // If the arguments or the list are missing, courseListString is null and the picker
            // shows an empty list instead.
            val genericAdapter = GenericPickerAdapter(courseListString ?:ArrayList(), this)
            rv_courses?.adapter = genericAdapter
        }
        tv_pick?.text = getString(R.string.pick)
    }

    override fun onItemPickerSelected(position: Int) {
        // The index is forwarded before dismissing. The dismiss runs only while the fragment is
        // still added to an activity.
        callback?.onGenericItemSelected(position)
        if (isAdded) {
            this@GenericPickerDialogFragment.dismiss()
        }
    }

    fun setGenericCallback(listener: OnGenericItemSelected) {
        callback = listener
    }
}
