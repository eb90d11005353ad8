/*
 * Binds one AuthenticationField to a RecyclerView row, with one holder per kind of row: text
 * input, radio group, spinner with HTML text, and agreement switch with HTML text. Rows are
 * reused, so each bind first clears the listeners, child views and filters that an earlier bind
 * left behind. It then shows defaultValue and passes the value the user picks or types to
 * onValueChanged as a string. Only the text row reads nextIsDone and shouldFocus, and it calls its
 * onDone when the keyboard's Done action fires. Every holder shows the field's error text at the
 * end of bind.
 */
package com.ralmetia.auth.models

import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.ViewIds
import com.ralmetia.forms.controllers.FormSpinnerAdapter
import com.ralmetia.util.StringUtils
import com.ralmetia.loans.client.s__54020.R

/**
 * Sealed, so the row kinds are fixed to the four nested holders and a when over them can be
 * exhaustive.
 */
sealed class FormFieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * May be called many times on the same holder. onValueChanged receives the chosen or typed
     * value as a string.
     */
    abstract fun bind(field: AuthenticationField, defaultValue: String?, nextIsDone: Boolean, shouldFocus: Boolean, onValueChanged: (String) -> Unit)

    // Text input field whose hint and error text are shown by a TextInputLayout
    class TextFieldViewHolder(private val fieldView: TextInputLayout, val onDone: () -> Unit) : FormFieldViewHolder(fieldView) {
        // Keeps the listener added by the last bind so the next bind can remove it; otherwise a
        // reused row would keep reporting to earlier callbacks.
        private var textWatcher: TextWatcher? = null
        // Keeps the phone formatter added by the last bind so it can be removed when the row is
        // rebound to another field type.
        private var phoneWatcher: TextWatcher? = null

        private fun showError(error: String?) {
            fieldView.error = StringUtils.resolveViewResourceString(error, fieldView)
        }

        // Returns null for types not listed. The caller then leaves the EditText's input type as
        // it was.
        private fun inputTypeFor(field: AuthenticationField): Int? {
            return when(field.type) {
                AuthenticationField.FieldType.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                AuthenticationField.FieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                AuthenticationField.FieldType.INTEGER -> InputType.TYPE_CLASS_NUMBER
                AuthenticationField.FieldType.PHONE -> InputType.TYPE_CLASS_PHONE
                AuthenticationField.FieldType.NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                else -> null
            }
        }

        override fun bind(field: AuthenticationField, defaultValue: String?, nextIsDone: Boolean, shouldFocus: Boolean, onValueChanged: (String) -> Unit) {
            fieldView.hint = field.hint

            val editText = fieldView.editText
            editText?.let {
                // The old watcher is removed before setText, so loading defaultValue is not
                // reported to the earlier callback.
                textWatcher?.let { watcher -> it.removeTextChangedListener(watcher) }
                it.setText(defaultValue)

                // Focus is requested on the layout, not on the EditText.
                if (shouldFocus)
                    fieldView.requestFocus()

                // Assign input type based on field type
                val inputType = inputTypeFor(field)
                inputType?.let { type -> it.inputType = type }

                // Enable phone formatting for phone-type fields
                if (inputType == InputType.TYPE_CLASS_PHONE) {
                    // The 14-character cap counts every character in the box, including separators
                    // that the formatter inserts.
                    it.filters = arrayOf(InputFilter.LengthFilter(14))
                    // Removing the previous formatter before adding a new one keeps a single
                    // formatter on the EditText.
                    phoneWatcher?.let { watcher -> it.removeTextChangedListener(watcher) }
                    val formatter = PhoneNumberFormattingTextWatcher()
                    phoneWatcher = formatter
                    it.addTextChangedListener(formatter)
                } else {
                    // An empty filter array drops the length cap left by an earlier phone bind.
                    it.filters = arrayOf()
                    // This removes the phone watcher attached by an earlier bind, if any.
                    phoneWatcher?.let { watcher -> it.removeTextChangedListener(watcher) }
                    phoneWatcher = null
                }

                // On the last field the keyboard shows Done and calls onDone, and returning true
                // consumes the action. Other fields show Next, and clearing the listener drops an
                // onDone attached by an earlier bind.
                if (nextIsDone) {
                    it.imeOptions = EditorInfo.IME_ACTION_DONE
                    it.setOnEditorActionListener { _, _, _ ->
                        onDone()
                        true
                    }
                } else {
                    it.imeOptions = EditorInfo.IME_ACTION_NEXT
                    it.setOnEditorActionListener(null)
                }

                textWatcher?.let { watcher -> it.removeTextChangedListener(watcher) }
                // Reports on every change, trimmed; a null sequence is reported as an empty
                // string. For example, "  ab " is sent as "ab".
                textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        onValueChanged(s?.toString()?.trim() ?: "")
                    }
                }

                // Added after setText, so only edits made after bind reach onValueChanged.
                it.addTextChangedListener(textWatcher)
            }
            // Runs even when the layout has no EditText.
            showError(field.error)
        }
    }

    /**
     * Rebuilds one themed radio button per option on each bind, inside the RadioGroup found by
     * ViewIds.radioGroup.
     */
    class RadioFieldViewHolder(private val fieldView: View, private val inflater: LayoutInflater) : FormFieldViewHolder(fieldView) {
        private fun showError(error: String?) {
            val errorTextView = fieldView.findViewById<TextView>(ViewIds.errorView)
            if (error.isNullOrBlank()) {
                errorTextView.visibility = View.GONE
            } else {
                errorTextView.text = StringUtils.resolveViewResourceString(error, fieldView)
                errorTextView.visibility = View.VISIBLE
            }
        }

        override fun bind(field: AuthenticationField, defaultValue: String?, nextIsDone: Boolean, shouldFocus: Boolean, onValueChanged: (String) -> Unit) {
            val radioOptionsContainer = fieldView.findViewById<RadioGroup>(ViewIds.radioGroup)
            val options: List<ChoiceOption> = field.options ?: emptyList()
            // Clears the buttons from an earlier bind so a reused row does not pile up options.
            radioOptionsContainer.removeAllViews()
            // Each ChoiceOption is destructured by position into its displayed text and the value
            // that gets reported.
            options.forEachIndexed { index, (text, value) ->
                val radioButton = inflater.inflate(R.layout.themed_radio_button, radioOptionsContainer, false) as RadioButton
                // Ids run 0 to n-1 within the group, and RadioGroup uses these ids to keep only
                // one button checked.
                radioButton.id = index
                radioButton.text = text
                // A button is checked when its value equals defaultValue, or when it is the first
                // button and defaultValue is null. With options a and b and a null default, a is
                // checked and "a" is reported at bind. With the default "c", no button is checked
                // and nothing is reported.
                radioButton.isChecked = (value == defaultValue) || (index == 0 && defaultValue == null)
                if (radioButton.isChecked)
                    onValueChanged(value)
                radioButton.setOnClickListener(RadioClickListener(value, this, defaultValue, onValueChanged))
                radioOptionsContainer.addView(radioButton)
            }
            // The error view is hidden when the error is null or blank.
            showError(field.error)
        }

        /**
         * Reports its option's value on every click, including a click on a button that is already
         * checked.
         */
        class RadioClickListener(private val optionValue: String, radioFieldViewHolder: RadioFieldViewHolder, defaultValue: String?, private val onValueChanged: (String) -> Unit) : View.OnClickListener {

            override fun onClick(v: View) {
                onValueChanged(optionValue)
            }
        }
    }

    class SpinnerFieldViewHolder(private val fieldView: View) : FormFieldViewHolder(fieldView) {
        override fun bind(field: AuthenticationField, defaultValue: String?, nextIsDone: Boolean, shouldFocus: Boolean, onValueChanged: (String) -> Unit) {
            // Labels are shown and values are reported. Both lists come from field.options in the
            // same order, so a position refers to the same option in each.
            val options: List<String>? = field.options?.map { it.label }
            val optionValues: List<String>? = field.options?.map { it.value }
            val context = fieldView.context

            val isDefaultValueRequired = field.required
            val optionsSpinnerAdapter = FormSpinnerAdapter(context, options, null, isDefaultValueRequired)

            val spinner = fieldView.findViewById<Spinner>(ViewIds.spinner)
            spinner.adapter = optionsSpinnerAdapter

            // indexOf returns -1 (INVALID_POSITION) when defaultValue is null or not among the
            // values, and then no selection is set. With no options at all the index falls back to
            // 0. For example, values [x, y] with the default "y" select position 1 without
            // animation.
            val selectedIndex = optionValues?.indexOf(defaultValue) ?: 0
            if (selectedIndex != AdapterView.INVALID_POSITION)
                    spinner.setSelection(selectedIndex, false)

            spinner.onItemSelectedListener = SpinnerSelectionListener(optionsSpinnerAdapter, optionValues, onValueChanged)

            // Renders field.text as HTML with no base URL. The view is not focusable, so it does
            // not take focus from the spinner.
            val webView = WebView(context)
            webView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_bg))
            webView.loadDataWithBaseURL(null, field.text, "text/html", "UTF-8", null)
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            webView.isFocusable = false

            val container = fieldView.findViewById<FrameLayout>(ViewIds.webViewContainer)
            // Each bind replaces any WebView added to the container by an earlier bind.
            container.removeAllViews()
            container.addView(webView)
        }

        class SpinnerSelectionListener(private val optionsSpinnerAdapter: FormSpinnerAdapter, private val optionValues: List<String>?, private val onValueChanged: (String) -> Unit) : AdapterView.OnItemSelectedListener {

            /**
             * Any selection sets the adapter's showHint. The position is used directly as an index
             * into optionValues, so adapter position n reports the nth option value.
             */
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                optionsSpinnerAdapter.showHint = true
                if (!optionValues.isNullOrEmpty())
                    onValueChanged(optionValues[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                optionsSpinnerAdapter.showHint = true
            }
        }
    }

    /**
     * Shows an agreement switch next to HTML text and stores its state as the string "true" or
     * "false".
     */
    class AgreementViewHolder(val rootView: View) : FormFieldViewHolder(rootView) {
        private fun showError(error: String?) {
            val errorTextView = rootView.findViewById<TextView>(ViewIds.agreementErrorView)
            if (error.isNullOrBlank()) {
                errorTextView.visibility = View.GONE
            } else {
                errorTextView.text = StringUtils.resolveViewResourceString(error, rootView)
                errorTextView.visibility = View.VISIBLE
            }
        }

        override fun bind(field: AuthenticationField, defaultValue: String?, nextIsDone: Boolean, shouldFocus: Boolean, onValueChanged: (String) -> Unit) {
            val agreementSwitch = rootView.findViewById<SwitchCompat>(ViewIds.agreementSwitch)
            agreementSwitch.hint = rootView.context.getString(R.string.agreement_hint_false)
            // The switch is set from the stored value after the previous listener is cleared and
            // before the new one is attached, so a rebound view reports nothing for this.
            agreementSwitch.setOnCheckedChangeListener(null)
            // Only the exact string "true" turns the switch on. Null or any other value leaves it
            // off.
            agreementSwitch.isChecked = defaultValue == "true"

            // On each toggle, the hint text changes to match the state and its color is set to
            // main_fg. The state is reported as "true" or "false".
            agreementSwitch.setOnCheckedChangeListener { switch, checked ->
                val agreementSwitchView = rootView.findViewById<SwitchCompat>(ViewIds.agreementSwitch)
                agreementSwitchView.setHintTextColor(ContextCompat.getColor(rootView.context, R.color.main_fg))
                agreementSwitchView.hint = if (checked) {
                    rootView.context.getString(R.string.agreement_hint_true)
                } else {
                    rootView.context.getString(R.string.agreement_hint_false)
                }

                onValueChanged(if (checked) "true" else "false")
            }

            val webView = WebView(rootView.context.applicationContext)
            webView.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.main_bg))
            webView.loadDataWithBaseURL(null, field.text, "text/html", "UTF-8", null)
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            webView.isFocusable = false

            val container = rootView.findViewById<FrameLayout>(ViewIds.agreementWebViewContainer)
            // Replaces any WebView that an earlier bind put in the container.
            container.removeAllViews()
            container.addView(webView)

            // The agreement error view is hidden when the error is null or blank, and shown with
            // the resolved text otherwise.
            showError(field.error)
        }
    }
}
