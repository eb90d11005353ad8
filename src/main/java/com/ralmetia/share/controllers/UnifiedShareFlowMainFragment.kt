/*
 * Drives the main screen of a share flow, where the user enters a contact's name, phone and email
 * and shares with a borrower or a partner, as chosen by shareTarget in the activity-scoped
 * UnifiedShareFlowViewModel. updateModeViews is the switch point: it restyles the two chooser
 * buttons and rebuilds the form through setUpBorrowerView or setUpPartnerView, and both of these
 * first wire the three search fields in setUpSearchFields. Each edit flows from a field's watcher
 * to viewModel.search, then to handOn, which copies the value into prospect or newPartner, and
 * then to updateButtonStates; search results come back through searchResultsLiveData into
 * populateSearchDropdown, and a picked result goes through handleSearchResult. The validate
 * methods write the flags pending, dirty, readOnly and done on the view model, and
 * updateButtonStates and the error labels read them back, so a validate call must run before the
 * button states reflect a field's validity.
 */
package com.ralmetia.share.controllers

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.nav.AppLogger
import com.ralmetia.util.StringUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.ViewUtils2
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.util.isConnected
import com.ralmetia.common.util.normalizePhoneNumber
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.sharing.ContactFieldType
import com.ralmetia.sharing.ContactProfile
import com.ralmetia.sharing.ShareSearchResult
import com.ralmetia.sharing.ShareType
import com.ralmetia.sharing.UnifiedShareFlowViewModel
import com.ralmetia.share.UnifiedShareSheet
import com.ralmetia.snui.widget.SNUIAvatar
import com.ralmetia.snui.widget.SNUICircularButton
import com.ralmetia.snui.widget.SNUIInput
import com.ralmetia.snui.widget.SNUISearchDropdown
import com.ralmetia.snui.widget.SNUISpinner
import kotlinx.coroutines.launch

/**
 * Form state lives in the activity-scoped view model rather than in this fragment, so it outlasts
 * navigation to the contact info, agent selection and customize screens. Each rebuild of the form
 * refills the fields from prospect or newPartner.
 */
class UnifiedShareFlowMainFragment: SNBaseFragment() {

    /**
     * Shared through activityViewModels with other fragments of the same activity, so values
     * written here, such as selectedItem before navigating, are visible to them.
     */
    private val viewModel: UnifiedShareFlowViewModel by activityViewModels()
    lateinit var picassoImageLoader: PicassoImageLoader
    lateinit var permissions: UserPermissions
    /**
     * Set in onViewCreated from the context's layout inflater service and used by both populate
     * methods to build rows; because it is lateinit, reading it before onViewCreated throws.
     */
    lateinit var inflater: LayoutInflater
    /**
     * Used here only to show the not-connected message when a share or skip button is tapped
     * offline.
     */
    lateinit var toaster: AppLogger

