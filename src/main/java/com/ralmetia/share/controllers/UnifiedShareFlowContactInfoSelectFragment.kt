/*
 * Lets the user pick which phone number and email address from a share search result to copy onto
 * the person being shared with, then returns to the main share screen. onViewCreated reads the
 * search result from the activity-scoped UnifiedShareFlowViewModel, loads the target's existing
 * phone and email, and then builds one radio row per option. Tapping a row updates selectedPhone
 * or selectedEmail. The continue button writes the name and those selections to either
 * viewModel.prospect or viewModel.newPartner, depending on shareTarget. Because the view model is
 * scoped to the activity, these writes remain visible to the screen that is popped back to.
 */
package com.ralmetia.share.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.navigation.findNavController
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.StringUtils
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.show
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.app.R
import com.ralmetia.sharing.ShareSearchResult
import com.ralmetia.sharing.ShareType
import com.ralmetia.sharing.UnifiedShareFlowViewModel

class UnifiedShareFlowContactInfoSelectFragment : SNBaseFragment() {

    /**
     * Set from layoutInflater in onViewCreated; both bind methods use it, so they must run after
     * that assignment.
     */
    lateinit var inflater: LayoutInflater
    private val viewModel: UnifiedShareFlowViewModel by activityViewModels()

    /**
     * Assigned in onViewCreated; reading it before then throws, since it is lateinit.
     */
    lateinit var shareSearchResult: ShareSearchResult

    /**
     * Supplies showCurrentPhone and showCurrentEmail, which onViewCreated copies into the fields
     * below before binding.
     */
    val args: UnifiedShareFlowContactInfoSelectFragmentArgs by navArgs()

    /**
     * The value applyPhoneSelection writes; it stays empty until a row is preselected or tapped.
     * currentPhone holds the target's phone as loaded in onViewCreated.
     */
    private var selectedPhone: String = ""
    private var currentPhone: String = ""
    /**
     * Overwritten from args before binding; when false, no "current" row is offered even if
     * currentPhone is set.
     */
    private var showCurrentPhone: Boolean = true

    private var selectedEmail: String = ""
    private var currentEmail: String = ""
    private var showCurrentEmail: Boolean = true

    /**
     * Fills phone_radio_group with an optional "current" row followed by one row per search-result
     * number, and preselects the first row. When the search result has no numbers, the header and
     * group are hidden instead, which also stops the continue button from applying a phone.
     */
    private fun bindPhoneOptions() {

        // Shared click handler: unchecks whichever button in the group is checked, checks the
        // tapped row's button and records its value, so only the tapped row appears selected.
        val onPhoneSelected: (String, View) -> Unit = { phoneNumber: String, row: View ->

            requireView().findViewById<RadioGroup>(ViewIds.phone_radio_group).children.forEach { sibling ->
                if (sibling.findViewById<RadioButton>(ViewIds.radio_button).isChecked) {
                    sibling.findViewById<RadioButton>(ViewIds.radio_button).isChecked = false
                }
            }
            row.findViewById<RadioButton>(ViewIds.radio_button).isChecked = true
            selectedPhone = phoneNumber
        }

        if (shareSearchResult.phoneNumber.isNotEmpty()) {

            requireView().findViewById<TextView>(ViewIds.phone_header).show()
            requireView().findViewById<RadioGroup>(ViewIds.phone_radio_group).show()

            // use this to detect if the current phone option is the first item
            var phoneRowIndex = 1

            // The current row is added only inside this branch, so with an empty search result the
            // existing phone is not offered either. A blank phone counts as absent.
            if (currentPhone.isNotBlank() && showCurrentPhone) {

                val row = inflater.inflate(
                    R.layout.sn_radio_button,
                    requireView().findViewById<RadioGroup>(ViewIds.email_radio_group),
                    false
                )

                // phoneRowIndex is still 1 here, so this row is always checked, and selectedPhone
                // becomes currentPhone below.
                row.findViewById<RadioButton>(ViewIds.radio_button).isChecked = phoneRowIndex == 1
                row.findViewById<TextView>(ViewIds.radio_button_content).text =
                    StringUtils.formatPhoneNumberDigits(currentPhone)
                row.findViewById<TextView>(ViewIds.radio_button_label).text =
                    row.context.getString(R.string.current)

                // Both the button and the whole row route to the same handler, so tapping anywhere
                // on the row selects it.
                row.findViewById<RadioButton>(ViewIds.radio_button).setOnClickListener {
                    onPhoneSelected(
                        currentPhone,
                        row
                    )
                }
                row.setOnClickListener { onPhoneSelected(currentPhone, row) }

                selectedPhone = currentPhone

                requireView().findViewById<RadioGroup>(ViewIds.phone_radio_group).addView(row)

                phoneRowIndex++
            }

            // Each entry's first is shown as the label and its nullable second as the number, with
            // null stored as "". Example: a current phone plus two results gives indexes 1, 2 and
            // 3, so neither result row is preselected. Without a current phone, the first result
            // row is checked instead.
            shareSearchResult.phoneNumber.forEach { phoneNumber ->

                // add the new radio button
                val row = inflater.inflate(
                    R.layout.sn_radio_button,
                    requireView().findViewById<RadioGroup>(ViewIds.email_radio_group),
                    false
                )

                // check if the current option should be selected
                if (phoneRowIndex == 1) {
                    row.findViewById<RadioButton>(ViewIds.radio_button).isChecked = true
                    selectedPhone = phoneNumber.second ?: ""
                }

                //set item data
                row.findViewById<TextView>(ViewIds.radio_button_content).text =
                    StringUtils.formatPhoneNumberDigits(phoneNumber.second)
                row.findViewById<TextView>(ViewIds.radio_button_label).text = phoneNumber.first
                row.findViewById<RadioButton>(ViewIds.radio_button).setOnClickListener {
                    onPhoneSelected(
                        phoneNumber.second ?: "",
                        row
                    )
                }
                row.setOnClickListener { onPhoneSelected(phoneNumber.second ?: "", row) }
                requireView().findViewById<RadioGroup>(ViewIds.phone_radio_group).addView(row)

                phoneRowIndex++
            }

        } else {
            requireView().findViewById<RadioGroup>(ViewIds.phone_radio_group).hide()
            requireView().findViewById<TextView>(ViewIds.phone_header).hide()
        }
    }

