/*
 * Renders one page of a dynamic form that lives in a view model shared with the hosting activity.
 * When that view model publishes a non-null form, the observer in onViewCreated calls
 * buildFormViews. buildFormViews clears the content list and sets the page title. It then walks
 * the page's field ids, builds a widget for each field according to its type string, and collects
 * a validator per input widget. At the end it registers one combined validator in the registry
 * under this page's index, and onDestroy removes it. A build counter makes observers left by
 * earlier builds do nothing once the page is rebuilt.
 */
package com.ralmetia.forms.controllers

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.util.dpToPx
import com.ralmetia.util.hideKeyboardOnTouch
import com.ralmetia.util.isMeaningful
import com.ralmetia.util.lazyColor
import com.ralmetia.util.lazyDrawable
import com.ralmetia.common.util.showKeyboard
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.customform.CustomFormRequestsViewModel
import com.ralmetia.customform.FieldDefinition
import com.ralmetia.customform.Form
import com.ralmetia.customform.FormFieldValidator
import com.ralmetia.customform.FormFieldValidator.CountyFieldValidator
import com.ralmetia.customform.FormFieldValidator.MultiSelectFieldValidator
import com.ralmetia.customform.FormFieldValidator.SpinnerFieldValidator
import com.ralmetia.customform.FormFieldValidator.SwitchFieldValidator
import com.ralmetia.customform.FormFieldValidator.TextFieldValidator
import com.ralmetia.forms.views.CountyView
import com.ralmetia.forms.views.FormField
import com.ralmetia.forms.views.MultiSelectDialog
import com.ralmetia.forms.views.MultiSelectTextView
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.CountyLimitRepository
import com.ralmetia.pricing.controllers.OBActivity
import javax.inject.Inject

/**
 * The page number comes from the "page" argument, which newInstance writes; a fragment built
 * another way falls back to page 0.
 */
class FormPageFragment : SNBaseFragment() {

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var countyDatabase: CountyLimitRepository

    @Inject
    lateinit var validationManager: ValidatorRegistry

    @Inject
    lateinit var customResources: CustomStringProvider

    /**
     * Resolved on first access and never changes afterwards. The same value selects the page
     * definition and keys this page's validator in the registry.
     */
    val pageIndex by lazy { arguments?.getInt("page", 0) ?: 0 }

    /**
     * Activity-scoped, so every page fragment in the same activity sees the same form and page
     * stream.
     */
    private val viewModel by activityViewModels<CustomFormRequestsViewModel>()

    private val mainFgColor by lazyColor(R.color.main_fg)
    private val mainBgColor by lazyColor(R.color.main_bg)
    private val darkerGrayColor by lazyColor(R.color.darkergray)
    private val lightGrayColor by lazyColor(R.color.lightgray)
    private val clickableBlueColor by lazyColor(R.color.clickable_blue)
    private val spinnerBackground by lazyDrawable(R.drawable.spinner_background)

    /**
     * Each buildFormViews call increments this and captures the new value as buildId. Page
     * observers registered by older builds stay attached to the view lifecycle, but their buildId
     * check fails, so only the newest build reacts.
     */
    private var formBuildCount = 0

    /**
     * Gives county pickers a full-width, top-aligned, vertical box with the spinner background.
     * Padding is 20dp left, 10dp top and bottom, and 40dp right, and the layout is forced
     * left-to-right.
     */
    private fun styleChoiceLayout(choiceLayout: LinearLayout) {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.TOP
        choiceLayout.layoutParams = layoutParams
        choiceLayout.orientation = LinearLayout.VERTICAL
        choiceLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        choiceLayout.background = spinnerBackground
        choiceLayout.setPadding(dpToPx(20f, resources), dpToPx(10f, resources),
                dpToPx(40f, resources), dpToPx(10f, resources))
    }

