/*
 * Shows one loan disclosure assignment in a bottom sheet, with a button for each of its recognised
 * action options. createAndShow stores the assignment as JSON in the fragment arguments and shows
 * the sheet, and the lazy assignment property parses it back on first use. onCreateDialog inflates
 * the layout, and each onResume calls refresh to fill the labels and set up the buttons. A tap
 * dismisses the sheet and hands the assignment and chosen option to whichever ActionListener
 * findListener locates at that moment.
 */
package com.ralmetia.loans.client.dialogs

import com.ralmetia.util.getTypeFromDate
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.toJsonString
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.isMeaningful
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.res.R
import org.json.JSONObject

class DisclosureAssignmentBottomSheet : SNBottomSheet() {

    /**
     * Parsed once, on first access, from the JSON string that createAndShow stores under
     * "assignment". Later reads reuse the same object.
     */
    private val assignment by lazy {
        Assignment.CREATOR.fromJson(JSONObject(arguments?.getString("assignment") ?: ""))
    }

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    /**
     * Dismisses before forwarding. The listener is looked up at click time, so it is whichever
     * candidate exists then; if none is found, the tap only closes the sheet.
     */
    private class AssignmentClickListener(private val option: ActionOption, private val sheet: DisclosureAssignmentBottomSheet, dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            sheet.dismiss()
            sheet.findListener()?.onActionSelected(sheet.assignment, option)
        }
    }

    interface ActionListener {
        fun onActionSelected(assignment: Assignment, option: ActionOption)
    }

    /**
     * Searches a few of the likely candidates for the assignment action listener callback
     */
    private fun findListener(): ActionListener? {
        // Candidates are tried in order: the host activity, then the parent fragment, then the
        // last fragment in the activity's fragment manager. The first one that implements
        // ActionListener wins, and null is returned if none does.
        var instance = activity as? ActionListener
        if (instance == null) {
            instance = parentFragment as? ActionListener
        }

        if (instance == null) {
            instance = (activity?.supportFragmentManager?.fragments?.lastOrNull()) as? ActionListener
        }
        return instance
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(LayoutInflater.from(requireContext()).inflate(R.layout.disclosure_assignment_bottom_sheet, null))
        dialog.show()

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the views are filled after the dialog's content view exists.
        refresh(false)
    }

    override fun refresh(forceReload: Boolean) {

        getDialog()?.apply {
            findViewById<TextView>(ViewIds.assignment_label).text = assignment.label
            // A missing or meaningless subLabel hides the status view, so no text from an earlier
            // refresh is left showing.
            if (isMeaningful(assignment.subLabel)) {
                findViewById<TextView>(ViewIds.assignment_status).text = assignment.subLabel
                ViewUtils.show(findViewById<TextView>(ViewIds.assignment_status))
            } else {
                ViewUtils.hide(findViewById<TextView>(ViewIds.assignment_status))
            }

            if (isMeaningful(assignment.typeLabel)) {
                findViewById<TextView>(ViewIds.assignment_status2).text = assignment.typeLabel
                ViewUtils.show(findViewById<TextView>(ViewIds.assignment_status2))
            } else {
                ViewUtils.hide(findViewById<TextView>(ViewIds.assignment_status2))
            }

            // These six buttons and the due date are reset to hidden, so after the loop only the
            // views that the current options or due date call for are visible.
            ViewUtils.hide(findViewById<TextView>(ViewIds.accept_button))
            ViewUtils.hide(findViewById<TextView>(ViewIds.view_button))
            ViewUtils.hide(findViewById<TextView>(ViewIds.extra_action_button))
            ViewUtils.hide(findViewById<TextView>(ViewIds.print_button))
            ViewUtils.hide(findViewById<TextView>(ViewIds.scan_button))
            ViewUtils.hide(findViewById<TextView>(ViewIds.upload_button))
            ViewUtils.hide(findViewById<TextView>(ViewIds.assignment_due_date))

            if (isMeaningful(assignment.dueDate)) {
                ViewUtils.show(findViewById<TextView>(ViewIds.assignment_due_date))
                // The R.string.due text is formatted with the value getTypeFromDate returns for
                // the raw due date.
                findViewById<TextView>(ViewIds.assignment_due_date).text = getString(R.string.due, getTypeFromDate(assignment.dueDate))
            }
            for (option in assignment.actionOptions) {
                // Some types share a button: "esign" and "accept", "scan" and
                // "scan_disclosure_doc", and "upload" and "upload_disclosure_doc". If two options
                // map to the same button, the later option's label and listener replace the
                // earlier ones. An unknown type yields null, so that option gets no button.
                val button: TextView? = when (option.type) {
                    "esign" -> findViewById<TextView>(ViewIds.accept_button)
                    "accept" -> findViewById<TextView>(ViewIds.accept_button)
                    "view" -> findViewById(ViewIds.view_button)
                    "print" -> findViewById<TextView>(ViewIds.print_button)
                    "scan" -> findViewById(ViewIds.scan_button)
                    "upload_disclosure_doc" -> findViewById<TextView>(ViewIds.upload_button)
                    "scan_disclosure_doc" -> findViewById<TextView>(ViewIds.scan_button)
                    "upload" -> findViewById<TextView>(ViewIds.upload_button)
                    "contact" -> findViewById<TextView>(ViewIds.contact_button)
                    else -> null
                }
                button?.apply {
                    ViewUtils.show(this)
                }
                button?.text = option.label
                // Here this is the Dialog from the enclosing apply.
                button?.setOnClickListener(AssignmentClickListener(option, this@DisclosureAssignmentBottomSheet, this))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object factory {
        /**
         * Builds the sheet, fills its arguments and shows it under a fixed tag, then returns the
         * shown instance. The loan id is stored under "abstract_loan_id" only when it is non-null.
         */
        fun createAndShow(fm: FragmentManager, id: LoanId?, assignment: Assignment): DisclosureAssignmentBottomSheet {
            return DisclosureAssignmentBottomSheet()
                .apply {
                    arguments = Bundle().apply {
                        putString("assignment", assignment.toMap().toJsonString())
                        if (id != null) {
                            putParcelable("abstract_loan_id", id)
                        }
                    }
                    show(fm, "DisclosureAssignmentBottomSheet")
                }
        }
    }
}
