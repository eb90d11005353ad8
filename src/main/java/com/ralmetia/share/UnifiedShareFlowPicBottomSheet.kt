/*
 * Shows a bottom sheet with a phone option and an email option. Tapping either one sets the
 * matching flag on the activity-scoped UnifiedShareFlowViewModel and then closes the sheet. The
 * dialog and its layout are built in onCreateDialog, and the click listeners are attached later
 * from onResume through bindButtons, which depends on that dialog existing. The companion show
 * creates an instance and shows it only when it is given a FragmentManager.
 */
package com.ralmetia.share

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.notifyDataChanged
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.sharing.UnifiedShareFlowViewModel

class UnifiedShareFlowPicBottomSheet : SNBottomSheet() {

    /**
     * Scoped to the host activity, so flags set here are visible to other fragments that share the
     * same activity.
     */
    private val viewModel: UnifiedShareFlowViewModel by activityViewModels()

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val  bla = BottomSheetDialog(requireContext())

        // The parent is null because the view is attached by setContentView on the dialog, not by
        // a container.
        val  picUp = LayoutInflater.from(requireContext()).inflate(R.layout.unified_share_flow_pic_bottom_sheet, null)
        bla.setContentView(picUp)
        bla.show()

        return bla
    }

    /**
     * This does nothing while no dialog exists. Each findViewById is followed by !!, so it throws
     * if the layout lacks either view id.
     */
    fun bindButtons(forceReloadData: Boolean) {
        if (this.dialog!=null) {
            val dialog = this.dialog!!
             dialog.findViewById<TextView>(ViewIds.phoneOption)!!.setOnClickListener {
                 // Each option sets only its own flag to true and never clears the other one.
                 viewModel.phoneEnabled.setValue(true)
                 viewModel.phoneEnabled.notifyDataChanged()
                 dismiss()
             }
             dialog.findViewById<TextView>(ViewIds.emailOption)!!.setOnClickListener {
                 viewModel.emailEnabled.setValue(true)
                 viewModel.emailEnabled.notifyDataChanged()
                 dismiss()
             }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs after onCreateDialog, so the dialog and its inflated views can already be
        // looked up here.
        bindButtons(false)
    }

    companion object {
        fun  show(fragmentManager: FragmentManager?): UnifiedShareFlowPicBottomSheet {
            val f = UnifiedShareFlowPicBottomSheet()
            // If the manager is null, the sheet is returned without being shown.
            fragmentManager?.let{f.show(it, "UnifiedShareFlowPicBottomSheet")}
            return f
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