    private fun buildFormViews(
            form: Form,
            group: ViewGroup,
            context: Context,
            shouldUseDefaultState: Boolean
    ): View {
        val buildId = ++formBuildCount
        // When hasFormatType is false for this page, the page gets an observer that hides the
        // keyboard and clears focus whenever this page becomes the current one.
        if (!form.hasFormatType(viewModel.pageCount, pageIndex)) {
            viewModel.observePage(viewLifecycleOwner, Observer { page ->
                if (page == pageIndex && buildId == formBuildCount) {
                    hideKeyboard()
                    group.clearFocus()
                }
            })
        }

        // The page definition depends on both the view model's page count and this fragment's
        // index.
        val page = form.getPageDef(viewModel.pageCount, pageIndex)
        // Filled inside the loop and captured by the registry closure below, so validation always
        // uses this build's widgets.
        val formValidators = ArrayList<FormFieldValidator>()

        // requireView is safe here because the caller runs inside a viewLifecycleOwner observer,
        // which only fires while the view exists.
        val title = requireView().findViewById<TextView>(ViewIds.themed_title)
        if (page.title.isNotBlank()) {
            title.text = page.title
            title.visibility = View.VISIBLE
            title.textSize = 22f
            title.setTextColor(mainFgColor)
        } else {
            title.visibility = View.GONE
        }

        val contentList = requireView().findViewById<LinearLayout>(ViewIds.form_content)
        // Clearing first makes a rebuild replace the previous widgets instead of appending a
        // second copy.
        contentList.removeAllViews()

        page.fieldIds.forEachIndexed { i, key ->
            val fieldDef = form.findFieldDefinition(key) ?: return@forEachIndexed
            val fieldType = fieldDef.type()

            val fieldTitle = TextView(activity).apply {
                setTypeface(Typeface.SANS_SERIF)
                textSize = 14f
                setTextColor(darkerGrayColor)
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = fieldDef.title()
            }

            // Help text is placed above the field's own title and widget; buildHtmlView returns
            // null when there is nothing worth showing.
            val htmlView = buildHtmlView(fieldDef.helpText())
            if (htmlView != null) {
                contentList.addView(htmlView)
            }

            val inflater = LayoutInflater.from(activity)

            // Each branch adds its widgets to contentList in display order. Any type string not
            // listed falls through to a plain FormField text input.
            when (fieldType) {
                "info" -> {
                    // Only the help text above is shown.
                }
                "county" -> {
                    val choiceLayout = LinearLayout(activity)
                    styleChoiceLayout(choiceLayout)
                    // The picker is seeded with two stored values, read from the form under the
                    // definition's key and its secondary key.
                    val zipKey = form.getString(fieldDef.key())
                    val stateKey = form.getString(fieldDef.secondaryKey())

                    val countyView = CountyView(requireActivity(), zipKey, stateKey)
                    // The int overload of setTextAppearance exists only from API 23. The textSize
                    // set afterwards overrides whatever size that style carries.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        countyView.setTextAppearance(R.style.TextAppearanceMedium)
                    }
                    countyView.textSize = 20f
                    countyView.isEnabled = fieldDef.isEnabled()
                    countyView.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    countyView.setTextColor(clickableBlueColor)

                    // The whole padded box opens the picker, not only the text inside it.
                    choiceLayout.setOnClickListener { countyView.showPicker() }
                    choiceLayout.addView(countyView)

                    contentList.apply {
                        addView(fieldTitle)
                        addView(choiceLayout)
                    }

                    formValidators.add(CountyFieldValidator(fieldDef, countyView))
                }
                "boolean" -> {
                    // With a blank title the hint is just the yes or no string; otherwise the
                    // title is followed by that string in parentheses.
                    val yesText = if (fieldDef.title().isBlank()) {
                        getString(R.string.yes)
                    } else {
                        "${fieldDef.title()} (${getString(R.string.yes)})"
                    }
                    val noText = if (fieldDef.title().isBlank()) {
                        getString(R.string.no)
                    } else {
                        "${fieldDef.title()} (${getString(R.string.no)})"
                    }

                    val checked = form.getBoolean(fieldDef.key())
                    // No separate title view is added for booleans, because the label lives in the
                    // switch hint. The hint colour switches to the main foreground colour only
                    // after the first toggle.
                    val switch = SwitchCompat(context).apply {
                        isEnabled = fieldDef.isEnabled()
                        isChecked = checked
                        hint = if (checked) yesText else noText
                        setOnCheckedChangeListener { _, isChecked ->
                            setHintTextColor(mainFgColor)
                            hint = if (isChecked) yesText else noText
                        }
                    }

                    contentList.addView(switch)
                    formValidators.add(SwitchFieldValidator(fieldDef, switch))
                }
                "state" -> {
                    val stateSpinnerView = inflateSpinnerLayout(inflater)
                    val stateSpinner = stateSpinnerView.findViewById<Spinner>(ViewIds.form_spinner).apply {
                        isEnabled = fieldDef.isEnabled()
                    }

                    // The built-in state array is applied at once. Otherwise states load
                    // asynchronously, and the adapter and selection are applied only when loading
                    // succeeds. On failure the spinner keeps no adapter, and the error is printed
                    // and logged.
                    if (fieldDef.usesStateList()) {
                        val states = resources.getStringArray(R.array.all_states).toList()
                        val adapter = FormSpinnerAdapter(
                                context,
                                states,
                                null,
                                fieldDef.showHint()
                        )
                        stateSpinner.adapter = adapter
                        selectDefaultState(adapter, stateSpinner, fieldDef.key(), shouldUseDefaultState)
                    } else {
                        // The subscription is registered through addDisposable, and the validator
                        // below is created immediately, before any states have arrived.
                        addDisposable(countyDatabase.loadStates().subscribe({ states ->
                            val adapter = FormSpinnerAdapter(
                                    context,
                                    states,
                                    null,
                                    fieldDef.showHint()
                            )
                            stateSpinner.adapter = adapter
                            selectDefaultState(adapter, stateSpinner, fieldDef.key(), shouldUseDefaultState)
                        }, { throwable ->
                            throwable.printStackTrace()
                            logUtils.logError(throwable)
                        }))
                    }

                    contentList.run {
                        addView(fieldTitle)
                        addView(stateSpinnerView)
                    }

                    formValidators.add(SpinnerFieldValidator(fieldDef, stateSpinnerView))
                }
                "single_choice" -> {
                    val spinnerView = inflateSpinnerLayout(inflater)
                    val spinner = spinnerView.findViewById<Spinner>(ViewIds.form_spinner).apply {
                        isEnabled = fieldDef.isEnabled()
                    }

                    val options = fieldDef.options()
                    val details = fieldDef.optionDetails()
                    val adapter = FormSpinnerAdapter(context, options, details, fieldDef.showHint(), fieldDef.indents())

                    spinner.adapter = adapter

                    // When the stored value is not among the options (-1), the spinner keeps its
                    // default position.
                    val selIndex = adapter.indexOf(form.getString(fieldDef.key()))
                    if (selIndex != -1) {
                        spinner.setSelection(selIndex)
                    }

                    // otherIndex is -1 when the field has no free-text option. When it has one,
                    // the text box starts visible only if the stored selection is that option, and
                    // the listener re-applies the same rule on every selection.
                    val otherIndex = fieldDef.otherIndex()
                    if (otherIndex != -1) {
                        spinnerView.findViewById<TextInputEditText>(ViewIds.other_text).apply {
                            setText(form.getString(fieldDef.otherKey()))
                        }
                        spinnerView.findViewById<TextInputLayout>(ViewIds.other_text_layout).apply {
                            // A null otherHint is formatted into the hint as an empty string.
                            hint = getString(R.string.custom_form_other_hint, fieldDef.otherHint() ?: "")
                            visibility = if (otherIndex == selIndex) View.VISIBLE else View.GONE
                        }
                        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                spinnerView.findViewById<TextInputLayout>(ViewIds.other_text_layout).apply {
                                    visibility = if (position == otherIndex) View.VISIBLE else View.GONE
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                    }

                    contentList.run {
                        addView(fieldTitle)
                        addView(spinnerView)
                    }

                    formValidators.add(SpinnerFieldValidator(fieldDef, spinnerView))
                }
                "multi_choice" -> {
                    // Inflated without a parent, so layout params come from contentList when the
                    // container is added.
                    val container = inflater.inflate(R.layout.multi_select_tv_container, null, false)
                    container.findViewById<MultiSelectTextView>(ViewIds.multi_select_text_view).apply {
                        val selected = form.getStringArray(fieldDef.key())
                        this.selected = selected

                        if (fieldDef.hasOther()) {
                            container.findViewById<TextInputEditText>(ViewIds.multi_select_other_text).apply {
                                setText(form.getString(fieldDef.otherKey()))
                            }
                            container.findViewById<TextInputLayout>(ViewIds.multi_select_other_layout).apply {
                                hint = getString(R.string.custom_form_other_hint, fieldDef.otherHint() ?: getString(R.string.share_other))
                                // The otherHint string doubles as the option value that reveals
                                // the free-text box. With a null otherHint the box starts hidden,
                                // while the hint text falls back to the share_other string.
                                visibility = if (fieldDef.otherHint() != null && selected.contains(fieldDef.otherHint())) View.VISIBLE else View.GONE
                            }
                        }

                        isEnabled = fieldDef.isEnabled()

                        // Each click seeds the dialog with the view's current selection, not the
                        // value stored in the form, so repeated edits build on one another.
                        setOnClickListener {
                            activity?.let { activity ->
                                val multiSelectDialog = MultiSelectDialog.create(fieldDef, container.findViewById<MultiSelectTextView>(ViewIds.multi_select_text_view).selected)
                                // The callback writes the new selection back to the view and
                                // recomputes the free-text visibility with the same otherHint rule
                                // used at build time.
                                multiSelectDialog.onSelected = { selectedVals ->
                                    container.findViewById<MultiSelectTextView>(ViewIds.multi_select_text_view).selected = selectedVals
                                    container.findViewById<TextInputLayout>(ViewIds.multi_select_other_layout).visibility = if (fieldDef.hasOther() && fieldDef.otherHint() != null && selectedVals.contains(fieldDef.otherHint()))
                                        View.VISIBLE else View.GONE
                                }
                                multiSelectDialog.show(activity.supportFragmentManager, "MultiSelectDialog")
                            }
                        }
                    }

                    contentList.run {
                        addView(fieldTitle)
                        addView(container)
                    }

                    formValidators.add(MultiSelectFieldValidator(fieldDef, container))
                }
                "agreement" -> {
                    // Unlike boolean fields, agreements add a separate title view above the
                    // switch, and their hint comes from fixed agreement strings.
                    val isAgreed = form.getBoolean(fieldDef.key())
                    val switch = SwitchCompat(context).apply {
                        elevation = 5f
                        setHint(if (isAgreed) R.string.agreement_hint_true else R.string.agreement_hint_false)
                        isChecked = isAgreed
                        setOnCheckedChangeListener { _, isChecked ->
                            setHintTextColor(mainFgColor)
                            val hint = if (isChecked) {
                                R.string.agreement_hint_true
                            } else {
                                R.string.agreement_hint_false
                            }
                            setHint(hint)
                        }
                        // These are raw pixels, not dp, unlike the other paddings in this class.
                        setPadding(0, 10, 0, 0)
                        isEnabled = fieldDef.isEnabled()
                    }
                    formValidators.add(SwitchFieldValidator(fieldDef, switch))
                    contentList.run {
                        addView(fieldTitle)
                        addView(switch)
                    }
                }
                "verification_of_assets" -> {
                    // Rendering writes to the form. An empty stored value is replaced with the
                    // manual-entry custom string before any user action.
                    val existing = form.getString(fieldDef.key())
                    if (existing.isEmpty()) {
                        val defaultValue = customResources.getCustomString("voa_1003_preview_manual")
                        form.putValue(fieldDef.key(), defaultValue)
                    }

                    val layout = inflater.inflate(R.layout.custom_form_voa, null, false)
                    val voaText = layout.findViewById<TextView>(ViewIds.voa_header_text)
                    voaText.text = fieldDef.header()

                    val voaFooter = layout.findViewById<TextView>(ViewIds.voa_footer_text)
                    voaFooter.text = fieldDef.footer()

                    val continueBtn = layout.findViewById<Button>(ViewIds.voa_primary_button)
                    continueBtn.text = fieldDef.primaryText()

                    val genericBtn = layout.findViewById<Button>(ViewIds.voa_secondary_button)
                    genericBtn.text = fieldDef.secondaryText()

                    // The primary button overwrites the value with the automatic custom string and
                    // passes the field definition to a FormActivity host. Under any other host,
                    // only the form value changes.
                    continueBtn.setOnClickListener {
                        val defaultValue = customResources.getCustomString("voa_1003_preview_automatic")
                        form.putValue(fieldDef.key(), defaultValue)
                        (activity as? FormActivity)
                                ?.onDefinitionLoaded(fieldDef)
                    }
                    // The secondary button leaves the stored value as it is and only asks a
                    // FormActivity host to advance.
                    genericBtn.setOnClickListener {
                        (activity as? FormActivity)?.onNextClicked()
                    }

                    contentList.addView(layout)
                }
                else -> {
                    // The starting text comes from formatValue, so -1 sentinels for numeric types
                    // show up as empty fields.
                    val formField = FormField(
                        context,
                        formatValue(form, fieldDef),
                        fieldDef
                    )

                    formValidators.add(TextFieldValidator(fieldDef, formField))
                    contentList.addView(formField)

                    // Autofocus applies only when the first id on the page is an auto-focus type.
                    // When the page becomes current on the newest build, the keyboard opens with
                    // the cursor at the end of the existing text.
                    if (i == 0 && fieldDef.type() in Form.autoFocusTypes) {
                        viewModel.observePage(viewLifecycleOwner, Observer { page ->
                            if (page == pageIndex && buildId == formBuildCount) {
                                formField.editText?.showKeyboard()
                                formField.editText?.setSelection(formField.text.length)
                            }
                        })
                    }
                }
            }

            // minimumHeight is in pixels. A spacer follows every field that has a definition,
            // including info fields and VOA blocks.
            val spacer = View(context).apply {
                minimumHeight = 75
            }

            contentList.addView(spacer)
        }

        // Applied to the whole root, so touching outside an input dismisses the keyboard.
        group.hideKeyboardOnTouch()

        // Every validator runs so that each field can show its own error.
        validationManager.addValidator(pageIndex) {
            var result = true

            // A missing form fails the page, and validation runs against the view model's current
            // form, not the one this build used.
            val form = viewModel.form ?: return@addValidator false
            formValidators.forEach {
                if (!form.validate(it)) {
                    result = false
                }
            }
            result
        }

        // Returns the same group it received; the callers in onViewCreated ignore the result.
        return group
    }

