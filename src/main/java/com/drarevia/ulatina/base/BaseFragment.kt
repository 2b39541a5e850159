package com.drarevia.ulatina.base

import androidx.fragment.app.Fragment

import com.drarevia.network.network.Endpoints
import com.drarevia.ulatina.util.PreferencesManager

/**
 * The course pages take the API client and the profile rules from their host BaseActivity.
 */
abstract class BaseFragment : Fragment() {

    private val baseActivity: BaseActivity
        get() = requireActivity() as BaseActivity

    val preferences by lazy { PreferencesManager(requireContext()) }

    val api: Endpoints?
        get() = (activity as? BaseActivity)?.api

    val prefixApi: String
        get() = baseActivity.prefixApi

    fun isProfessorProfile(): Boolean = baseActivity.isProfessorProfile()
}
