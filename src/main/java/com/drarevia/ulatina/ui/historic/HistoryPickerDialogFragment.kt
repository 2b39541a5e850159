/*
 * Shows a title-less dialog listing History entries passed in through its arguments, and reports
 * the one tapped to the host. getInstance stores the list in a Bundle, and onViewCreated reads it
 * back and gives it to a HistoryPickerAdapter with this fragment as the listener. onAttach keeps
 * the host as the callback only if it implements OnHistoryPickedListener. A tap reaches
 * onProgramSelected, which forwards the History to that callback and then closes the dialog.
 */
package com.drarevia.ulatina.ui.historic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.History
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.historic.adapter.HistoryPickerAdapter

class HistoryPickerDialogFragment : DialogFragment(), HistoryPickerAdapter.OnProgramSelectedListener {

    private var callback: OnHistoryPickedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_course_picker, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val courseList = arguments?.getParcelableArrayList<History>(ARG_HISTORY_LIST)

        // Stops before building the list when no activity is attached, because the layout manager
        // below uses the activity as its context.
        if(activity == null) return

        view.findViewById<RecyclerView>(R.id.rv_courses)?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_courses)?.layoutManager = layoutManager
        // A missing argument list becomes an empty list, so the dialog opens with no rows instead
        // of failing.
        val adapter = HistoryPickerAdapter(courseList ?: ArrayList(), this)
        view.findViewById<RecyclerView>(R.id.rv_courses)?.adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the interface, callback stays null and a selection only
        // closes the dialog.
        if (context is OnHistoryPickedListener) {
            this.callback = context
        }
    }

    override fun onProgramSelected(history: History) {
        this.callback?.onHistoryPicked(history)

        // The dismiss call is skipped once the fragment is no longer added.
        if(isAdded) {
            dismiss()
        }
    }

    interface OnHistoryPickedListener {
        fun onHistoryPicked(history: History)
    }

    companion object {
        private const val ARG_HISTORY_LIST = "history_list"

        /**
         * The list goes into the arguments Bundle rather than a field, so it is still there when
         * the fragment is recreated.
         */
        fun getInstance(courseList: ArrayList<History>): HistoryPickerDialogFragment {
            val frag = HistoryPickerDialogFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(ARG_HISTORY_LIST, courseList)
            frag.arguments = bundle

            return frag
        }
    }
}
