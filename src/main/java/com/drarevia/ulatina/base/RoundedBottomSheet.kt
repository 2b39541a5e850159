/*
 * Bottom sheet dialog fragment base that builds its dialog with the app's bottom sheet theme and
 * drops show requests the fragment manager can no longer commit.
 */
package com.drarevia.ulatina.base

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.drarevia.ulatina.R

open class RoundedBottomSheet : BottomSheetDialogFragment(){
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), this.theme)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Showing commits a fragment transaction, which throws once state is saved, so the call is
        // skipped instead.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }
}
