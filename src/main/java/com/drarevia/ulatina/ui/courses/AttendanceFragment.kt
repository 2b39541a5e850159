/*
 * Shows one subject's attendance and changes how it loads it by profile. A non-professor user sees
 * their own totals and history from getStudentAttendanceBySubject. A professor gets a selector
 * whose picker lists either participants or sessions, depending on groupBy. Picking a participant
 * reloads that student's totals and history. Picking a session fills rv_attendance with that
 * session's per-student records instead. The subject, participant list and session list are held
 * in fields, and the picker hands back only a position. That position is resolved against
 * whichever list was current, with pb_list shown before each reload and hidden when a response or
 * failure arrives.
 */
package com.drarevia.ulatina.ui.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarevia.network.model.AttendanceHistory
import com.drarevia.network.model.Participant
import com.drarevia.network.model.Session
import com.drarevia.network.model.SessionAttendance
import com.drarevia.network.model.StudentAttendance
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseFragment
import com.drarevia.ulatina.ui.courses.adapter.AttendanceHistoricAdapter
import com.drarevia.ulatina.ui.courses.adapter.AttendanceHistoryBySessionAdapter
import com.drarevia.ulatina.ui.courses.genericpicker.GenericPickerDialogFragment
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible

import kotlinx.android.synthetic.main.fragment_attendance.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendanceFragment : BaseFragment(), GenericPickerDialogFragment.OnGenericItemSelected {
    /**
     * Null when the fragment was created without a subject; every network call is wrapped so
     * nothing is requested then.
     */
    private var subject: Subject? = null
    /**
     * Filled only through setParticipants; picker positions index into this list when grouping by
     * student.
     */
    private var participants: List<Participant>? = null
    /**
     * Holds the last sessions loaded for the current subject; picker positions index into it when
     * not grouping by student.
     */
    private var sessionList: List<Session>? = null
    /**
     * Compared against CoursesActivity.GROUP_BY_STUDENT and GROUP_BY_SESSION; any other value,
     * including null, takes the session branch of the selector click.
     */
    private var groupBy: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_attendance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subject = arguments?.getParcelable(ARG_SUBJECT)
        groupBy = arguments?.getString(ARG_GROUP_BY)
        // A non-professor always sees their own record, so no selector listener is set up for
        // them.
        if (!isProfessorProfile()) {
            loadAttendance(preferences.getUserId())
        } else {
            participants_selector?.setOnClickListener {
                if (groupBy == CoursesActivity.GROUP_BY_STUDENT) {
                    // The picker opens only when a non-empty list has been loaded, so clicks
                    // before data arrives do nothing.
                    participants?.let {
                        if (it.isNotEmpty()) {
                            openPicker(it, GenericPickerDialogFragment.ARG_TYPE_STUDENTS)
                        }
                    }
                } else {
                    sessionList?.let {
                        if (it.isNotEmpty()) {
                            openPicker(it, GenericPickerDialogFragment.ARG_TYPE_SESSIONS_SESSIONS)
                        }
                    }
                }
            }

            // The summary counters belong to a single student, so session mode hides them and uses
            // only the list.
            if (groupBy == CoursesActivity.GROUP_BY_SESSION) {
                attendance_container?.toGone()
                container_no_attendance?.toGone()
                container_late?.toGone()
                container_justify?.toGone()
                container_no_register?.toGone()
                tv_historic_label?.toGone()
                getSessions()
            }
        }
        // Runs after the loads above; with a null subject they were no-ops, so the empty message
        // replaces all content.
        if (subject == null) {
            showEmptyView()
        } else {
            tv_courses_not_found?.toGone()
        }
    }

    private fun showEmptyView() {
        tv_courses_not_found?.toVisible()
        attendance_container?.toGone()
        container_no_attendance?.toGone()
        container_late?.toGone()
        container_justify?.toGone()
        container_no_register?.toGone()
        tv_historic_label?.toGone()
        pb_list?.toGone()
    }

    /**
     * Requests the subject's sessions by code and section; a successful non-null body is passed to
     * setSessions, which selects the first session.
     */
    private fun getSessions() {
        subject?.let {
            api?.getSessions(it.subjectCode.orEmpty(), it.subjectSection.orEmpty())?.enqueue(
                    object : Callback<List<Session>> {
                        override fun onResponse(call: Call<List<Session>>,
                                                response: Response<List<Session>>) {
                            if (response.isSuccessful) {
                                response.body()?.let {
                                    setSessions(it)
                                }
                            }
                        }

                        // The old subject's sessions are dropped so none of them is offered for
                        // the new one.
                        override fun onFailure(call: Call<List<Session>>, t: Throwable) {
                            pb_list?.toGone()
                            sessionList = null
                        }
                    })
        }
    }

    /**
     * An empty list is ignored, leaving the previous participants and selector state in place;
     * otherwise the first participant is selected and loaded at once.
     */
    fun setParticipants(participantList: List<Participant>) {
        if (participantList.isNotEmpty()) {
            participants_selector?.toVisible()
            participants = participantList
            setParticipant(participantList[0])
        }
    }

    private fun setParticipant(participant: Participant) {
        tv_participant?.text = participant.completeName
        // Se debe consultar servicio de asistencias del stundete.
        subject?.let {
            loadAttendance(participant.userId.orEmpty())
        }
    }

    /**
     * The whole list is kept even when empty, so the selector shows but the picker will not open.
     */
    private fun setSessions(sessions: List<Session>) {
        participants_selector?.toVisible()
        sessionList = sessions

        if (sessions.isNotEmpty()) {
            setSession(sessions[0])
        }
    }

    private fun setSession(session: Session) {
        tv_participant?.text = session.concept
        getAttendanceBySession(session)
    }


    /**
     * The per-session list is keyed by subject code, section and session id, with missing values
     * sent as empty strings.
     */
    private fun getAttendanceBySession(session: Session) {
        api?.getAttendanceBySession(subject?.subjectCode.orEmpty(), subject?.subjectSection.orEmpty(),
                session.sessionId.orEmpty())?.enqueue(
                object : Callback<List<SessionAttendance>> {
                    override fun onResponse(call: Call<List<SessionAttendance>>,
                                            response: Response<List<SessionAttendance>>) {
                        pb_list?.toGone()
                        if (response.isSuccessful) {
                            response.body()?.let {
                                setAttendanceInfoBySession(it)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<SessionAttendance>>, t: Throwable) {
                        pb_list?.toGone()
                    }
                })

    }

    /**
     * The list is copied into an ArrayList for the picker; the position it reports back is
     * resolved in onGenericItemSelected.
     */
    private fun openPicker(list: List<Any>, type: String) {
        GenericPickerDialogFragment.getInstance(ArrayList(list), type).apply {
            setGenericCallback(this@AttendanceFragment)
            show(this@AttendanceFragment.requireFragmentManager(), "PICKER")
        }
    }

    /**
     * Both the student's own view and the professor's per-participant view use this call,
     * differing only in the userId passed.
     */
    private fun loadAttendance(userId: String) {
        subject?.let {
            api?.getStudentAttendanceBySubject(userId, it.subjectCode.orEmpty(),
                    it.subjectSection.orEmpty())?.enqueue(
                    object : Callback<StudentAttendance> {
                        override fun onFailure(call: Call<StudentAttendance>, t: Throwable) {
                            pb_list?.toGone()
                        }

                        override fun onResponse(call: Call<StudentAttendance>,
                                                response: Response<StudentAttendance>) {
                            pb_list?.toGone()
                            // Only a non-null body updates the screen; otherwise the previous
                            // counts and history stay.
                            response.body()?.let {
                                setAttendanceInfo(it)
                            }
                        }
                    })
        }
    }

    private fun setAttendanceInfo(attendance: StudentAttendance) {
        // A null count leaves the TextView text null rather than showing zero.
        tv_present_count?.text = attendance.attended?.toString()
        tv_no_attendance_count?.text = attendance.absence?.toString()
        tv_late_count?.text = attendance.late?.toString()
        tv_justify_count?.text = attendance.justified?.toString()
        tv_no_register_count?.text = attendance.noRecord?.toString()
        attendance.sessionArray?.let {
            setHistoric(it)
        }
    }


    /**
     * This shares rv_attendance with setHistoric, and each call installs a fresh layout manager
     * and adapter, replacing whatever the list showed before.
     */
    private fun setAttendanceInfoBySession(attendanceList: List<SessionAttendance>) {
        activity?.let {
            rv_attendance?.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            rv_attendance?.layoutManager = layoutManager
            val adapter = AttendanceHistoryBySessionAdapter(attendanceList)
            rv_attendance?.adapter = adapter
        }
    }

    private fun setHistoric(historyList: List<AttendanceHistory>) {
        // Skipped while the fragment has no activity, because the layout manager needs a context.
        activity?.let {
            rv_attendance?.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            rv_attendance?.layoutManager = layoutManager
            val adapter = AttendanceHistoricAdapter(historyList)
            rv_attendance?.adapter = adapter
        }
    }

    /**
     * Swaps the subject and reloads the current view; when grouping by student nothing is fetched
     * here, and only a later setParticipants call refreshes that data.
     */
    fun update(newSubject: Subject) {
        pb_list?.toVisible()
        subject = newSubject
        if (!isProfessorProfile()) {
            loadAttendance(preferences.getUserId())
        } else if (groupBy != CoursesActivity.GROUP_BY_STUDENT) {
            getSessions()
        }
    }

    override fun onGenericItemSelected(position: Int) {
        pb_list?.toVisible()
        if (groupBy == CoursesActivity.GROUP_BY_STUDENT) {
            // getOrNull drops a position outside the current list, but pb_list then stays visible
            // because no request is made.
            participants?.getOrNull(position)?.let {
                setParticipant(it)
            }
        } else {
            sessionList?.getOrNull(position)?.let {
                setSession(it)
            }
        }
    }

    companion object {
        private const val ARG_SUBJECT = "subject"
        private const val ARG_GROUP_BY = "group_by"

        /**
         * Both values go through the arguments bundle and are read back in onViewCreated; a null
         * subject leads to the empty view.
         */
        fun getInstance(subject: Subject?, groupBy: String?): AttendanceFragment {
            return AttendanceFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_SUBJECT, subject)
                    putString(ARG_GROUP_BY, groupBy)
                }

            }
        }
    }


}