    /**
     * permissions and toaster are lateinit and are read from onViewCreated onward, so they must be
     * set by the time that runs.
     */
    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectUnifiedShareFlowMainFragment(this)
    }

    /**
     * Only inflates the layout; all wiring waits for onViewCreated, where requireView is
     * available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.unified_share_flow_main_fragment, container, false)
    }

    /**
     * Rebuilds the mode-specific form on every resume, including a return from a screen this
     * fragment navigated to, so the fields are refilled from prospect or newPartner each time.
     */
    override fun onResume() {
        super.onResume()
        updateModeViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces the lateinit inflater on every view creation, so rows built later come from the
        // current context.
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // A deep launch forces partner mode and builds its form right away. The permission chain
        // below runs afterwards, and any branch of it that assigns BORROWER overrides this choice
        // before onResume rebuilds the form.
        if (viewModel.isLaunchedDeep.value == true) {
            viewModel.shareTarget = ShareType.PARTNER
            updateModeViews()
        }

            // Only a servicer who holds both user_has_cobrand and allowCreatePartner gets the
            // borrower/partner chooser. Every other combination fixes the target at BORROWER
            // without showing the buttons here. Example: a servicer with user_has_cobrand but not
            // allowCreatePartner lands on the borrower form.
            if (permissions.isServicer) {
                if (permissions.checkPermission("user_has_cobrand")) {
                    if (permissions.checkPermission("allowCreatePartner")) {
                        //SET BORROWER SHARING BUTTON
                        val shareOptionBorrower = requireView().findViewById<SNUICircularButton>(R.id.who_option_borrower)
                        // The button starts with the default style; updateModeViews later gives
                        // the current mode's button the selected style.
                        shareOptionBorrower.label = getString(R.string.unified_share_flow_borrower)
                        shareOptionBorrower.setImageDrawable(
                            ContextCompat.getDrawable(requireContext(), R.drawable.sn_icon_home_door)
                        )
                        shareOptionBorrower.applyDefaultStyle()
                        // A tap changes only shareTarget and rebuilds the form. Values already
                        // typed stay in prospect or newPartner, so switching back refills them.
                        shareOptionBorrower.setOnClickListener {
                            viewModel.shareTarget = ShareType.BORROWER
                            updateModeViews()
                        }
                        ViewUtils.show(shareOptionBorrower)
                        //SET PARTNER SHARING BUTTON
                        val shareOptionPartner = requireView().findViewById<SNUICircularButton>(R.id.who_option_salesperson)
                        shareOptionPartner.label = getString(R.string.unified_share_flow_partner)
                        shareOptionPartner.setImageDrawable(
                            ContextCompat.getDrawable(requireContext(), R.drawable.sn_icon_case)
                        )
                        shareOptionPartner.applyDefaultStyle()
                        shareOptionPartner.setOnClickListener {
                            viewModel.shareTarget = ShareType.PARTNER
                            updateModeViews()
                        }
                        ViewUtils.show(shareOptionPartner)
                    } else {
                        viewModel.shareTarget = ShareType.BORROWER
                    }
                } else {
                    viewModel.shareTarget = ShareType.BORROWER
                }
            } else {
                viewModel.shareTarget = ShareType.BORROWER
            }

        // Results go to the dropdown of whichever field searched last. searchScope is read when
        // the results arrive, not when the search started, and a null scope drops them.
        viewModel.searchResultsLiveData.observe(viewLifecycleOwner) { profiles ->
            when (viewModel.searchScope) {
                ContactFieldType.NAME -> {
                    populateSearchDropdown(profiles, requireView().findViewById<SNUISearchDropdown>(R.id.share_name))
                }
                ContactFieldType.EMAIL -> {
                    populateSearchDropdown(profiles, requireView().findViewById<SNUISearchDropdown>(R.id.share_email))
                }
                ContactFieldType.PHONE -> {
                    populateSearchDropdown(profiles, requireView().findViewById<SNUISearchDropdown>(R.id.share_phone))
                }
                null -> {}
            }
        }
        // Requests the LO profile. The observer copies its email into prospect.sacID, using an
        // empty string when the profile is null, and keeps the profile as selectedLoProfile.
        viewModel.getLOProfile()
        viewModel.loProfile.observe(viewLifecycleOwner) {
            loProfile -> viewModel.prospect.sacID = loProfile?.email ?: ""
            viewModel.selectedLoProfile = loProfile
        }

        // Only partner tenants load the LOs list, and each emission rebuilds the selector spinner.
        if (permissions.isPartner()){
            viewModel.getLOs()
            viewModel.loProfiles.observe(viewLifecycleOwner) { profiles ->
                populateProfileSpinner(profiles)
            }
        }

    }

    /**
     * Sets the share and skip buttons and the send prompt from the current field text and the
     * validation flags; it runs no validation itself. Borrower mode needs all three fields filled
     * and neither pending nor dirty set. Partner mode needs neither readOnly nor done set and at
     * least a phone or an email, and it ignores the name. The prompt is shown exactly when the
     * buttons are disabled.
     */
    private fun updateButtonStates() {
        val shareTarget = viewModel.shareTarget

        when (shareTarget) {
            ShareType.BORROWER -> {
                // Example: name "Ana Ruiz", phone filled and email blank leaves both buttons
                // disabled in borrower mode. The same fields enable them in partner mode when
                // readOnly and done are clear.
                if (!viewModel.pending &&
                    !viewModel.dirty &&
                    requireView().findViewById<SNUISearchDropdown>(R.id.share_name).text.isNotBlank() &&
                    requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).text.isNotBlank() &&
                    requireView().findViewById<SNUISearchDropdown>(R.id.share_email).text.isNotBlank()
                ) {
                        ViewUtils.hide(requireView().findViewById<TextView>(R.id.share_send_prompt))
                        requireView().findViewById<Button>(R.id.share_button).isEnabled = true
                        requireView().findViewById<Button>(R.id.skip_button).isEnabled = true
                } else {
                    ViewUtils.show(requireView().findViewById<TextView>(R.id.share_send_prompt))
                    requireView().findViewById<Button>(R.id.share_button).isEnabled = false
                    requireView().findViewById<Button>(R.id.skip_button).isEnabled = false
                }
            }

            ShareType.PARTNER -> {
                    // readOnly is the partner email flag and done the partner phone flag;
                    // validateEmail and validatePhone set them to the negated check result.
                    if (!viewModel.readOnly &&
                        !viewModel.done &&
                        ((requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).text.isNotBlank() ||
                        requireView().findViewById<SNUISearchDropdown>(R.id.share_email).text.isNotBlank()))
                    ) {
                        ViewUtils.hide(requireView().findViewById<TextView>(R.id.share_send_prompt))
                        requireView().findViewById<Button>(R.id.share_button).isEnabled = true
                        requireView().findViewById<Button>(R.id.skip_button).isEnabled = true
                    } else {
                        ViewUtils.show(requireView().findViewById<TextView>(R.id.share_send_prompt))
                        requireView().findViewById<Button>(R.id.share_button).isEnabled = false
                        requireView().findViewById<Button>(R.id.skip_button).isEnabled = false
                }
            }
            null -> {}
        }
    }

    /**
     * Applies a picked search result. With at most one email and at most one phone, the searched
     * field is overwritten from the result and the other two fields are filled only where they are
     * still blank. Otherwise the result is stored as selectedItem and the flow navigates to
     * contact info selection. isFormValid runs at the end in every case.
     */
    private fun handleSearchResult(shareSearchResult: ShareSearchResult) {
        hideKeyboard()

        when (viewModel.searchScope) {
            ContactFieldType.NAME -> {
                //VALIDATE IF THERE ARE MULTIPLE OPTIONS
                requireView().findViewById<SNUISearchDropdown>(R.id.share_name).clearFocus()
                // Example: a result with two emails and one phone fails this test and navigates.
                // One email and no phone passes; a phone field that already had text keeps it, and
                // a blank one is set to an empty string.
                if (shareSearchResult.email.size <= 1 && shareSearchResult.phoneNumber.size <= 1) {
                    requireView().findViewById<SNUISearchDropdown>(R.id.share_name).also {
                        it.text = shareSearchResult.fullName ?: ""
                    }
                    if (requireView().findViewById<SNUISearchDropdown>(R.id.share_email).text.isBlank()) {
                        requireView().findViewById<SNUISearchDropdown>(R.id.share_email).also {
                            it.text = shareSearchResult.email.firstOrNull()?.second ?: ""
                        }
                    }
                    if (requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).text.isBlank()) {
                        requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).also {
                            it.text = shareSearchResult.phoneNumber.firstOrNull()?.second ?: ""
                        }
                    }
                } else {
                    // selectedItem carries the whole result to the next screen through the shared
                    // view model.
                    viewModel.selectedItem = shareSearchResult
                    val action = UnifiedShareFlowMainFragmentDirections.toContactInfoSelect()
                    // Any view in this fragment's hierarchy resolves the same NavController; the
                    // name label is the one used in all three branches.
                    requireView().findViewById<TextView>(R.id.name_formfield_label).findNavController().navigate(action)
                }
            }

            ContactFieldType.EMAIL -> {
                //VALIDATE IF THERE ARE MULTIPLE OPTIONS
                requireView().findViewById<SNUISearchDropdown>(R.id.share_email).clearFocus()
                if (shareSearchResult.email.size <= 1 && shareSearchResult.phoneNumber.size <= 1) {
                    requireView().findViewById<SNUISearchDropdown>(R.id.share_email).clearFocus()
                    requireView().findViewById<SNUISearchDropdown>(R.id.share_email).also {
                        it.text = shareSearchResult.email.firstOrNull()?.second ?: ""
                    }
                    if (requireView().findViewById<SNUISearchDropdown>(R.id.share_name).text.isBlank()) {
                        requireView().findViewById<SNUISearchDropdown>(R.id.share_name).also {
                            it.text = shareSearchResult.fullName ?: ""
                        }
                    }
                    if (requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).text.isBlank()) {
                        requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).also {
                            it.text = shareSearchResult.phoneNumber.firstOrNull()?.second ?: ""
                        }
                    }
                } else {
                    viewModel.selectedItem = shareSearchResult
                    // An email search passes showCurrentPhone = false and a phone search passes
                    // showCurrentEmail = false; a name search passes neither argument.
                    val action = UnifiedShareFlowMainFragmentDirections.toContactInfoSelect(showCurrentPhone = false)
                    requireView().findViewById<TextView>(R.id.name_formfield_label).findNavController().navigate(action)
                }
            }

            ContactFieldType.PHONE -> {
                //VALIDATE IF THERE ARE MULTIPLE OPTIONS
                requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).clearFocus()
                if (shareSearchResult.email.size <= 1 && shareSearchResult.phoneNumber.size <= 1) {
                    requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).clearFocus()
                    requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).also {
                        it.text = shareSearchResult.phoneNumber.firstOrNull()?.second ?: ""
                    }
                    if (requireView().findViewById<SNUISearchDropdown>(R.id.share_email).text.isBlank()) {
                        requireView().findViewById<SNUISearchDropdown>(R.id.share_email).also {
                            it.text = shareSearchResult.email.firstOrNull()?.second ?: ""
                        }
                    }
                    if (requireView().findViewById<SNUISearchDropdown>(R.id.share_name).text.isBlank()) {
                        requireView().findViewById<SNUISearchDropdown>(R.id.share_name).also {
                            it.text = shareSearchResult.fullName ?: ""
                        }
                    }
                } else {
                    viewModel.selectedItem = shareSearchResult
                    val action = UnifiedShareFlowMainFragmentDirections.toContactInfoSelect(showCurrentEmail = false)
                    requireView().findViewById<TextView>(R.id.name_formfield_label).findNavController().navigate(action)
                }
            }

            null -> {}

        }
        // Called for its side effects: it refreshes the error labels, the flags and the buttons
        // for the fields just filled.
        isFormValid()
    }

    /**
     * Rebuilds the dropdown's rows from one batch of results, or closes the popup when the batch
     * is empty. Each row highlights the matched part of the searched field. For a name search that
     * is the full name; for an email or phone search it is the first value that contains
     * searchQuery. A click on the primary text or on the whole row closes the popup and applies
     * the result.
     */
    private fun populateSearchDropdown(results: List<ShareSearchResult>, dropdown: SNUISearchDropdown) {
        if (results.isNotEmpty()) {
            dropdown.showPopUp()
            val views = results.map { result ->
                val view = inflater.inflate(R.layout.unified_share_flow_search_item, null, false)

                // Handle visibility and content based on search scope
                when (viewModel.searchScope) {
                    ContactFieldType.NAME -> {
                        //handle highlights
                        val name = view.findViewById<TextView>(R.id.search_item_primary)
                        ViewUtils2.setHighlightedText(name,StringUtils.highlightMatch(result.fullName, viewModel.searchQuery))
                        view.findViewById<TextView>(R.id.search_item_primary).setOnClickListener {
                            dropdown.dismissPopUp()
                            handleSearchResult(result)
                        }
                        //handle field for the first item
                        val phoneOrEmail = view.findViewById<TextView>(R.id.search_item_secondary)

                        // Builds the secondary line for a name search. Example: no emails and
                        // phone 5551234567 shows that phone after formatPhoneNumberDigits. Both
                        // present shows the first email, a comma and the formatted phone. Neither
                        // present hides the line and yields null, which sets empty text.
                        when {
                            result.email.isEmpty() && result.phoneNumber.isEmpty() -> {
                                ViewUtils.hide(view.findViewById<TextView>(R.id.search_item_secondary))
                                null
                            }
                            result.email.isEmpty() && result.phoneNumber.isNotEmpty() -> StringUtils.formatPhoneNumberDigits(result.phoneNumber.firstOrNull()?.second)  // Only display phone if email is empty
                            result.phoneNumber.isEmpty() && result.email.isNotEmpty() ->  result.email.firstOrNull()?.second

                            else -> {
                                // Both are present: combine email and phone
                                (result.email.firstOrNull()?.second.toString() + ", " + StringUtils.formatPhoneNumberDigits(result.phoneNumber.firstOrNull()?.second))
                            }
                        }.also {
                            phoneOrEmail.text = it?:""
                        }

                    }

                    ContactFieldType.EMAIL -> {
                        //handle highlights
                        val name = view.findViewById<TextView>(R.id.search_item_primary)
                        // Picks the first email whose value contains the query as typed, using the
                        // case-sensitive String.contains. If none matches, null is passed to
                        // highlightMatch.
                        ViewUtils2.setHighlightedText(name,StringUtils.highlightMatch(result.email.firstOrNull {it.second?.contains(viewModel.searchQuery) == true}?.second, viewModel.searchQuery))
                        view.findViewById<TextView>(R.id.search_item_primary).setOnClickListener {
                            dropdown.dismissPopUp()
                            handleSearchResult(result)
                        }
                        // For email and phone searches the secondary line shows fullName
                        // unchanged.
                        view.findViewById<TextView>(R.id.search_item_secondary).text = result.fullName
                    }

                    ContactFieldType.PHONE -> {
                        //handle highlights
                        val name = view.findViewById<TextView>(R.id.search_item_primary)
                        // Uses the same rule as the email branch: the first stored phone string
                        // that contains the query, or null.
                        ViewUtils2.setHighlightedText(name,StringUtils.highlightMatch(result.phoneNumber.firstOrNull {it.second?.contains(viewModel.searchQuery) == true}?.second, viewModel.searchQuery))
                        view.findViewById<TextView>(R.id.search_item_primary).setOnClickListener {
                            dropdown.dismissPopUp()
                            handleSearchResult(result)
                        }
                        view.findViewById<TextView>(R.id.search_item_secondary).text = result.fullName
                    }
                    null -> {}
                }
                // The whole row also applies the result, so a tap outside the primary text still
                // selects it.
                view.setOnClickListener {
                    dropdown.dismissPopUp()
                    handleSearchResult(result)
                }

                // Builds the avatar's name pair from the first word of fullName and from lastName.
                // Example: fullName "Ana Maria Ruiz" with lastName "Ruiz" gives ("Ana", "Ruiz"). A
                // null fullName or lastName becomes an empty string.
                val initials = (result.fullName?.split(" ")?.firstOrNull() ?: "") to (result.lastName ?: "")

                //Handle avatar
                view.findViewById<SNUIAvatar>(R.id.search_result_avatar)
                    .setImageUrlOrNames(result.img ?: "", initials)


                view
            }
            dropdown.setItems(views)
        } else {
            dropdown.dismissPopUp()
        }
    }

    /**
     * Fills the LO selector with one row per profile and shows a preselected entry. That entry is
     * the view model's selectedEntry if one exists, or else the first profile, which is then
     * written back to selectedEntry. With no earlier selection the list must hold at least one
     * profile, because its first element is read directly. A single prefView serves as the
     * selected display and is rewritten and reselected whenever a row is clicked.
     */
    private fun populateProfileSpinner(result: List<ContactProfile>) {

        //ONLY ENABLE THIS FOR PARTNER TENANT
        if (permissions.isPartner()) {
            ViewUtils.show(requireView().findViewById<TextView>(R.id.profile_loader_label))
            val spinner = requireView().findViewById<SNUISpinner>(R.id.lo_selector)
            ViewUtils.show(spinner)
            val previousSelection = viewModel.selectedEntry
            val pref = previousSelection?: result.get(0)
            var prefView = inflater.inflate(R.layout.spinner_icon_textview, null, false)
            prefView.findViewById<TextView>(R.id.spinner_textview).apply {
                text = pref.firstName + " " + pref.lastName
            }
            prefView.findViewById<SNUIAvatar>(R.id.avatar_profile_loader_spinner).apply {
                setImageUrlOrNames(pref.profileImgUrl, pref.firstName to pref.lastName)
            }

            //prefilled with the selected or first profile
            spinner.select(prefView, pref.guid)
            // Writing the fallback back keeps this profile on later rebuilds. It also lets the
            // borrower share button's check for a missing selectedEntry pass.
            viewModel.selectedEntry = pref

                // Rows are rebuilt from the full list on every emission, after the preselection
                // above has been applied.
                val views = result.map { profile ->
                val view = inflater.inflate(R.layout.spinner_icon_textview, null, false)
                view.findViewById<TextView>(R.id.spinner_textview).apply {
                    text = profile.firstName + " " + profile.lastName
                }
                view.findViewById<SNUIAvatar>(R.id.avatar_profile_loader_spinner).apply {
                    setImageUrlOrNames(profile.profileImgUrl, (profile.firstName to profile.lastName))
                }
                // A row click copies that profile onto the shared prefView, not onto the row
                // itself, so the selector always shows one display view.
                view.setOnClickListener {
                    prefView.findViewById<TextView>(R.id.spinner_textview).text = profile.firstName + " " + profile.lastName
                    prefView.findViewById<SNUIAvatar>(R.id.avatar_profile_loader_spinner)
                        .setImageUrlOrNames(profile.profileImgUrl, profile.firstName to profile.lastName)
                    spinner.select(prefView, profile.guid)
                    viewModel.selectedEntry = profile
                }
                view
            }
            spinner.setItems(views)
            ViewUtils.show(spinner)
        }
    }

    /**
     * Styles the chooser buttons for the current shareTarget and rebuilds that mode's form. In
     * partner mode after a deep launch, both chooser buttons are hidden, so the user cannot switch
     * to borrower. Otherwise both are shown with the partner button selected. Borrower mode
     * restyles the buttons without changing their visibility, so they stay hidden unless
     * onViewCreated showed them. A null target does nothing.
     */
    private fun updateModeViews() {
        val shareTarget = viewModel.shareTarget
        when (shareTarget) {
            ShareType.BORROWER -> {
                requireView().findViewById<SNUICircularButton>(R.id.who_option_salesperson).applyDefaultStyle()
                requireView().findViewById<SNUICircularButton>(R.id.who_option_borrower).applySelectedStyle()
                setUpBorrowerView()
            }
            ShareType.PARTNER -> {
                if(viewModel.isLaunchedDeep.value == true) {
                    ViewUtils.hide(requireView().findViewById<SNUICircularButton>(R.id.who_option_borrower))
                    ViewUtils.hide(requireView().findViewById<SNUICircularButton>(R.id.who_option_salesperson))
                    setUpPartnerView()
                } else {
                    requireView().findViewById<SNUICircularButton>(R.id.who_option_borrower).applyDefaultStyle()
                    ViewUtils.show(requireView().findViewById<SNUICircularButton>(R.id.who_option_borrower))
                    ViewUtils.show(requireView().findViewById<SNUICircularButton>(R.id.who_option_salesperson))
                    requireView().findViewById<SNUICircularButton>(R.id.who_option_salesperson).applySelectedStyle()
                    setUpPartnerView()
                }
            }
            null -> {}
        }
    }

    /**
     * Shows and wires the name, phone and email fields that both modes use. Every edit runs
     * search, handOn and updateButtonStates in that order, so the view model holds the new value
     * before the buttons are recomputed. This method runs on each form build, so the watchers and
     * focus listeners are assigned again each time.
     */
    private fun setUpSearchFields() {

        //Name Field Specification
        ViewUtils.show(requireView().findViewById<SNUISearchDropdown>(R.id.share_name))
        requireView().findViewById<SNUISearchDropdown>(R.id.share_name).apply {
            hint = context.getString(R.string.unified_share_flow_name)

            inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            textWatcher = (object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    viewModel.search(ContactFieldType.NAME, s?.toString() ?: "")
                    handOn(ContactFieldType.NAME, s?.toString() ?: "")
                    updateButtonStates()
                }
            })
            // Losing focus on the name only recomputes the buttons. A name error appears only when
            // validateName runs as part of isFormValid.
            setFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) updateButtonStates()
            })
        }

        //Phone Number Field Specification
        ViewUtils.show(requireView().findViewById<SNUISearchDropdown>(R.id.share_phone))
        requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).apply {
            hint = context.getString(R.string.unified_share_flow_phone_number)
            inputType = InputType.TYPE_CLASS_PHONE
            textWatcher = (object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    viewModel.search(ContactFieldType.PHONE, s?.toString() ?: "")
                    handOn(ContactFieldType.PHONE, s?.toString() ?: "")
                    updateButtonStates()
                }
            })
            // text is the field's text at the moment focus is lost, passed explicitly to
            // validatePhone; leaving the email field does the same through validateEmail.
            setFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) validatePhone(text)
            })
        }

        //Email Field Specification
        ViewUtils.show(requireView().findViewById<SNUISearchDropdown>(R.id.share_email))
        requireView().findViewById<SNUISearchDropdown>(R.id.share_email).apply {
            hint = context.getString(R.string.unified_share_flow_email)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            textWatcher = (object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    viewModel.search(ContactFieldType.EMAIL, s?.toString() ?: "")
                    handOn(ContactFieldType.EMAIL, s?.toString() ?: "")
                    updateButtonStates()
                }
            })
            setFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) validateEmail(text)
            })
        }

        // The note field exists only for partner tenants; the borrower share button copies its
        // text into prospect.note.
        if (permissions.isPartner()) {
            requireView().findViewById<SNUIInput>(R.id.note_input).apply {
                hint = context.getString(R.string.note_about_contact)
                ViewUtils.show(this)
            }
            ViewUtils.show(requireView().findViewById<TextView>(R.id.note_label))
        } else {
            ViewUtils.hide(requireView().findViewById<SNUIInput>(R.id.note_input))
            ViewUtils.hide(requireView().findViewById<TextView>(R.id.note_label))
        }
    }

    /**
     * Hands a typed value on to what the share steps send: the share form for a borrower, the
     * contact draft for a partner. A name splits at its last space into first and last name.
     */
    private fun handOn(field: ContactFieldType, value: String) {
        // Routing follows the mode at the time of typing, so one edit lands in prospect for a
        // borrower and in newPartner for a partner. Each mode therefore keeps its own values
        // across switches.
        val borrower = viewModel.shareTarget == ShareType.BORROWER
        when (field) {
            // Example: "  Ana Maria Ruiz " trims to "Ana Maria Ruiz" and splits into first "Ana
            // Maria" and last "Ruiz". "Cher" has no space, so first is "Cher" and last is empty.
            ContactFieldType.NAME -> value.trim().let { name ->
                val first = name.substringBeforeLast(' ', name)
                val last = name.substringAfterLast(' ', "")
                if (borrower) viewModel.prospect.apply { firstName = first; lastName = last }
                else viewModel.newPartner.apply { firstName = first; lastName = last }
            }
            ContactFieldType.EMAIL -> if (borrower) viewModel.prospect.email = value.trim() else viewModel.newPartner.email = value.trim()
            // The phone is stored through normalizePhoneNumber, while the setUp views display it
            // through formatPhoneNumberDigits when they refill the field.
            ContactFieldType.PHONE -> if (borrower) viewModel.prospect.phone = value.normalizePhoneNumber() else viewModel.newPartner.phone = value.normalizePhoneNumber()
        }
    }

    /**
     * Builds the partner form. It sets up the search fields and the error labels, hides the agent
     * chip and the include-partner link, wires the share and skip buttons, refills the fields from
     * newPartner, and shows four notification toggles with newPartner's values. isAppShareable
     * decides which action each button gets. Every action first checks connectivity and shows the
     * toaster's not-connected message when offline.
     */
    private fun setUpPartnerView() {
        setUpSearchFields()

        //ERROR MESSAGE
        requireView().findViewById<TextView>(R.id.share_phone_error).also { messageLabel ->
            messageLabel.visibility = if (viewModel.done) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(R.id.share_email_error).also { messageLabel ->
            messageLabel.visibility = if (viewModel.readOnly) View.VISIBLE else View.GONE
        }
        ViewUtils.hide(requireView().findViewById<TextView>(R.id.profile_pick_label))
        ViewUtils.hide(requireView().findViewById<View>(R.id.agent_selector))
        ViewUtils.hide(requireView().findViewById<TextView>(R.id.share_include_partner))

        ViewUtils.show(requireView().findViewById<TextView>(R.id.share_send_prompt))
        requireView().findViewById<TextView>(R.id.share_send_prompt).also { messageView ->
            messageView.text =  getString(R.string.partner_share_prompt)
        }
        ViewUtils.show(requireView().findViewById<Button>(R.id.share_button))

        // In shareable mode the button is labeled share and opens the share sheet once the form is
        // valid; the skip button is hidden further down.
        if (viewModel.isAppShareable()) {
            requireView().findViewById<Button>(R.id.share_button).also {
                it.text = getString(R.string.share_app_button)
            }
            requireView().findViewById<Button>(R.id.share_button).setOnClickListener {
                activity.let { activity ->
                    if (activity?.isConnected == true) {
                        if (isFormValid()) {
                            // This branch never calls checkIfCreated, unlike the not-shareable
                            // branch.
                            UnifiedShareSheet.createAndShow(activity.supportFragmentManager)
                        }
                    } else {
                        toaster.showToast( activity?.notConnectedMessage ?: "")
                    }
                }
            }
        } else {
            requireView().findViewById<Button>(R.id.share_button).also {
                it.text = getString(R.string.continue_button)
            }

            // In not-shareable mode the button reads continue. Validation runs inside the
            // coroutine. If checkIfCreated for newPartner's email is true, the share sheet opens
            // with true; otherwise the flow navigates to the customize screen.
            requireView().findViewById<Button>(R.id.share_button).setOnClickListener {
                activity.let { activity ->
                    if (activity?.isConnected == true) {
                        // lifecycleScope belongs to the fragment, so the block is cancelled if the
                        // fragment is destroyed before it finishes.
                        lifecycleScope.launch {
                            if (!isFormValid()) return@launch
                            if (viewModel.checkIfCreated(viewModel.newPartner.email)) {
                                UnifiedShareSheet.createAndShow(
                                    this@UnifiedShareFlowMainFragment.activity?.supportFragmentManager,
                                    true
                                )
                            } else {
                                requireView().findViewById<Button>(R.id.share_button)
                                    .findNavController()
                                    .navigate(R.id.action_unifiedShareFlowMainFragment_to_unifiedShareFlowAppCustomizeFragment)
                            }
                        }

                    } else {
                        (activity as UnifiedShareFlowActivity)
                        toaster.showToast(
                            activity?.notConnectedMessage ?: ""
                        )
                    }
                }
            }
        }

        // Skip is visible only when the app is not shareable, the opposite of the share branch
        // above.
        requireView().findViewById<Button>(R.id.skip_button).also { it.visibility =  if (!viewModel.isAppShareable()) View.VISIBLE else View.GONE}
        // Skip validates before starting the coroutine, then opens the share sheet with
        // checkIfCreated's result for newPartner's email and never navigates to the customize
        // screen.
        requireView().findViewById<Button>(R.id.skip_button).setOnClickListener {
            activity.let { activity ->
                if (activity?.isConnected == true) {
                    if (isFormValid()) {
                        lifecycleScope.launch {
                            UnifiedShareSheet.createAndShow(
                                this@UnifiedShareFlowMainFragment.activity?.supportFragmentManager,
                                viewModel.checkIfCreated(viewModel.newPartner.email))
                        }
                    }
                } else {
                    (activity as UnifiedShareFlowActivity)
                    toaster.showToast(
                        activity?.notConnectedMessage ?: ""
                    )
                }
            }
        }

        // Refills the fields from newPartner. If both name parts are blank the field is cleared;
        // otherwise first and last are joined by a space. Example: first "Cher" with an empty last
        // shows "Cher ", which handOn trims back to "Cher" on the next edit.
        requireView().findViewById<SNUISearchDropdown>(R.id.share_name).also{
            if (viewModel.newPartner.firstName.isBlank() && viewModel.newPartner.lastName.isBlank()) {
                it.text = ""
            } else it.text = viewModel.newPartner.firstName + " " + viewModel.newPartner.lastName
        }

        if (!viewModel.newPartner.email.isBlank()) {
            requireView().findViewById<SNUISearchDropdown>(R.id.share_email).also{
                it.text = viewModel.newPartner.email
            }
            // A refilled value is validated at once, so the partner flags and error labels match
            // what is shown; a blank field is left unvalidated.
            validateEmail()
        } else {
            requireView().findViewById<SNUISearchDropdown>(R.id.share_email).also{
                it.text = ""
            }
        }

        if (!viewModel.newPartner.phone.isBlank()) {
            requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).also {
                // Stored digits are displayed through formatPhoneNumberDigits, and handOn
                // normalizes them again on the next edit.
                it.text = StringUtils.formatPhoneNumberDigits(viewModel.newPartner.phone)
            }
            validatePhone()
        } else {
            requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).also{
                it.text = ""
            }
        }


        // The toggles display newPartner's current choices. The listeners that write changes back
        // are attached in setUpBorrowerView.
        ViewUtils.show(requireView().findViewById<ToggleButton>(R.id.email_about_install))
        requireView().findViewById<ToggleButton>(R.id.email_about_install).also {
            it.isChecked = viewModel.newPartner.emailAboutInstall
        }
        ViewUtils.show(requireView().findViewById<TextView>(R.id.email_install_push_toggle_label))

        ViewUtils.show(requireView().findViewById<ToggleButton>(R.id.email_about_milestone))
        requireView().findViewById<ToggleButton>(R.id.email_about_milestone).also {
            it.isChecked = viewModel.newPartner.emailAboutMilestone
        }
        ViewUtils.show(requireView().findViewById<TextView>(R.id.email_milestone_push_toggle_label))

        ViewUtils.show(requireView().findViewById<ToggleButton>(R.id.notify_about_milestone))
        requireView().findViewById<ToggleButton>(R.id.notify_about_milestone).also {
            it.isChecked = viewModel.newPartner.notifyAboutMilestone
        }
        ViewUtils.show(requireView().findViewById<TextView>(R.id.share_milestone_push_toggle_label))

        ViewUtils.show(requireView().findViewById<ToggleButton>(R.id.notify_about_document))
        requireView().findViewById<ToggleButton>(R.id.notify_about_document).also {
            it.isChecked = viewModel.newPartner.notifyAboutDocument
        }
        ViewUtils.show(requireView().findViewById<TextView>(R.id.share_document_push_toggle_label))


    }

    /**
     * Builds the borrower form. It sets up the search fields and the error labels, shows the
     * borrower prompt and the share button, refills the fields from prospect, and shows either the
     * agent chip or the include-partner link. It also attaches listeners to the four toggles and
     * then hides them. The skip button is always hidden in this mode.
     */
    private fun setUpBorrowerView() {

        setUpSearchFields()

        //ERROR MESSAGE
        requireView().findViewById<TextView>(R.id.share_phone_error).also { messageLabel ->
            messageLabel.visibility = if (viewModel.dirty) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(R.id.share_email_error).also { messageLabel ->
            messageLabel.visibility = if (viewModel.pending) View.VISIBLE else View.GONE
        }


        ViewUtils.show(requireView().findViewById<TextView>(R.id.share_send_prompt)).also {
            requireView().findViewById<TextView>(R.id.share_send_prompt).also { messageView ->
                messageView.text = getString(R.string.borrower_share_prompt_text)
            }
        }

        requireView().findViewById<Button>(R.id.share_button).let {
            ViewUtils.show(it)
            requireView().findViewById<Button>(R.id.share_button).also { sendBtn ->
                sendBtn.isEnabled =  !(viewModel.prospect.email.isBlank() && viewModel.prospect.phone.isBlank())
                sendBtn.text = getString(R.string.share_app_button)
            }
        }.also {
            requireView().findViewById<Button>(R.id.share_button).setOnClickListener {
                activity.let { activity ->
                    if (activity?.isConnected == true) {
                        // For a partner tenant, a visible LO selector with no selectedEntry blocks
                        // the share and shows the selector error before any validation runs.
                        if (permissions.isPartner()) {
                            if (requireView().findViewById<SNUISpinner>(R.id.lo_selector).visibility == View.VISIBLE && viewModel.selectedEntry == null) {
                                ViewUtils.show(requireView().findViewById<TextView>(R.id.lo_selector_error))
                                return@setOnClickListener
                            }
                        }
                        if (isFormValid()) {
                            if(permissions.isPartner()) {
                                // The note is read from the field at share time; it is not tracked
                                // per edit.
                                viewModel.prospect.note = requireView().findViewById<SNUIInput>(R.id.note_input).text
                            }
                            // Sending follows what prospect holds. Phone and email together open
                            // the share sheet, email only calls shareAppEmail, and phone only
                            // calls shareAppText. If none of these holds, nothing is sent.
                            if (viewModel.prospect.hasPhoneAndEmail) {
                                UnifiedShareSheet.createAndShow(activity.supportFragmentManager)
                            } else if (viewModel.prospect.hasEmailOnly) {
                                viewModel.shareAppEmail()
                            } else if(viewModel.prospect.hasPhoneOnly) {
                                viewModel.shareAppText()
                            }
                        }

                    } else {
                        toaster.showToast( activity?.notConnectedMessage ?: "")
                    }
                }

            }
        }

        ViewUtils.hide(requireView().findViewById<Button>(R.id.skip_button))


        // Refills the fields from prospect in the same way the partner form refills from
        // newPartner, including the joined name and the formatted phone.
        if (viewModel.prospect.firstName.isBlank() &&
            viewModel.prospect.lastName.isBlank()
        ) {
            requireView().findViewById<SNUISearchDropdown>(R.id.share_name).also{
                it.text =  ""
            }
        } else {
            requireView().findViewById<SNUISearchDropdown>(R.id.share_name).also{
                it.text =  viewModel.prospect.firstName + " " + viewModel.prospect.lastName
            }
        }

        if (viewModel.prospect.email.isNotBlank()) {
            requireView().findViewById<SNUISearchDropdown>(R.id.share_email).also{
                it.text = viewModel.prospect.email
            }
            validateEmail()
        } else {
            requireView().findViewById<SNUISearchDropdown>(R.id.share_email).also{
                it.text = ""
            }
        }

        if (viewModel.prospect.phone.isNotBlank()) {
            requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).also{
                it.text = StringUtils.formatPhoneNumberDigits(viewModel.prospect.phone)
            }
            validatePhone()
        } else{
            requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).also{
                it.text = ""
            }
        }



        // With a contact set, a cobranded servicer sees a chip with the contact's name and avatar,
        // which can be tapped to pick another agent or cleared. A partner tenant with a contact
        // only loads the share content. With no contact, the include-partner link is shown only to
        // cobranded servicers.
        if (viewModel.contact != null && permissions.isServicer && permissions.checkPermission(
                "user_has_cobrand")) {
            // The share content is requested every time the borrower form is built while a contact
            // is set.
            viewModel.getShareContent(viewModel.contact)
            ViewUtils.show(requireView().findViewById<TextView>(R.id.profile_pick_label))
            ViewUtils.show(requireView().findViewById<View>(R.id.agent_selector)).also {
                requireView().findViewById<TextView>(R.id.included_agent_name).also {
                    it.text = viewModel.contact?.displayName
                }

                requireView().findViewById<SNUIAvatar>(R.id.agent_avatar).also {
                    val profileUrl = viewModel.contact?.profileImgUrl ?: ""
                    // A missing first or last name becomes an empty string in the pair passed to
                    // the avatar.
                    val name = ((viewModel.contact?.firstName ?: "") to (viewModel.contact?.lastName ?: ""))
                    it.setImageUrlOrNames(profileUrl, name)
                }

                // The chip and the include-partner link both lead to the same agent selection
                // screen.
                requireView().findViewById<View>(R.id.agent_selector).setOnClickListener {
                    requireView().findViewById<View>(R.id.agent_selector)
                        .findNavController()
                        .navigate(R.id.action_unifiedShareFlowMainFragment_to_unifiedShareFlowAgentSelectionFragment)
                }

                // Clearing drops both contact and selectedItem and swaps the chip for the
                // include-partner link without rebuilding the form.
                requireView().findViewById<ImageView>(R.id.agent_clear).setOnClickListener {
                    viewModel.contact = null
                    viewModel.selectedItem = null
                    ViewUtils.show(requireView().findViewById<TextView>(R.id.share_include_partner))
                    ViewUtils.hide(requireView().findViewById<TextView>(R.id.profile_pick_label))
                    ViewUtils.hide(requireView().findViewById<View>(R.id.agent_selector))
                }
            }
        } else if (viewModel.contact != null && permissions.isPartner()) {
            viewModel.getShareContent(viewModel.contact)
        } else {
            requireView().findViewById<TextView>(R.id.share_include_partner).also {
                it.visibility = if (permissions.isServicer && permissions.checkPermission(
                        "user_has_cobrand")) View.VISIBLE else View.GONE
            }
        }

        // This listener is set in every branch, including those where the link is hidden.
        requireView().findViewById<TextView>(R.id.share_include_partner).setOnClickListener {
            requireView().findViewById<TextView>(R.id.share_include_partner)
                .findNavController()
                .navigate(R.id.action_unifiedShareFlowMainFragment_to_unifiedShareFlowAgentSelectionFragment)
        }

        //SETUP TOGGLES
        requireView().findViewById<ToggleButton>(R.id.email_about_install).also {
            // These are the only listeners in this fragment that copy toggle changes into
            // newPartner. The toggles are hidden here and shown by setUpPartnerView.
            it.setOnCheckedChangeListener { _, isChecked ->
                     viewModel.newPartner.emailAboutInstall = isChecked
            }
        }

        requireView().findViewById<ToggleButton>(R.id.email_about_milestone).also {
            it.setOnCheckedChangeListener { _, isChecked ->
                viewModel.newPartner.emailAboutMilestone = isChecked
            }
        }

        requireView().findViewById<ToggleButton>(R.id.notify_about_milestone).also {
            it.setOnCheckedChangeListener { _, isChecked ->
                viewModel.newPartner.notifyAboutMilestone = isChecked
            }
        }

        requireView().findViewById<ToggleButton>(R.id.notify_about_document).also {
            it.setOnCheckedChangeListener { _, isChecked ->
                viewModel.newPartner.notifyAboutDocument = isChecked
            }
        }
        //HIDE TOGGLES
        ViewUtils.hide(requireView().findViewById<ToggleButton>(R.id.email_about_install))
        ViewUtils.hide(requireView().findViewById<TextView>(R.id.email_install_push_toggle_label))
        ViewUtils.hide(requireView().findViewById<ToggleButton>(R.id.email_about_milestone))
        ViewUtils.hide(requireView().findViewById<TextView>(R.id.email_milestone_push_toggle_label))
        ViewUtils.hide(requireView().findViewById<ToggleButton>(R.id.notify_about_milestone))
        ViewUtils.hide(requireView().findViewById<TextView>(R.id.share_milestone_push_toggle_label))
        ViewUtils.hide(requireView().findViewById<ToggleButton>(R.id.notify_about_document))
        ViewUtils.hide(requireView().findViewById<TextView>(R.id.share_document_push_toggle_label))

    }

    /**
     * Only partner mode requires a name. In borrower mode, or with a null target, it reports valid
     * and hides the error, although updateButtonStates still needs a name in borrower mode.
     * Example: a blank name in partner mode shows share_name_error and returns false.
     */
    private fun validateName(): Boolean {
        val shareTarget = viewModel.shareTarget
        val isNameValid = shareTarget != ShareType.PARTNER || requireView().findViewById<SNUISearchDropdown>(R.id.share_name).text.isNotBlank()
        requireView().findViewById<TextView>(R.id.share_name_error).also {messageLabel ->
            messageLabel.visibility = if (isNameValid) View.GONE else View.VISIBLE
        }
        // Recomputing here means every isFormValid call refreshes the buttons at least once.
        updateButtonStates()
        return isNameValid
    }

    /**
     * Checks the given email or, when none is passed, the email field's text. The negated result
     * is stored in pending for a borrower or in readOnly for a partner, so true in either flag
     * means the last check failed. It also sets the error label and recomputes the buttons. Focus
     * loss passes the field text, while refills and isFormValid pass nothing.
     */
    private fun validateEmail(email: String?= null): Boolean {
        val emailToCheck = email ?: requireView().findViewById<SNUISearchDropdown>(R.id.share_email).text
        val positive = StringUtils.isValidEmail(emailToCheck)
        when (viewModel.shareTarget) {
            ShareType.BORROWER -> viewModel.pending = !positive
            ShareType.PARTNER -> viewModel.readOnly = !positive
            null -> {}
        }
        requireView().findViewById<TextView>(R.id.share_email_error).also {messageLabel ->
            messageLabel.visibility = if (positive) View.GONE else View.VISIBLE
        }
        updateButtonStates()
        return positive
    }

    /**
     * Validates the current mode and reports whether sharing may proceed; each validate call
     * updates labels, flags and buttons as a side effect. In borrower mode, && stops at the first
     * failure, so later fields keep their previous labels and flags.
     */
    private fun isFormValid() : Boolean{
        val shareTarget = viewModel.shareTarget
        return when (shareTarget) {
            ShareType.BORROWER -> validateName() && validatePhone() && validateEmail()
            ShareType.PARTNER -> {
                // Partner mode needs a name and at least one of email or phone. If both are blank
                // the result stays false, and when both are filled both must pass.
                var isValid = false
                // Example: a valid email with a blank phone gives true. A valid phone with a blank
                // email gives true && (false || true), which is true. An invalid email sets false,
                // then a valid phone gives true && (false || false), which is false.
                if (requireView().findViewById<SNUISearchDropdown>(R.id.share_email).text.isNotBlank()) {
                    isValid = validateEmail()
                }
                if (requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).text.isNotBlank()) {
                    isValid = validatePhone() && (isValid || requireView().findViewById<SNUISearchDropdown>(R.id.share_email).text.isBlank())
                }
                validateName() && isValid
            }
            null -> false
        }

    }

    /**
     * Works like validateEmail for the phone. It checks the given text, or the phone field,
     * through isValidPhoneNumber with the current context, and stores the negated result in dirty
     * for a borrower or in done for a partner. It then updates the error label and the buttons.
     */
    private fun validatePhone(phone: String? = null): Boolean {
        val phoneToCheck = phone ?: requireView().findViewById<SNUISearchDropdown>(R.id.share_phone).text
        val validation = StringUtils.isValidPhoneNumber(phoneToCheck, requireContext())
        when (viewModel.shareTarget) {
            ShareType.BORROWER -> viewModel.dirty = !validation
            ShareType.PARTNER -> viewModel.done = !validation
            null -> {}
        }
        requireView().findViewById<TextView>(R.id.share_phone_error).also {messageLabel ->
            messageLabel.visibility = if (validation) View.GONE else View.VISIBLE
        }
        updateButtonStates()
        return validation
    }

    // Enables the share and skip buttons once the contact draft has email, phone and company
    fun updateShareButtonEnabled() {
        // The name is not part of this check, and unlike updateButtonStates it ignores the
        // validation flags and the mode.
        val isEnabled = viewModel.newPartner.email.isNotBlank() &&
                viewModel.newPartner.phone.isNotBlank() &&
                viewModel.newPartner.company.isNotBlank()
        requireView().findViewById<Button>(R.id.share_button).isEnabled = isEnabled
        requireView().findViewById<Button>(R.id.skip_button).isEnabled = isEnabled
    }


}