    /**
     * Mirrors bindPhoneOptions for email_radio_group, except that addresses are shown without
     * formatting.
     */
    private fun bindEmailOptions() {

        val onEmailSelected: (String, View) -> Unit = { emailAddress: String, row: View ->

            requireView().findViewById<RadioGroup>(ViewIds.email_radio_group).children.forEach { sibling ->
                if (sibling.findViewById<RadioButton>(ViewIds.radio_button).isChecked) {
                    sibling.findViewById<RadioButton>(ViewIds.radio_button).isChecked = false
                }
            }
            row.findViewById<RadioButton>(ViewIds.radio_button).isChecked = true
            selectedEmail = emailAddress
        }

        if (shareSearchResult.email.isNotEmpty()) {

            requireView().findViewById<TextView>(ViewIds.email_header).show()
            requireView().findViewById<RadioGroup>(ViewIds.email_radio_group).show()

            // use this to detect if the current email option is the first item
            var emailRowIndex = 1

            if (currentEmail.isNotBlank() && showCurrentEmail) {

                val row = inflater.inflate(
                    R.layout.sn_radio_button,
                    requireView().findViewById<RadioGroup>(ViewIds.email_radio_group),
                    false
                )

                row.findViewById<RadioButton>(ViewIds.radio_button).isChecked = emailRowIndex == 1
                row.findViewById<TextView>(ViewIds.radio_button_content).text =
                    currentEmail
                row.findViewById<TextView>(ViewIds.radio_button_label).text =
                    getString(R.string.current)

                row.findViewById<RadioButton>(ViewIds.radio_button).setOnClickListener {
                    onEmailSelected(
                        currentEmail,
                        row
                    )
                }
                row.setOnClickListener { onEmailSelected(currentEmail, row) }

                // Preselects the current address, so continuing without a tap keeps it.
                selectedEmail = currentEmail

                requireView().findViewById<RadioGroup>(ViewIds.email_radio_group).addView(row)

                emailRowIndex++
            }

            // With no current row, the first entry here is checked and its address (or "" when
            // null) becomes selectedEmail.
            shareSearchResult.email.forEach { email ->

                // add the new radio button
                val row = inflater.inflate(
                    R.layout.sn_radio_button,
                    requireView().findViewById<RadioGroup>(ViewIds.email_radio_group),
                    false
                )

                // check if the current option should be selected
                if (emailRowIndex == 1) {
                    row.findViewById<RadioButton>(ViewIds.radio_button).isChecked = true
                    selectedEmail = email.second ?: ""
                }

                //set item data
                row.findViewById<TextView>(ViewIds.radio_button_content).text = email.second
                row.findViewById<TextView>(ViewIds.radio_button_label).text = email.first
                row.findViewById<RadioButton>(ViewIds.radio_button).setOnClickListener {
                    onEmailSelected(
                        email.second ?: "",
                        row
                    )
                }
                row.setOnClickListener { onEmailSelected(email.second ?: "", row) }

                requireView().findViewById<RadioGroup>(ViewIds.email_radio_group).addView(row)

                emailRowIndex++
            }

        } else {
            requireView().findViewById<RadioGroup>(ViewIds.email_radio_group).hide()
            requireView().findViewById<TextView>(ViewIds.email_header).hide()
        }

    }


    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectUnifiedShareFlowContactInfoSelectFragment(this)
    }

    /**
     * Routes selectedEmail to prospect for BORROWER or to newPartner for PARTNER; does nothing
     * when shareTarget is null.
     */
    fun applyEmailSelection() {
        viewModel.shareTarget?.let { shareTarget ->
            when (shareTarget) {
                ShareType.BORROWER -> viewModel.prospect.email = selectedEmail
                ShareType.PARTNER -> viewModel.newPartner.email = selectedEmail
            }
        }
    }

    /**
     * Same routing as applyEmailSelection, for the phone.
     */
    fun applyPhoneSelection() {
        viewModel.shareTarget?.let { shareTarget ->
            when (shareTarget) {
                ShareType.BORROWER -> viewModel.prospect.phone = selectedPhone
                ShareType.PARTNER -> viewModel.newPartner.phone = selectedPhone
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.unified_share_flow_contact_info_select_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inflater = layoutInflater

        // A missing selection falls back to a default ShareSearchResult rather than failing.
        shareSearchResult = viewModel.selectedItem ?: ShareSearchResult()

        showCurrentEmail = args.showCurrentEmail
        showCurrentPhone = args.showCurrentPhone

        requireView().findViewById<TextView>(ViewIds.contact_info_title).text =
            getString(
                R.string.contact_info_title_question,
                shareSearchResult.fullName
            )

        requireView().findViewById<Button>(ViewIds.continue_button)
            .setOnClickListener {

                viewModel.shareTarget?.let { shareTarget ->
                    when (shareTarget) {
                        ShareType.BORROWER -> {
                            // The first name is derived by stripping the last name off the end of
                            // fullName. For example, fullName "X Y" with lastName "Y" gives "X ",
                            // including the space. If fullName does not end with lastName it is
                            // kept whole, and a null fullName gives "".
                            viewModel.prospect.firstName =
                                shareSearchResult.fullName?.removeSuffix(shareSearchResult.lastName ?: "") ?: ""
                            viewModel.prospect.lastName = shareSearchResult.lastName ?: ""
                        }
                        ShareType.PARTNER -> {
                            viewModel.newPartner.firstName =
                                shareSearchResult.fullName?.removeSuffix(shareSearchResult.lastName ?: "") ?: ""
                            viewModel.newPartner.lastName = shareSearchResult.lastName ?: ""
                        }
                    }
                }

                // Visibility reflects whether the category had options, since the bind methods
                // hide a group when the search result had none. In that case the target's existing
                // value is left untouched.
                if (requireView().findViewById<RadioGroup>(ViewIds.phone_radio_group).isVisible) {
                    applyPhoneSelection()
                }
                if (requireView().findViewById<RadioGroup>(ViewIds.email_radio_group).isVisible) {
                    applyEmailSelection()
                }
                // Pops back to unifiedShareFlowMainFragment, keeping that destination (inclusive
                // is false) and removing this screen and any above it.
                it.findNavController()
                    .popBackStack(R.id.unifiedShareFlowMainFragment, false)
            }

        // Must run before the bind calls below, since they read currentPhone and currentEmail to
        // build the "current" rows. With a null shareTarget both stay "", so no current rows
        // appear.
        viewModel.shareTarget?.let { shareTarget ->
            when (shareTarget) {
                ShareType.BORROWER -> {
                    currentPhone = viewModel.prospect.phone
                    currentEmail = viewModel.prospect.email
                }
                ShareType.PARTNER -> {
                    currentPhone = viewModel.newPartner.phone
                    currentEmail = viewModel.newPartner.email
                }
            }
        }

        bindPhoneOptions()
        bindEmailOptions()
    }
}
