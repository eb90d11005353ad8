package com.ralmetia.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralmetia.loans.client.s__54020.R

/***
 * This file contains a progress dialog fragment
 */

class ProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This calls onCreate, not onCreateDialog, from inside onCreateDialog.
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.sn_progress_dialog, null) as LinearLayout

        return AlertDialog.Builder(activity)
            .setView(view)
            .create().apply {
                // WRAP_CONTENT keeps the window the size of the inflated progress layout instead
                // of the default dialog width.
                window?.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object ProgressDialogFragmentFactory {
        /**
         * Takes no arguments, so a re-created fragment needs no saved state.
         */
        fun create(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }

        /**
         * While [busy], shows a new "SNPROGRESS" dialog, or reuses one restored with a recreated
         * screen when none is [held] yet; otherwise dismisses the held or restored one. Returns the
         * dialog to hold. Only the latest dialog is held, so two busy values in a row leave the
         * earlier dialog with nothing to dismiss it.
         */
        fun update(manager: FragmentManager, busy: Boolean, held: ProgressDialogFragment?): ProgressDialogFragment? {
            val restored = if (held == null) manager.findFragmentByTag("SNPROGRESS") as? ProgressDialogFragment else null
            if (!busy) {
                (held ?: restored)?.dismiss()
                return held
            }
            return restored ?: create().also { it.show(manager, "SNPROGRESS") }
        }
    }
}
