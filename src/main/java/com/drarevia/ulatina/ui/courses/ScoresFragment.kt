/*
 * Shows grades for a subject in one of three ways, chosen by profile and the groupBy argument. A
 * student gets their own grades through getGrades as soon as the view exists. A professor grouping
 * by student waits for setParticipants; the first participant and every later pick from the picker
 * dialog start a grade request for that participant. A professor grouping by session loads the
 * subject's activities, selects the first one and shows its grades through getGradesBySession. The
 * picker reports only an index, so onGenericItemSelected reads it from the same participants or
 * activities list that openPicker was given.
 */
package com.drarevia.ulatina.ui.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarevia.network.model.ActivityGrade
import com.drarevia.network.model.ActivityGroup
import com.drarevia.network.model.ActivityItem
import com.drarevia.network.model.Participant
import com.drarevia.network.model.Score
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseFragment
import com.drarevia.ulatina.ui.courses.adapter.ScoresAdapter
import com.drarevia.ulatina.ui.courses.adapter.ScoresBySessionAdapter
import com.drarevia.ulatina.ui.courses.genericpicker.GenericPickerDialogFragment
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScoresFragment : BaseFragment(), GenericPickerDialogFragment.OnGenericItemSelected {

    private var subject: Subject? = null
    private var participants: List<Participant>? = null
    /**
     * Compared with CoursesActivity.GROUP_BY_STUDENT and GROUP_BY_SESSION; any other value, null
     * included, takes the session branch in the click handler, updateSubject and
     * onGenericItemSelected, but onViewCreated loads activities only for GROUP_BY_SESSION.
     */
    private var groupBy: String? = null
    /**
     * Holds only the items of the first activity group in the last successful response.
     */
    private var activities: List<ActivityItem>? = null

    companion object {
        private const val ARG_SUBJECT = "arg_subject"
        private const val ARG_GROUP_BY = "arg_group_by"
        fun getInstance(subject: Subject?, groupBy: String?): ScoresFragment {
            val fragment = ScoresFragment()
            val args = Bundle()
            args.putParcelable(ARG_SUBJECT, subject)
            args.putString(ARG_GROUP_BY, groupBy)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scores, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subject = arguments?.getParcelable(ARG_SUBJECT)
        groupBy = arguments?.getString(ARG_GROUP_BY)
        // Students fetch their own grades at once; professors wait for a selection to be made.
        when {
            !isProfessorProfile() -> {
                subject?.let { getGrades(it, preferences.getUserId()) }
            }
            else -> {
                // A click opens the picker only when the list for the current grouping is
                // non-empty; otherwise it does nothing.
                view.findViewById<ConstraintLayout>(R.id.participants_selector)?.setOnClickListener {
                    when (groupBy) {
                        CoursesActivity.GROUP_BY_STUDENT ->{
                            when {
                                !participants.isNullOrEmpty() -> {
                                    participants?.let { openPicker(it, GenericPickerDialogFragment.ARG_TYPE_STUDENTS) }
                                }
                            }
                        }
                        else -> {
                            when {
                                !activities.isNullOrEmpty() -> {
                                    activities?.let { openPicker(it, GenericPickerDialogFragment.ARG_TYPE_SESSIONS_ACTIVITIES) }
                                }
                            }
                        }
                    }
                }
                // When grouping by session, the selector is shown at once. When grouping by
                // student, it appears only once setParticipants receives a non-empty list.
                when (groupBy) {
                    CoursesActivity.GROUP_BY_SESSION -> {
                        getActivities()
                        view.findViewById<ConstraintLayout>(R.id.participants_selector)?.toVisible()
                    }
                }
            }
        }

        if (subject == null) {
            view.findViewById<TextView>(R.id.tv_courses_not_found)?.toVisible()
            view.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
        } else {
            view.findViewById<TextView>(R.id.tv_courses_not_found)?.toGone()
        }
    }

    /**
     * Shows the progress bar before any request; the callbacks of that request hide it again.
     */
    fun updateSubject(newSubject: Subject) {
        view?.findViewById<ProgressBar>(R.id.pb_list)?.toVisible()
        this.subject = newSubject
        when {
            !isProfessorProfile() -> {
                getGrades(newSubject, preferences.getUserId())
            }
            else -> {
                when (groupBy) {
                    CoursesActivity.GROUP_BY_STUDENT -> {
                        // Grouping by student goes back to the first participant for the new
                        // subject, whichever one was picked before.
                        participants?.getOrNull(0)?.let { setParticipant(it) }
                    }
                    else -> {
                        getActivities()
                    }
                }
            }
        }
    }

    /**
     * An empty list is ignored, so the previous participants and selection remain. A non-empty
     * list replaces them and selects index 0.
     */
    fun setParticipants(participantList: List<Participant>) {
        when {
            participantList.isNotEmpty() -> {
                view?.findViewById<ConstraintLayout>(R.id.participants_selector)?.toVisible()
                this.participants = participantList
                setParticipant(participantList[0])
            }
        }
    }

    private fun setParticipant(participant: Participant) {
        view?.findViewById<TextView>(R.id.tv_participant)?.text = participant.completeName
        // Needs subject to be set; without it, only the name label changes. A participant with a
        // null userId is queried with an empty id.
        subject?.let { getGrades(it, participant.userId ?: "") }
    }

    private fun openPicker(list: List<Any>, type: String) {
        // The list is copied into an ArrayList for the dialog, and type tells the dialog which
        // kind of items it holds.
        val genericPickerDialogFragment = GenericPickerDialogFragment.getInstance(ArrayList(list), type)
        genericPickerDialogFragment.setGenericCallback(this)
        // requireFragmentManager throws if the fragment is not attached, so this is reached only
        // from a click while the view is shown.
        genericPickerDialogFragment.show(requireFragmentManager(), "PICKER")
    }

    private fun getActivities() {
        subject?.let { currentSubject ->
            api?.getActivities(currentSubject.subjectCode ?: "", currentSubject.subjectSection ?: "")?.enqueue(object : Callback<List<ActivityGroup>> {
                override fun onResponse(call: Call<List<ActivityGroup>>, response: Response<List<ActivityGroup>>) {
                    when {
                        response.isSuccessful -> {
                            // Only the first group is used. Activities are replaced only when its
                            // item list is non-empty, and the first item is then selected, which
                            // starts the grade request whose callbacks hide the progress bar.
                            response.body()?.getOrNull(0)?.let {
                                when {
                                    !it.activityItems.isNullOrEmpty() -> {
                                        activities = it.activityItems
                                        activities?.get(0)?.let { firstActivity -> setActivity(firstActivity) }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }

                // The old subject's activities are dropped so none of them is offered for the new one.
                override fun onFailure(call: Call<List<ActivityGroup>>, t: Throwable) {
                    view?.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
                    activities = null
                }
            })
        }
    }

    private fun setActivity(activityItem: ActivityItem) {
        view?.findViewById<TextView>(R.id.tv_participant)?.text = activityItem.activityName
        subject?.let { getGradesBySession(it, activityItem) }
    }

    /**
     * id is the student whose grades are fetched: the user's own id, or the id of the chosen
     * participant. A missing code or section is sent as an empty string.
     */
    private fun getGrades(subject: Subject, id: String) {
        api?.getStudentGradeBySubject(id, subject.subjectCode ?:"", subject.subjectSection ?:"")?.enqueue(object : Callback<List<Score>> {
            override fun onFailure(call: Call<List<Score>>, t: Throwable) {
                view?.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
            }

            override fun onResponse(call: Call<List<Score>>, response: Response<List<Score>>) {
                view?.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
                when {
                    response.isSuccessful -> {
                        // A null body or an unsuccessful status leaves the list showing whatever
                        // it showed before.
                        response.body()?.let { setScores(it) }
                    }
                }
            }
        })
    }

    private fun getGradesBySession(subject: Subject, activityItem: ActivityItem) {
        // A null idActivity is sent as an empty string.
        api?.getActivityGrades(subject.subjectCode ?:"", subject.subjectSection ?:"", activityItem.idActivity ?:"")?.enqueue(object : Callback<List<ActivityGrade>> {
            override fun onResponse(call: Call<List<ActivityGrade>>, response: Response<List<ActivityGrade>>) {
                view?.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
                when {
                    response.isSuccessful -> {
                        response.body()?.let { setScoresBySession(it) }
                    }
                }
            }

            override fun onFailure(call: Call<List<ActivityGrade>>, t: Throwable) {
                view?.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
            }
        })
    }

    /**
     * A new ScoresAdapter is built for every result, replacing any adapter already on the list, a
     * session one included. With no context, meaning the fragment is detached, nothing is shown.
     */
    private fun setScores(scores: List<Score>) {
        view?.findViewById<RecyclerView>(R.id.rv_list)?.setHasFixedSize(true)
        context?.let { context ->
            view?.findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter = ScoresAdapter(scores)
        }
    }

    /**
     * Same pattern as setScores, with ScoresBySessionAdapter for one activity's grades.
     */
    private fun setScoresBySession(grades: List<ActivityGrade>) {
        view?.findViewById<RecyclerView>(R.id.rv_list)?.setHasFixedSize(true)
        context?.let { context ->
            view?.findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter = ScoresBySessionAdapter(grades)
        }
    }

    /**
     * position indexes into the list that was handed to openPicker; getOrNull ignores a position
     * outside it, in which case no request starts.
     */
    override fun onGenericItemSelected(position: Int) {
        view?.findViewById<ProgressBar>(R.id.pb_list)?.toVisible()
        when (groupBy) {
            CoursesActivity.GROUP_BY_STUDENT ->{
                participants?.getOrNull(position)?.let { setParticipant(it) }
            }
            else -> {
                activities?.getOrNull(position)?.let { setActivity(it) }
            }
        }
    }
}
