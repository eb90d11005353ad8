/*
 * Shows a dialog for returning a loan application with a message, optionally tied to one of its
 * phases. It is created through newInstance, which stores the LoanId that onCreateDialog later
 * reads back. While the dialog is built, a subscription loads the application and fills a radio
 * group with its visible phases, or hides the selector when there is no choice to make. OK sends
 * the message and the checked phase id to the repository. On success it toasts, tells a
 * ReturnListener host, sends a local reload broadcast and dismisses; on failure it toasts, logs
 * and dismisses. Only the phase-list subscription is held and disposed with the view.
 */
package com.ralmetia.loans.client.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralmetia.GlobalApplication
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.StringUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlinx.android.synthetic.main.reject_loan_app_dialog.view.*

class RejectLoanAppDialog : SNBaseDialogFragment() {

    companion object {

        /** Create a new [RejectLoanAppDialog] for the given [loanId].
         */
        fun newInstance(loanId: LoanId): RejectLoanAppDialog {
            val dialog = RejectLoanAppDialog()
            val args = Bundle()
            // The key must match the one read in onCreateDialog.
            args.putParcelable("loan_app_id", loanId)
            dialog.arguments = args

            return dialog
        }
    }

    // The hosting activity may implement this to receive the updated application after a
    // successful submit.
    interface ReturnListener {
        fun onLoanReturned(loanApp: LoanApp)
    }

    @Inject
    internal lateinit var repo: LoanAppsRepository

    @Inject
    internal lateinit var application: GlobalApplication

    // Replaced and disposed on each dialog creation, so at most one phase-list subscription is
    // live.
    private var loanAppDisposable: Disposable? = null

    override fun onDestroyView() {
        // Disposing here keeps the callback from touching dialogView after the view is gone.
        loanAppDisposable?.dispose()
        loanAppDisposable = null
        super.onDestroyView()
    }

    override fun inject(component: ScreenInjector) {
        component.injectRejectLoanAppDialog(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This throws if the fragment was not created through newInstance.
        val loanAppId: LoanId = arguments?.getParcelable<LoanId>("loan_app_id")!!
        val inflater = requireActivity().getLayoutInflater()
        val dialogView = inflater.inflate(R.layout.reject_loan_app_dialog, null)

        // The phase list is filled asynchronously, on the main thread; until it arrives the
        // selector keeps its layout-defined visibility.
        loanAppDisposable?.dispose()
        loanAppDisposable = repo.getLoanApp2(loanAppId, false).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            // Only visible phases become buttons, so phaseCount 3 with one hidden phase gives two
            // buttons, and the first of them is checked.
            if (it.phaseCount > 1) {
                dialogView.phase_selector_label.visibility = View.VISIBLE
                dialogView.phase_selector_group.visibility = View.VISIBLE
                // Clears buttons from an earlier emission so a second result does not duplicate
                // them.
                dialogView.phase_selector_group.removeAllViews()

                it.phases.filter {
                    it.isVisible
                }.forEachIndexed { index, section ->
                    val rb = inflater.inflate(R.layout.themed_radio_button_thin, dialogView.phase_selector_group, false) as RadioButton
                    // Using the phase id as the view id lets checkedRadioButtonId at submit time
                    // return the phase id directly.
                    rb.id = section.id
                    rb.text = StringUtils.resolveResourceString(section.title, requireContext())
                    rb.isChecked = index == 0
                    dialogView.phase_selector_group.addView(rb)
                }
            } else {
                // With one or no phases nothing is checked, so the OK handler sends -1 as the
                // phase.
                dialogView.phase_selector_group.visibility = View.GONE
                dialogView.phase_selector_label.visibility = View.GONE
            }
        }, Consumer {
            it.printStackTrace()
            logUtils.logError(it)
            // A load failure falls back to the same hidden state as a single phase.
            dialogView.phase_selector_group.visibility = View.GONE
            dialogView.phase_selector_label.visibility = View.GONE
        })

        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogView)
                .setMessage(R.string.return_loan_app_title)
                .setPositiveButton(R.string.basic_ok) { dialog, id ->
                    // OK dismisses this fragment before the answer comes, so its host is kept now
                    // for the toasts and the listener.
                    val activity = activity
                    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

                    val message = dialogView.rejection_msg.text.toString()
                    // This is -1 if nothing is checked, including when the list has not loaded
                    // yet.
                    val checked = dialogView.phase_selector_group.checkedRadioButtonId
                    repo.submitLoanMessage(loanAppId, message, checked).subscribe(Consumer {
                        logUtils.logEvent("LOAN_request_borrower_revision")
                        // The activity captured at click time is used, since the fragment may be
                        // detached by the time the result arrives.
                        activity?.let { activity ->
                            UiUtils.toastShortText(activity, activity.getString(R.string.loan_app_return))
                        }
                        (activity as? ReturnListener)?.onLoanReturned(it)

                        // Receivers must register for this exact action string.
                        val intent = Intent("RELOAD_REQUEST_BROADCAST_RECEIVER")
                        // You can also include some extra data.
                        intent.putExtra("RELOAD the bottom sheet?", true)
                        // The application context is used so the broadcast does not depend on the
                        // dismissed fragment.
                        val broadcastManager = LocalBroadcastManager.getInstance(application)
                        broadcastManager.sendBroadcast(intent)

                        dismiss()
                    }, Consumer {
                        activity?.let { activity ->
                            UiUtils.toastShortText(activity, activity.getString(R.string.problem_returning_loan_app))
                        }
                        logUtils.logError(it)
                        it.printStackTrace()
                        // The dialog closes even on failure, so the typed message is lost.
                        dismiss()
                    })
                }
                .setNegativeButton(R.string.basic_cancel) { dialog, id -> dismiss() }

        val dialog = builder.create()

        // Show the keyboard when the dialog opens.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        return dialog


    }
}
