/*
 * Lists the participants of one subject: it requests them from the api, shows them in a
 * RecyclerView and hands the same list to the host when the host implements OnParticipantsLoaded.
 * onAttach records the host, and onViewCreated reads the subject from the arguments and starts the
 * first request. update replaces the subject and fetches again. Each response rebuilds the adapter
 * and notifies the host first.
 */
package com.drarevia.ulatina.ui.courses

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.Participant
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseFragment
import com.drarevia.ulatina.ui.courses.adapter.ParticipantsAdapter
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ParticipantsFragment : BaseFragment() {

    companion object {
        private const val ARG_SUBJECT: String = "arg_subject"

        /**
         * The subject may be null, which leads to the not-found view.
         */
        fun getInstance(subject: Subject?): ParticipantsFragment {
            return ParticipantsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_SUBJECT, subject)
                }
            }
        }
    }

    interface OnParticipantsLoaded{
        fun onParticipantsLoaded(participantList: List<Participant>)
    }


    private var subject: Subject? = null
    /**
     * callback stays null when the host does not implement the interface, and results are then
     * only shown in the list.
     */
    private var callback: OnParticipantsLoaded? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subject is read from the arguments every time the view is created, so one set by
        // update is replaced after the view is recreated.
        subject = arguments?.getParcelable(ARG_SUBJECT)
        requireView().findViewById<RecyclerView>(R.id.rv_list)?.setHasFixedSize(true)
        context?.let {
            LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false).also {
                requireView().findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = it
            }
        }
        // With a null subject no request is made, so the spinner is hidden here and the not-found
        // text is shown.
        getParticipants()
        if(subject == null){
            requireView().findViewById<TextView>(R.id.tv_courses_not_found)?.toVisible()
            requireView().findViewById<ProgressBar>(R.id.pb_list)?.toGone()
        }else{
            requireView().findViewById<TextView>(R.id.tv_courses_not_found)?.toGone()
        }
    }

    /**
     * A missing code or section is sent as an empty string; with no api, no request is made.
     */
    private fun getParticipants() {
        subject?.run {
            api?.getParticipantsBySubject(
                    subjectCode ?: "",
                    subjectSection ?: ""
                )?.enqueue(object : Callback<List<Participant>> {
                    // Only the spinner is hidden, and the list keeps its previous contents.
                    override fun onFailure(call: Call<List<Participant>>?, t: Throwable?) {
                        // TODO Handle error
                        view?.findViewById<ProgressBar>(R.id.pb_list)?.toGone()

                    }

                    // When the view is already gone, view is null and nothing is drawn, but
                    // setParticipants still notifies the host.
                    override fun onResponse(
                        call: Call<List<Participant>>?,
                        response: Response<List<Participant>>?
                    ) {
                        view?.findViewById<ProgressBar>(R.id.pb_list)?.toGone()
                        // A null body leaves the list untouched, while an empty list is still set
                        // and reported.
                        response?.body()?.let {
                            setParticipants(it)
                        }
                    }
                })
        }
    }

    /**
     * The host is told before the list is shown, and each call installs a new adapter that
     * replaces the previous rows.
     */
    private fun setParticipants(participantList: List<Participant>) {
        callback?.onParticipantsLoaded(participantList)
        val adapter = ParticipantsAdapter(participantList)
        view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter = adapter
    }

    /**
     * A null subject is ignored; each non-null one starts a new request.
     */
    fun update(newSubject: Subject?){
        newSubject?.let {
            subject = newSubject
            getParticipants()
        }
        Log.d("PARTICIPANTS", "update")
    }

    /**
     * The host is kept as the callback only when it implements OnParticipantsLoaded.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is OnParticipantsLoaded){
            callback = context
        }
    }

}
