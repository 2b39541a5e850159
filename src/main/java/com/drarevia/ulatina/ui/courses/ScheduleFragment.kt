/*
 * Shows the signed-in user's schedule, narrowed to one subject unless the profile is a
 * professor's. onViewCreated reads the subject from the arguments, sets up the list and starts a
 * single request for the user's whole schedule. The response is cached in scheduleList, and
 * filterSchedule passes the matching entries to setSchedule, which feeds the one ScheduleAdapter.
 * update changes subject and filters the cached list again without a new request, so the
 * fragment's fields subject, scheduleList and adapter are shared by both paths.
 */
package com.drarevia.ulatina.ui.courses

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarevia.network.model.StudentSchedule
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseFragment
import com.drarevia.ulatina.ui.courses.adapter.ScheduleAdapter
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleFragment : BaseFragment() {
    private var subject: Subject? = null
    private var adapter: ScheduleAdapter? = null
    private var scheduleList: List<StudentSchedule>? = null

    companion object {
        private const val ARG_SUBJECT = "arg_subject"

        fun getInstance(subject: Subject?): ScheduleFragment {
            val fragment = ScheduleFragment()
            val args = Bundle()
            args.putParcelable(ARG_SUBJECT, subject)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because update does not write to the arguments, a recreated view starts again from the
        // subject it was created with.
        subject = arguments?.getParcelable(ARG_SUBJECT)

        view.findViewById<RecyclerView>(R.id.rv_list)?.setHasFixedSize(true)
        context?.let { context ->
            view.findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        // A view recreated for this same fragment gets the adapter it already has.
        view.findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter
        // The request is not narrowed by subject, so it runs even when subject is null; in that
        // case the list stays empty for students and the not-found label shows.
        getSchedule()

        if (subject == null) {
            view.findViewById<TextView>(R.id.tv_courses_not_found)?.toVisible()
            view.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
        } else {
            view.findViewById<TextView>(R.id.tv_courses_not_found)?.toGone()
        }
    }

    private fun getSchedule() {
        // The callbacks use view? because they can arrive after the view is gone; the request uses
        // prefixApi and the user id from preferences.
        api?.getStudentSchedule(prefixApi, preferences.getUserId())?.enqueue(object : Callback<List<StudentSchedule>>{
            override fun onFailure(call: Call<List<StudentSchedule>>, t: Throwable) {
                view?.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
            }

            override fun onResponse(call: Call<List<StudentSchedule>>, response: Response<List<StudentSchedule>>) {
                view?.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
                // A null body, such as on an error status, leaves the previous scheduleList and
                // list contents unchanged.
                response.body()?.let {
                    scheduleList = it
                    filterSchedule()
                }
            }
        })
    }

    /**
     * Does nothing until the first response has filled scheduleList, so an update made before then
     * takes effect when that response is filtered.
     */
    private fun filterSchedule() {
        scheduleList?.let { schedule ->
            // Professors see the whole schedule; students only the current subject's entries
            if (isProfessorProfile()) {
                setSchedule(schedule)
            } else {
                val schedulesInSubject = arrayListOf<StudentSchedule>()
                schedule.forEach {
                    // Exact string match on subjectName: for entries named A, B, A and subject A,
                    // two entries are kept. With a null subject, only entries whose subjectName is
                    // null match.
                    if (it.subjectName == subject?.subjectName) {
                        schedulesInSubject.add(it)
                    }
                }
                setSchedule(schedulesInSubject)
            }
        }
    }

    private fun setSchedule(scheduleList: List<StudentSchedule>) {
        when {
            // The adapter is created and attached on first use; a later view gets it in
            // onViewCreated. Later results go to the same instance through addSchedule.
            adapter == null -> {
                adapter = ScheduleAdapter()
                view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter
            }
        }
        // Each filter pass hands over its whole result, so every response and every update reaches
        // the same adapter instance.
        adapter?.addSchedule(scheduleList)
    }

    /**
     * Called from outside the fragment; the progress bar and not-found label are left as they are.
     */
    fun update(newSubject: Subject) {
        this.subject = newSubject
        filterSchedule()
        Log.d("SCHEDULE", "update")
    }
}
