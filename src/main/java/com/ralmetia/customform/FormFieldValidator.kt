/*
 * Checks one form field's widget and copies its value into a Form. Each subclass wraps one kind of
 * control (text field, multi-select, spinner, county picker, switch) and supplies validateInput
 * and saveTo. The base class skips both for inactive fields, and validateAndSave calls saveTo only
 * after validation passes. validateInput also sets or clears error messages on the widgets, so
 * calling validate updates the screen. Values go under definition.key, and some subclasses also
 * write or remove a second key (otherKey or stateKey).
 */
package com.ralmetia.customform

import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.util.lazyColor
import com.ralmetia.forms.controllers.FormSpinnerAdapter
import com.ralmetia.forms.views.CountyView
import com.ralmetia.forms.views.FormField
import com.ralmetia.forms.views.MultiSelectTextView
import com.ralmetia.loans.client.AppResources.R

/**
 * Validates a field and saves it to a formData
 */
sealed class FormFieldValidator private constructor(val definition: FieldDefinition) {
    /**
     * Validates the field and, if valid and the field is active, saves the value into the formData using the field's
     * key.
     * @return `true` if the field is valid
     */
    fun validateAndSave(formData: Form) = validate().also { isValid ->
        if (isValid && definition.isActive) {
            // Saving only after a pass keeps invalid or inactive input out of the Form; an invalid
            // field leaves whatever value the Form already held for its key.
            this.saveTo(formData)
        }
    }

    /**
     * @return `true` if the field is valid or inactive; `false` if the field is active and invalid
     */
    fun validate() = if (!definition.isActive) {
        // An inactive field always passes, and validateInput is not called, so its widget's error
        // state is left untouched.
        true
    } else {
        validateInput()
    }

    /**
     * Saves the value to the formData in the appropriate way; typically with `formData.putValue(key, value)`
     */
    protected abstract fun saveTo(formData: Form)

    /**
     * @return `true` if the field has a valid value or the field is not required and empty; `false` if the field is
     *         required and empty or the value is not valid
     */
    protected abstract fun validateInput(): Boolean

    /**
     * Validates text field input based on the field's definition
     */
    class TextFieldValidator(
        definition: FieldDefinition,
        private val textField: FormField
    ) : FormFieldValidator(definition) {
        override fun saveTo(formData: Form) {
            val key = definition.key

            // Each type strips formatting before trimming and storing: phone "(555) 123-4567"
            // becomes "5551234567", currency "$1,200.50" becomes "1200.50", and SSN keeps digits
            // plus X, x and *, so "***-**-1234" becomes "*****1234".
            val value = when (definition.type) {
                "zip", "date", "text", "email" -> textField.text
                "phone" -> textField.text.replace("[-.()\\s]".toRegex(), "")
                "ssn" -> textField.text.replace("[^Xx*0-9]".toRegex(), "")
                "currency", "percentage" -> textField.text.replace("[^0-9.]".toRegex(), "")
                "integer" -> textField.text.replace("[^0-9]".toRegex(), "")
                else -> textField.text
            }.trim()

            // A blank result removes the key instead of storing an empty string, so clearing a
            // field drops its earlier value from the Form.
            if (value.isBlank()) {
                formData.removeValue(key)
            } else {
                formData.putValue(key, value)
            }
        }

        override fun validateInput(): Boolean {
            // FormField.validate returns an error message; a null or blank message counts as
            // valid, and the error display is turned off in that case.
            val error = textField.validate()
            val isValid = error.isNullOrBlank()
            textField.error = error
            textField.isErrorEnabled = !isValid
            return isValid
        }
    }

    /**
     * Validates multi-select field input based on the field's definition
     */
    class MultiSelectFieldValidator(definition: FieldDefinition, private val container: View)
            : FormFieldValidator(definition) {
        private val multiSelectView: MultiSelectTextView =
                container.findViewById(com.ralmetia.R.id.multi_select_text_view)
        private val otherLayout: TextInputLayout =
                container.findViewById(com.ralmetia.R.id.multi_select_other_layout)
        private val otherText: TextInputEditText =
                container.findViewById(com.ralmetia.R.id.multi_select_other)

        override fun saveTo(formData: Form) {
            val selected = multiSelectView.selected
            // The selections go under the main key; when the other option is among them the free
            // text goes under otherKey, otherwise otherKey is removed so earlier text is not kept.
            formData.putValues(definition.key, multiSelectView.selected)
            if (definition.hasOther && selected.indexOf(definition.otherValue) != -1) {
                formData.putValue(definition.otherKey, otherText.text.toString())
            } else {
                formData.removeValue(definition.otherKey)
            }
        }

        override fun validateInput(): Boolean {
            // Rules run in order and only the first failing one shows its message: required but
            // empty, more than maxSelections, fewer than minSelections, then missing other text. A
            // limit of zero or less disables that bound; for example maxSelections 3 with 4 chosen
            // shows select_up_to.
            val selected = multiSelectView.selected
            if (definition.isRequired && selected.isEmpty()) {
                multiSelectView.error = container.context.getString(R.string.required)
                otherLayout.error = null
            } else if (definition.maxSelections > 0 && selected.size > definition.maxSelections) {
                multiSelectView.error =
                        container.context.getString(R.string.select_up_to, definition.maxSelections)
                otherLayout.error = null
            } else if (definition.minSelections > 0 && selected.size < definition.minSelections) {
                multiSelectView.error =
                        container.context.getString(R.string.select_at_least, definition.minSelections)
                otherLayout.error = null
            } else if (definition.hasOther
                    && selected.indexOf(definition.otherValue) != -1
                    && definition.requiresOtherText
                    && otherText.text.isNullOrBlank()) {
                // Only the other-text error is shown here; the multi-select error is cleared.
                multiSelectView.error = null
                otherLayout.error = container.context.getString(R.string.required)
            } else {
                multiSelectView.error = null
                otherLayout.error = null
                return true
            }
            return false
        }
    }

