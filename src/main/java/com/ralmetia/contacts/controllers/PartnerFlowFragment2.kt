/*
 * Shows a form for a partner contact and saves it through the injected repository. The form is
 * filled either from the view model's incoming filter request or from the view model's current
 * partner. Both buttons first run validateForm, then use currentPartner to copy the field values
 * into the view model's partner. They send that partner to updatePartner on the io scheduler and
 * handle the result on the main thread. The continue button stores the saved partner and calls
 * moveNext, while the quick setup button shows a toast, stores it, hides the keyboard and finishes
 * the activity. Failures and the completion handler both go to handleSaveError, and isEditMode
 * decides the titles, labels and messages from the partner's type.
 */
package com.ralmetia.contacts.controllers

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.contacts.ContactParser
import com.ralmetia.contacts.Contact
import com.ralmetia.contact.serialization.ContactRepository2 as ContactRepository
import com.ralmetia.loans.client.appresources.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import javax.inject.Inject
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Form for creating or editing a partner contact.
 */
class PartnerFlowFragment2 : ShareMockupFragment() {
    /**
     * Filled by the appComponent.inject call in inject(). Any click handler that runs before
     * injection throws an UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var contactsRepository: ContactRepository

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun refreshMockups() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_partner_flow1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    /**
     * Writes the current field values into the view model's partner object in place and returns
     * that same object, so the view model already holds the edits before the save is sent.
     */
    private fun currentPartner(): Contact.Partner {
        // Read all fields from view. May have changed them
        val partner = viewModel.partner

        with(requireView()) {
            partner.firstName = "${findViewById<TextInputEditText>(ViewIds.partner_first_name).text}"
            partner.lastName = "${findViewById<TextInputEditText>(ViewIds.partner_last_name).text}"

            partner.mobileNumber = "${findViewById<TextInputEditText>(ViewIds.partner_mobile_number).text}"

            // The email is overwritten only when not in edit mode or when the stored email is
            // invalid. For example, when editing a partner whose stored email is valid, the field
            // text is ignored. This matches the field being disabled in edit mode.
            if (!ContactParser.isUsable(partner.type) || !StringUtils.isValidEmail(partner.email)) {
                partner.email = "${findViewById<TextInputEditText>(ViewIds.partner_email).text}"
            }

            // Switch states are always read back, even when the form was filled from the filter,
            // which leaves the switches untouched.
            partner.isEmailForAppUsage = findViewById<Switch>(ViewIds.email_for_app_usage_switch).isChecked

            partner.isEmailMilestoneUpdates = findViewById<Switch>(ViewIds.email_milestone_updates_switch).isChecked

            partner.isMilestoneAlert = findViewById<Switch>(ViewIds.send_alert_for_milestone_switch).isChecked
            partner.isDocumentAlert = findViewById<Switch>(ViewIds.send_alert_for_document_switch).isChecked
        }

        return partner
    }