    private fun inflateSpinnerLayout(inf: LayoutInflater): View {
        return inf.inflate(R.layout.custom_form_spinner, null, false)
    }

    private fun buildHtmlView(text: String?): View? {
        // Text that isMeaningful rejects yields null, and the caller then adds nothing for it.
        if (!isMeaningful(text)) {
            return null
        }

        val border = LinearLayout(activity)
        border.setBackgroundColor(lightGrayColor)
        // 20px bottom margin.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 0, 0, 20)
        border.layoutParams = layoutParams
        // The 1dp padding leaves the light-gray background visible as a 1dp frame around the
        // WebView.
        border.setPadding(dpToPx(1f, resources), dpToPx(1f, resources),
                dpToPx(1f, resources), dpToPx(1f, resources))

        val browser = WebView(requireActivity())
        browser.setBackgroundColor(mainBgColor)
        if (text != null) {
            // Loaded as inline HTML with no base URL and no history URL.
            browser.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null)
        }
        browser.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        border.addView(browser)

        return border
    }

    private fun formatValue(
        form: Form,
        definition: FieldDefinition
    ): String {
        // -1 is treated as "no value" for numeric types. An integer 42 becomes "42" while -1
        // becomes "". Currency and percentage doubles go through FormField's shared formatter
        // unless equal to -1.0, and every other type is read as a string.
        return when (val key = definition.key()) {
            else -> when (definition.type()) {
                "integer" -> form.getInt(key).let {
                    if (it != -1) {
                        it.toString()
                    } else {
                        ""
                    }
                }
                "currency", "percentage" -> form.getDouble(key).let {
                    if (it != -1.0) {
                        FormField.getFormat().format(it).toString()
                    } else {
                        ""
                    }
                }
                // normal strings
                else -> form.getString(key)
            }
        }
    }

    /**
     * A stored value found in the adapter wins. Otherwise, when defaults are allowed, the STATE
     * preference is used, falling back to DEFAULT_LO_STATE. When STATE was blank it is overwritten
     * with that fallback, an empty string if both are unset. A default not present in the adapter
     * leaves the selection unchanged.
     */
    private fun selectDefaultState(
            adapter: FormSpinnerAdapter,
            stateSpinner: Spinner,
            key: String,
            shouldUseDefaultState: Boolean
    ) {
        // Reads the view model's current form, and does nothing at all when it is null.
        val form = viewModel.form ?: return
        val stateIndex = adapter.indexOf(form.getString(key))
        if (stateIndex != -1) {
            stateSpinner.setSelection(stateIndex)
        } else if (shouldUseDefaultState) {
            var state = prefs.getStringOrDefault(PrefKey.STATE)
            if (state.isNullOrBlank()) {
                state = prefs.getStringOrDefault(PrefKey.DEFAULT_LO_STATE).orEmpty()
                prefs.putOrClearString(PrefKey.STATE, state)
            }

            val defaultStateIndex = adapter.indexOf(state)
            if (defaultStateIndex != -1) {
                stateSpinner.setSelection(defaultStateIndex)
            }
        }
    }

    /**
     * Must run before the injected fields are touched; the base class decides when it is called.
     */
    override fun inject(appComponent: ScreenInjector) = appComponent.injectFormPageFragment(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Cancels exit animations of views still leaving the container, so they do not linger over
        // the new page.
        container?.clearDisappearingChildren()
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.custom_form_fragment, container, false) as ViewGroup
    }

    /**
     * Tied to fragment destruction, not view destruction, so the validator survives a view rebuild
     * until the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()

        validationManager.removeValidator(pageIndex)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Fires again on each new form, rebuilding the page through the counter logic above. Under
        // a FormActivity host, isBackAllowed decides whether default states are applied. Under an
        // OBActivity host, its form fragment's canNavigate decides instead, and nothing is built
        // when that fragment is missing.
        viewModel.observeForm(viewLifecycleOwner, Observer { form ->
            if (form == null) return@Observer

            (activity as? FormActivity)?.let { activity ->
                (view as? ViewGroup)?.let {
                    buildFormViews(form, it, activity, activity.isBackAllowed())
                }
            }

            (activity as? OBActivity)?.let { activity ->
                activity.getFormFragment()?.let { formFragment ->
                    (view as? ViewGroup)?.let {
                        buildFormViews(form, it, activity, formFragment.canNavigate())
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Stores the index under "page", the key pageIndex reads back.
         */
        fun newInstance(pageIndex: Int): FormPageFragment {
            return FormPageFragment().apply {
                arguments = Bundle().apply {
                    putInt("page", pageIndex)
                }
            }
        }
    }
}
