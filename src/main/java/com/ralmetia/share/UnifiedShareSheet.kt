/*
 * Shows a bottom-sheet dialog with an email button and a text button that share the app through a
 * UnifiedShareFlowViewModel scoped to the host activity. The "reshare" argument only picks the
 * title. The buttons are configured in refresh, which runs on every onResume; each button calls
 * the view model and then dismisses the sheet.
 */
package com.ralmetia.share

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.sharing.UnifiedShareFlowViewModel
import com.ralmetia.snui.widget.SNUICircularButton

class UnifiedShareSheet: SNBottomSheet() {

    companion object{
        /**
         * show only schedules the fragment transaction, so the arguments set on the following line
         * are in place before onResume reads them. If the fragment manager is null, the sheet is
         * returned without being shown.
         */
        fun createAndShow(fragmentManager: FragmentManager?, reshare: Boolean = false): UnifiedShareSheet {
            val sheet = UnifiedShareSheet()
            val bundle = Bundle()
            bundle.putBoolean("reshare", reshare)
            fragmentManager?.let {
                sheet.show(it, "UnifiedShareFlowBottomSheet")
            }
            sheet.arguments = bundle
            return sheet
        }
    }

    /**
     * The view model is owned by the activity, so this sheet uses the same instance as the
     * activity and any other activity-scoped user.
     */
    private val viewModel: UnifiedShareFlowViewModel by viewModels(
        { requireActivity() },
        { requireActivity().defaultViewModelProviderFactory }
    )

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.injectUnifiedShareSheet(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext()).also { dialog ->
            dialog.setContentView(
                LayoutInflater.from(requireContext()).inflate(R.layout.unified_share_flow_bottom_sheet, null)
            )
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        refresh(false)
    }

    override fun refresh(forceReload: Boolean) {
        // refresh can run before a dialog exists; in that case there is nothing to set up yet.
        if (dialog == null) {
            return
        }
        val titleText = dialog!!.findViewById<TextView>(ViewIds.bottom_sheet_title)
        val isReshare = arguments?.getBoolean("reshare")

        // isReshare is null when there are no arguments, so both null and false choose the send
        // title.
        val titleRes = when (isReshare) {
            true -> R.string.reshare_app_bottom_sheet
            else -> R.string.send_app_bottom_sheet
        }

        titleText.text = getString(titleRes)

        val emailShareButton = dialog!!.findViewById<SNUICircularButton>(ViewIds.bottom_sheet_email)
        emailShareButton.run {
            label = context.getString(R.string.email_label)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sn_icon_mail))
            setOnClickListener{
                viewModel.shareAppEmail()
                // The view model is called before dismissing, so the share starts even though the
                // sheet then closes.
                dismiss()
            }
        }
        val textShareButton = dialog!!.findViewById<SNUICircularButton>(ViewIds.bottom_sheet_text)
        textShareButton.run {
            label = context.getString(R.string.text_label)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sn_icon_speech_bubble))
            setOnClickListener{
                viewModel.shareAppText()
                dismiss()
            }
        }
    }
}
