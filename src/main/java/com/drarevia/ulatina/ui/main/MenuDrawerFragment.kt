/*
 * Provides the side drawer menu: it inflates the menu layout, sends every row's click through one
 * onClick and reports a MENU_ITEM_ constant to the host activity. The host becomes the callback in
 * onAttach only if it implements OnMenuItemSelectedListener, and otherwise clicks do nothing. For
 * professor profiles the history row is hidden when the view is created.
 */
package com.drarevia.ulatina.ui.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.util.toGone

class MenuDrawerFragment : Fragment(), View.OnClickListener{

    private var callback: OnMenuItemSelectedListener? = null

    interface OnMenuItemSelectedListener {
        fun onMenuItemSelected(item: Int)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menu_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment is the single click listener for all rows, and onClick tells them apart by
        // view id.
        requireView().findViewById<LinearLayout>(R.id.tv_menu_schedule)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.tv_menu_score)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.tv_menu_attendance)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.tv_menu_historial)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.tv_menu_virtual_campus)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.tv_menu_settings)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_logout)?.setOnClickListener(this)

        // Requires the host to be a BaseActivity; the cast throws for any other host.
        if ((activity as BaseActivity).isProfessorProfile()) {
            requireView().findViewById<LinearLayout>(R.id.tv_menu_historial)?.toGone()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnMenuItemSelectedListener)
            callback = context
    }

    /**
     * Any clicked view whose id is not listed reports MENU_ITEM_VIRTUAL_CAMPUS; of the views given
     * this listener, only the virtual campus row falls through to that branch.
     */
    override fun onClick(v:View?) {
        when (v?.id) {
            R.id.tv_menu_schedule -> {
                callback?.onMenuItemSelected(MENU_ITEM_SCHEDULE)
            }
            R.id.tv_menu_score -> {
                callback?.onMenuItemSelected(MENU_ITEM_SCORE)
            }
            R.id.tv_menu_attendance -> {
                callback?.onMenuItemSelected(MENU_ITEM_ATTENDANCE)
            }
            R.id.tv_menu_historial -> {
                callback?.onMenuItemSelected(MENU_ITEM_HISTORIAL)
            }
            R.id.tv_menu_settings -> {
                callback?.onMenuItemSelected(MENU_ITEM_SETTINGS)
            }
            R.id.tv_logout -> {
                callback?.onMenuItemSelected(MENU_ITEM_LOGOUT)
            }
            else -> {
                callback?.onMenuItemSelected(MENU_ITEM_VIRTUAL_CAMPUS)
            }
        }
    }

    companion object {

        /**
         * These are the codes passed to onMenuItemSelected; MainActivity matches on the same
         * constants, so changing a value needs no change there.
         */
        const val MENU_ITEM_MESSAGE = 0
        const val MENU_ITEM_SCHEDULE = 1
        const val MENU_ITEM_SCORE = 2
        const val MENU_ITEM_ATTENDANCE = 3
        const val MENU_ITEM_HISTORIAL = 4
        const val MENU_ITEM_VIRTUAL_CAMPUS = 5
        const val MENU_ITEM_LOGOUT = 6
        const val MENU_ITEM_SETTINGS = 7

        /**
         * Takes no arguments; MainActivity adds the returned fragment under the tag "MENU".
         */
        fun getInstance() = MenuDrawerFragment()
    }
}