    class SpinnerFieldValidator(definition: FieldDefinition, spinnerLayout: View)
            : FormFieldValidator(definition) {
        private val spinner: Spinner =
                spinnerLayout.findViewById(com.ralmetia.R.id.form_spinner)
        private val otherLayout: TextInputLayout =
                spinnerLayout.findViewById(com.ralmetia.R.id.other_text_layout)
        private val otherText: TextInputEditText =
                spinnerLayout.findViewById(com.ralmetia.R.id.other_text)

        /**
         * Reading this property also sets showHint on a FormSpinnerAdapter and calls
         * notifyDataSetChanged, so each validate or save refreshes the spinner. A FormOption
         * yields its label, a String yields itself, and any other item yields null.
         */
        private val selectedValue: String?
            get() {
                (spinner.adapter as? FormSpinnerAdapter)?.let {
                    it.showHint = true
                    it.notifyDataSetChanged()
                }

                val item = spinner.getItemAtPosition(spinner.selectedItemPosition)
                val value = if (item is FormOption) item.label else item as? String
                // The placeholder entry counts as no selection
                return value?.let {
                    if (it == "(Choose one)") "" else it
                }
            }

        override fun saveTo(formData: Form) {
            val value = selectedValue
            // The value, possibly null or empty, is passed to putValue unchanged; the other text
            // is stored only when the value equals a non-blank otherValue, otherwise otherKey is
            // removed.
            formData.putValue(definition.key, value)
            if (!definition.otherValue.isNullOrBlank()
                    && value == definition.otherValue) {
                formData.putValue(definition.otherKey, otherText.text.toString())
            } else {
                formData.removeValue(definition.otherKey)
            }
        }

        override fun validateInput(): Boolean {
            val value = selectedValue
            val otherValue = otherText.text.toString()
            // A non-required spinner passes even with nothing chosen; a required one needs a
            // non-blank value, so the placeholder, mapped to an empty string, fails.
            var isValid = !definition.isRequired || !value.isNullOrBlank()
            // Other text is demanded only when the chosen value equals a non-blank otherValue and
            // the definition requires that text.
            if (isValid
                    && !definition.otherValue.isNullOrBlank()
                    && value == definition.otherValue
                    && definition.requiresOtherText) {
                isValid = otherValue.isNotBlank()
                if (!isValid) {
                    otherLayout.error = otherLayout.context.getString(R.string.required)
                }
            }
            if (isValid) {
                // The other-text error is cleared only when the whole check passes.
                otherLayout.error = null
            }
            return isValid
        }
    }

    class CountyFieldValidator(definition: FieldDefinition, private val countyView: CountyView)
            : FormFieldValidator(definition) {
        override fun saveTo(formData: Form) {
            // Saving writes county and state under two keys, while validation looks only at
            // countyView.selected.
            formData.putValue(definition.key, countyView.county)
            formData.putValue(definition.stateKey, countyView.state)
        }

        /**
         * A non-required county passes with nothing selected and has its error cleared.
         */
        override fun validateInput() = if (definition.isRequired && countyView.selected == null) {
            countyView.error = countyView.context.getString(R.string.required)
            false
        } else {
            countyView.error = null
            true
        }
    }

    class SwitchFieldValidator(definition: FieldDefinition, private val switchControl: CompoundButton)
            : FormFieldValidator(definition) {
        private val errorColor by switchControl.lazyColor(R.color.error_red)

        override fun saveTo(formData: Form) {
            // The switch is stored as "1" or "0", so an unchecked switch still writes a value
            // rather than removing the key.
            formData.putValue(definition.key, if (switchControl.isChecked) "1" else "0")
        }

        /**
         * A boolean-type switch may be left off even when required; for other types a required
         * switch must be checked, and a failure tints its hint with the error color.
         */
        override fun validateInput() = if (!definition.hasType("boolean")
                && definition.isRequired
                && !switchControl.isChecked) {
            switchControl.setHintTextColor(errorColor)
            false
        } else {
            true
        }
    }
}