    /**
     * Runs once from onViewCreated, so all findViewById calls here need the inflated
     * fragment_partner_flow1 layout.
     */
    private fun setupViews() {

        if (isEditMode()) {
            requireView().findViewById<TextView>(ViewIds.partner_title).setText(R.string.contact_partner_edit_partner_title)
        } else {
            requireView().findViewById<TextView>(ViewIds.partner_title).setText(R.string.contact_partner_add_partner_title)
        }

        // Format the phone number as it is typed
        requireView().findViewById<TextInputEditText>(ViewIds.partner_mobile_number).addTextChangedListener(PhoneNumberFormattingTextWatcher())

        // A non-null filter takes priority over the stored partner. In that branch the switches
        // and the enabled state of the email field are left at their layout defaults.
        val incomingRequest = viewModel.filter

        if (incomingRequest != null) {
            requireView().findViewById<TextInputEditText>(ViewIds.partner_first_name).setText(incomingRequest.firstName)
            requireView().findViewById<TextInputEditText>(ViewIds.partner_last_name).setText(incomingRequest.lastName)
            requireView().findViewById<TextInputEditText>(ViewIds.partner_email).setText(incomingRequest.email)
            requireView().findViewById<TextInputEditText>(ViewIds.partner_mobile_number).setText(incomingRequest.phone)
        } else {
            // Prefill from current partner
            val partner = viewModel.partner
            with(requireView()) {
                findViewById<TextInputEditText>(ViewIds.partner_first_name).setText(partner.firstName)
                findViewById<TextInputEditText>(ViewIds.partner_last_name).setText(partner.lastName)
                findViewById<TextInputEditText>(ViewIds.partner_email).setText(partner.email)
                // Edit mode locks the email, which matches currentPartner keeping a valid stored
                // email.
                findViewById<TextInputEditText>(ViewIds.partner_email).isEnabled = !isEditMode()    // Only disable if existing partner

                findViewById<TextInputEditText>(ViewIds.partner_mobile_number).setText(partner.mobileNumber)
                findViewById<Switch>(ViewIds.email_for_app_usage_switch).isChecked = partner.isEmailForAppUsage
                findViewById<Switch>(ViewIds.email_milestone_updates_switch).isChecked = partner.isEmailMilestoneUpdates
                findViewById<Switch>(ViewIds.send_alert_for_milestone_switch).isChecked = partner.isMilestoneAlert
                findViewById<Switch>(ViewIds.send_alert_for_document_switch).isChecked = partner.isDocumentAlert
            }
        }

        // The save goes into addDisposable so the subscription can be disposed with the fragment,
        // and the view is touched only on the main thread.
        requireView().findViewById<Button>(ViewIds.continue_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // First validation
                if (!validateForm()) return

                // Save the partner
                addDisposable(
                    contactsRepository.updatePartner(currentPartner())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // Logged on every successful save from this button, in both add
                                // and edit mode, unlike the quick setup button.
                                logUtils.logEvent("CONTACT_create_new_partner")

                                // The repository's returned partner replaces the edited object
                                // before moveNext runs, so later steps see the saved version.
                                viewModel.partner = it
                                viewModel.moveNext()
                            },
                            {
                                handleSaveError(it)
                            },
                            {
                                // The third handler runs when the stream completes, which is
                                // reported as a failed create regardless of mode.
                                handleSaveError(Exception("Unable to create partner contact"))
                            }
                        )
                )
            }
        })

        // The label depends on the mode: "save and finish" when editing, "skip full setup" when
        // adding.
        requireView().findViewById<Button>(ViewIds.quick_setup_button).text = if (isEditMode()) {
            getString(R.string.contact_partner_save_and_finish)
        } else {
            getString(R.string.contact_partner_skip_full_setup_button)
        }

        requireView().findViewById<Button>(ViewIds.quick_setup_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // First validation
                if (!validateForm()) return
                // Save the partner
                addDisposable(
                    contactsRepository.updatePartner(currentPartner())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { partner ->
                                activity?.let {
                                    // isEditMode is checked before viewModel.partner is replaced
                                    // below, so the message reflects the mode the form was opened
                                    // in.
                                    UiUtils.toastLongText(
                                        it, resources.getString(
                                            if (isEditMode())
                                                R.string.contact_partner_partner_saved
                                            else
                                                R.string.contact_partner_new_partner_created
                                        )
                                    )
                                }
                                viewModel.partner = partner
                                // Only new partners are logged from this button.
                                if (!isEditMode()) {
                                    logUtils.logEvent("CONTACT_create_new_partner")
                                }
                                // The keyboard is hidden before finish so it does not stay up over
                                // the next screen.
                                hideKeyboard()
                                activity?.finish()
                            },
                            {
                                handleSaveError(it)
                            },
                            {
                                // The completion message is chosen by the current mode, because no
                                // saved partner has replaced viewModel.partner on this path.
                                if (isEditMode()) {
                                    handleSaveError(Exception("Unable to update partner contact"))
                                } else {
                                    handleSaveError(Exception("Unable to create partner contact"))
                                }
                            }
                        )
                )
            }
        })
    }

    /**
     * Depends only on the type of the view model's partner, so every mode-based choice in this
     * class changes as soon as viewModel.partner is replaced.
     */
    private fun isEditMode(): Boolean {
        return ContactParser.isUsable(viewModel.partner.type)
    }

    /**
     * For an HTTP 400 whose error body is JSON with a non-blank "error" string, that string is
     * shown and the method returns. For example, a body with error "Email already used" is toasted
     * as is. Any other status, a missing body, a blank reason or a parse exception falls through
     * to logging and the generic mode-based message.
     */
    private fun handleSaveError(throwable: Throwable) {
        if (throwable is HttpException) {
            if (throwable.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                try {
                    val body: ResponseBody? = throwable.response()?.errorBody()
                    if (body != null) {
                        // An OkHttp ResponseBody can be read only once, so the body text is taken
                        // a single time here.
                        val json = JSONObject(body.string())
                        val reason: String = JsonUtils.getString(json, "error")
                        if (reason.isNotBlank()) {
                            // Show user the error
                            activity?.let {
                                UiUtils.toastLongText(it, reason)
                            }
                            return
                        }
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }

        throwable.printStackTrace()

        // Only the fallback path is logged. A server reason shown above returns before this line.
        logUtils.logError(throwable)

        val message = if (isEditMode())
            R.string.contact_partner_error_updating_contact
        else
            R.string.contact_partner_error_creating_new_contact

        // With no attached activity, nothing is shown, but the error is still printed and logged.
        activity?.let {
            UiUtils.toastLongText(it, resources.getString(message))
        }
    }

    /**
     * Checks all four fields without stopping at the first failure, so every invalid field shows
     * its error at once. A field that passes has its previous error cleared.
     */
    private fun validateForm(): Boolean {
        var isValid = true

        with(requireView()) {
            if (findViewById<TextInputEditText>(ViewIds.partner_first_name).text.isNullOrBlank()) {
                findViewById<TextInputLayout>(ViewIds.first_name_layout).error = getString(R.string.basic_need_first_name)
                isValid = false
            } else {
                findViewById<TextInputLayout>(ViewIds.first_name_layout).error = null
            }
            if (findViewById<TextInputEditText>(ViewIds.partner_last_name).text.isNullOrBlank()) {
                findViewById<TextInputLayout>(ViewIds.last_name_layout).error = getString(R.string.basic_need_last_name)
                isValid = false
            } else {
                findViewById<TextInputLayout>(ViewIds.last_name_layout).error = null
            }
            // Phone validity is judged by StringUtils with the context, after the watcher has
            // formatted the text.
            if (!StringUtils.isValidPhoneNumber("${findViewById<TextInputEditText>(ViewIds.partner_mobile_number).text}", requireContext())) {
                findViewById<TextInputLayout>(ViewIds.mobile_number_layout).error = getString(R.string.basic_need_phone_number)
                isValid = false
            } else {
                findViewById<TextInputLayout>(ViewIds.mobile_number_layout).error = null
            }
            if (!StringUtils.isValidEmail("${findViewById<TextInputEditText>(ViewIds.partner_email).text}")) {
                findViewById<TextInputLayout>(ViewIds.email_layout).error = getString(R.string.basic_need_email)
                isValid = false
            } else {
                findViewById<TextInputLayout>(ViewIds.email_layout).error = null
            }
        }
        return isValid
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
