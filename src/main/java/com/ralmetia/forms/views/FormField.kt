/*
 * Builds one Material text input from a FieldDefinition and validates what the user types. The
 * definition's type string picks the keyboard type, hint, formatting watcher and date-picker tap
 * handling, and validation checks the required flag and min/max bounds. The init block creates a
 * helper TextView holding the description and the TextInputEditText, and the listeners are wired
 * while the edit text is built. validate() returns a localized error string or null, and once an
 * error is shown every text change reruns it. The helper text is visible only while the field has
 * focus and no error is shown.
 */
package com.ralmetia.forms.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.customform.FieldDefinition
import com.ralmetia.loans.client.app.R
import com.ralmetia.util.lazyColor
import com.ralmetia.util.ObjectUtils
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs

@SuppressLint("ViewConstructor")
class FormField(context: Context, textValue: String, def: FieldDefinition) : TextInputLayout(context) {

    private val initialValue = textValue
    private val fieldDef = def
    private val label: String
    private val description: String
    private val colorMainFG get() = mainFgColor.value
    private val colorDisabled get() = disabledColor.value
    private val textColors get() =  textColorStates.value

    /**
     * Reads the edit text's current content each time, so it reflects edits made after
     * construction.
     */
    val text  get() = editText.text.toString()

    private val mainFgColor = lazyColor(R.color.main_fg)
    private val disabledColor = lazyColor(R.color.darkergray)

    /**
     * Enabled state uses the main foreground color and disabled state a darker gray, so disabling
     * the field greys its text without a separate color change.
     */
    private val textColorStates = ObjectUtils.lazyWrapper {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled),
        )
        val colors = intArrayOf(
            colorMainFG,
            colorDisabled
        )
        ColorStateList(states, colors)
    }

    /**
     * Nullable and read with safe calls because the setError/setErrorEnabled overrides below may
     * run before init assigns it, if the superclass calls them during its own construction.
     */
    private val helperView: TextView?
    private val editText: TextInputEditText

    init {
        typeface = Typeface.SANS_SERIF
        label = hintFor(fieldDef)
        hint = label
        description = descriptionOf(fieldDef)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Both views are created before isEnabled is set and before they are added, so the
        // overrides that touch helperView see a non-null value from here on.
        helperView = createHelperView()
        editText = createEditText()
        isEnabled = fieldDef.enabled
        addView(editText)
        addView(helperView)
    }

    private fun createEditText() = TextInputEditText(context).apply {

        typeface = Typeface.SANS_SERIF
        textSize = 20f
        inputType = inputTypeFor(fieldDef)
        isEnabled = fieldDef.enabled
        setTextColor(this@FormField.textColors)
        setText(initialValue)

        // Labels over 30 characters give the input two lines; the same threshold decides whether
        // the helper view gets the description text.
        if (label.length > 30) {
            maxLines = 2
            setLines(2)
        }
        // Revalidates only while an error is already shown, so typing clears or updates an
        // existing message but never raises a new one.
        addTextChangedListener(createValidationWatcher())

        // Disabled date fields get no tap handler, so they never open the picker.
        if (fieldDef.enabled) {
            createDateTouchListener(fieldDef)?.let {
                setOnTouchListener(it)
            }
        }

        createFormatWatcher(fieldDef, this)?.let { addTextChangedListener(it) }

        onFocusChangeListener = createFocusListener()
    }

    private fun createValidationWatcher(): TextWatcher {

        return object : TextWatcher {

            override fun afterTextChanged(s: Editable) {

                // error is the layout's current error; an empty or null one means the field has
                // not been flagged yet.
                if (!error.isNullOrBlank()) {
                    validate().run {
                        error = this
                        isErrorEnabled = !this.isNullOrBlank()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        }
    }

    private fun createHelperView(): TextView {

        return TextView(context).apply {

            // The helper text stays empty when the label is short and equals the description,
            // since the hint already shows the same words.
            if (label.length > 30 || label != description) {
                text = description
            }

            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = 14
            }
            textSize = 12f
            typeface = Typeface.SANS_SERIF
            setTextColor(colorMainFG)
            // Starts hidden; the focus listener and the error overrides decide when it shows.
            visibility = View.GONE
        }
    }

    /**
     * Runs on both gaining and losing focus, so currency and percentage text is normalized either
     * way.
     */
    private fun createFocusListener() = View.OnFocusChangeListener { v, hasFocus ->

        when(fieldDef.type) {

            "currency", "percentage" -> {

                if (v is EditText) {

                    v.text.toString().run {

                        if (isNotBlank()) {
                            try {
                                // Strips commas, dollar signs and percent signs, then reformats
                                // with at least two decimals. For example, "$1234.5" becomes
                                // 1234.5 and then "1,234.50" with US symbols. Unparsable text is
                                // left unchanged after printing the exception.
                                format.format(replace("[,$%]".toRegex(), "").toDouble()).run {
                                    v.setText(this)
                                }
                            } catch (e: Exception) {

                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        error.run {

            // Shows the helper text only when the field is focused and no error is set.
            helperView?.visibility = if (hasFocus && (isNullOrBlank())) View.VISIBLE else View.GONE
        }
    }

    private fun createDateTouchListener(def: FieldDefinition): View.OnTouchListener? = when(def.type) {

        "date" -> object : View.OnTouchListener {

            private var downX = 0f
            private var downY = 0f
            // Platform slop distance in pixels; movement up to this counts as a tap rather than a
            // drag or scroll.
            private var touchSlop: Int

            init {
                val viewConfiguration = ViewConfiguration.get(context)
                touchSlop = viewConfiguration.scaledTouchSlop
            }

            private fun showDatePicker(view: View) {

                val datePicker = DatePickerSheet(context)
                datePicker.attachToField(view, dateFormat.toPattern())
                datePicker.dialogTitle = fieldDef.description
                datePicker.show()
            }

            // A tap means both axes moved no more than touchSlop. With a slop of 8, moving 5 px
            // across and 3 px down is a tap, while 9 px across is not. abs makes the argument
            // order irrelevant.
            private fun isTap(upX: Float, downX: Float, upY: Float, downY: Float): Boolean {

                val deltaX = abs(upX - downX)
                val deltaY = abs(upY - downY)

                return !(deltaX > touchSlop || deltaY > touchSlop)
            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                event?.run {

                    when(action) {

                        MotionEvent.ACTION_DOWN -> {

                            downX = x
                            downY = y
                        }

                        MotionEvent.ACTION_UP -> {

                            if (v != null) {

                                if (isTap(downX, x, downY, y)) {

                                    // The picker gets the field's date pattern, so the text it
                                    // writes back can be parsed by validate().
                                    showDatePicker(v)

                                    v.performClick()
                                }
                            }
                        }
                    }
                }

                // Returning true consumes every event, so the edit text's own touch handling, such
                // as cursor placement, never runs for date fields.
                return true
            }
        }
        else -> null
    }

    /**
     * Phone fields use the platform's phone formatter; SSN fields get dashes inserted by
     * DashInsertWatcher.
     */
    private fun createFormatWatcher(def: FieldDefinition, editText: TextInputEditText): TextWatcher?
    = when(def.type) {

        "phone" -> PhoneNumberFormattingTextWatcher()
        "ssn" -> DashInsertWatcher(editText)
        else -> null
    }

    private fun descriptionOf(def: FieldDefinition) = def.description

    private fun inputTypeFor(def: FieldDefinition) : Int {

        return when(def.type) {

            "integer" -> InputType.TYPE_CLASS_NUMBER

            "percentage" -> {

                // Currency and percentage share the phone input class, and validate() relies on
                // that class to route them to its decimal check.
                InputType.TYPE_CLASS_PHONE
            }

            "currency" -> {

                InputType.TYPE_CLASS_PHONE
            }

            "phone" -> InputType.TYPE_CLASS_PHONE

            "date" -> InputType.TYPE_CLASS_DATETIME

            "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

            "ssn" -> InputType.TYPE_CLASS_NUMBER

            "zip" -> InputType.TYPE_CLASS_NUMBER

            else -> when(def.capitalization?.lowercase()) {

                "sentence" -> InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

                "none" -> InputType.TYPE_CLASS_TEXT

                else -> InputType.TYPE_TEXT_FLAG_CAP_WORDS

            } or InputType.TYPE_CLASS_TEXT
        }

    }

    /**
     * Date hints show the expected pattern, e.g. "Birth date (MM-dd-yyyy)".
     */
    private fun hintFor(def: FieldDefinition) = when(def.type) {

        "date" -> "${def.label} (${dateFormat.toPattern()})"

        else -> def.label
    }

    fun validate(): String? {

        // Disabled fields always pass.
        if (!fieldDef.enabled) return null

        val value = editText.text.toString()

        // The ssn, zip, email and phone branches return directly and apply only the required check
        // and their pattern. The date branch also returns, so only other types reach the generic
        // checks below.
        when(fieldDef.type) {

            "ssn" -> {

                return if (value.isBlank() && fieldDef.required) {

                    editText.context.getString(R.string.required)

                } else {

                    if (!value.isNullOrBlank() && !ssnPattern.matcher(value).matches()) {

                        editText.context.getString(R.string.invalid_ssn)
                    } else {
                        null
                    }
                }
            }

            "zip" -> {

                return if (value.isBlank() && fieldDef.required) {

                    editText.context.getString(R.string.required)

                } else {

                    if (!value.isNullOrBlank() && !zipPattern.matcher(value).matches()) {

                        editText.context.getString(R.string.invalid_zip_code)
                    } else {
                        null
                    }
                }
            }

            "date" -> {

                if (value.isBlank() && fieldDef.required) {

                    return editText.context.getString(R.string.required)

                } else {

                    if (!value.isNullOrBlank()) {

                        val cal = GregorianCalendar.getInstance()
                        try {
                            val date = dateFormat.parse(value) ?: throw ParseException("", 0)
                            cal.time = date
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }

                        // For dates, minValue and maxValue are years and 0 turns a bound off. With
                        // minValue 1900, a 1899 date fails and the message names 1899 as the year
                        // the date must be after.
                        if (fieldDef.minValue > 0) {

                            if (cal.get(Calendar.YEAR) < fieldDef.minValue) {

                                return editText.context.getString(
                                    R.string.date_after, fieldDef.minValue - 1
                                )
                            }
                        }

                        if (fieldDef.maxValue > 0) {

                            if (cal.get(Calendar.YEAR) > fieldDef.maxValue) {

                                return editText.context.getString(
                                    R.string.date_before, fieldDef.maxValue + 1
                                )
                            }
                        }
                    }
                }

                return null
            }

            "email" -> {

                return if (value.isBlank() && fieldDef.required) {

                    editText.context.getString(R.string.required)

                } else {

                    if (!value.isNullOrBlank() && !emailPattern.matcher(value).matches()) {

                        editText.context.getString(R.string.invalid_email)
                    } else {
                        null
                    }
                }
            }

            "phone" -> {

                return if (value.isBlank() && fieldDef.required) {

                    editText.context.getString(R.string.required)

                } else {

                    if (!value.isNullOrBlank() && !phonePattern.matcher(value).matches()) {

                        editText.context.getString(R.string.invalid_phone_number)

                    } else {

                        null
                    }
                }
            }
        }

        // Applies to types without their own branch above.
        if (fieldDef.required && value.isNullOrBlank()) {

            return editText.context.getString(R.string.required)
        }

        if (value.isNotBlank()) {

            // Matches on the input type class, so capitalization flags on text fields do not
            // affect which branch applies.
            when(editText.inputType and InputType.TYPE_MASK_CLASS)
            {
                InputType.TYPE_CLASS_TEXT -> {

                    // A maxValue of 0 means no length limit; minValue is always enforced as a
                    // minimum length.
                    if (fieldDef.maxValue != 0 && value.length > fieldDef.maxValue) {

                        return  editText.context.getString(R.string.value_too_long)

                    } else if (value.length < fieldDef.minValue) {

                        return editText.context.getString(R.string.value_too_short)
                    }
                }

                InputType.TYPE_CLASS_NUMBER -> {

                    try {

                        // Decimal text such as "12.5", or a value beyond Int range, throws and
                        // yields the invalid-number message.
                        value.toInt().run {

                            if (fieldDef.maxValue != 0 && this > fieldDef.maxValue) {

                                return editText.context.getString(
                                    R.string.must_not_exceed, fieldDef.maxValue
                                )

                            } else if (this < fieldDef.minValue) {

                                return editText.context.getString(
                                    R.string.must_be_greater_than, fieldDef.minValue
                                )

                            } else {

                                return null
                            }
                        }

                    } catch (e: NumberFormatException) {

                        return editText.context.getString(R.string.must_be_valid_number)
                    }
                }

                // Percentage and currency fields use this input type
                InputType.TYPE_CLASS_PHONE -> {

                    try {

                        // Symbols are stripped before parsing, so "$1,250.00" becomes 1250.0. With
                        // maxValue 1000, that fails with the must-not-exceed message.
                        value.replace("[,$%]".toRegex(), "").toDouble().run {

                            if (fieldDef.maxValue != 0 && this > fieldDef.maxValue) {

                                return editText.context.getString(
                                    R.string.must_not_exceed, fieldDef.maxValue
                                )

                            } else if (this < fieldDef.minValue) {

                                return editText.context.getString(
                                    R.string.must_be_greater_than, fieldDef.minValue
                                )
                            }
                        }

                    } catch (e: NumberFormatException) {

                        return editText.context.getString(R.string.must_be_valid_number)
                    }
                }
            }
        }

        return null
    }

    override fun setError(text: CharSequence?) {

        super.setError(text)
        
        // Hides the helper while an error is shown or the field is unfocused, so the two texts
        // never appear together.
        helperView?.visibility = if (!text.isNullOrBlank() || !hasFocus()) View.GONE else View.VISIBLE
    }

    override fun setErrorEnabled(enabled: Boolean) {

        super.setErrorEnabled(enabled)

        helperView?.visibility = if (enabled || !hasFocus()) View.GONE else View.VISIBLE
    }

    /**
     * Inserts a dash after the third and fifth digits as the user types. Typing 123456789 yields
     * "123-45-6789".
     */
    class DashInsertWatcher(et: TextInputEditText) : TextWatcher {

        private val editText = et
        /**
         * Set while this watcher calls setText, so the nested afterTextChanged that setText
         * triggers returns immediately.
         */
        private var isFormatting: Boolean = false
        /**
         * Set whenever the text about to change ends in a dash. The next afterTextChanged then
         * skips formatting once, so backspacing over an inserted dash does not re-add it.
         */
        private var deleting: Boolean = false

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            if (s.isNotEmpty() && s[s.length - 1] == '-') {

                deleting = true
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {

            if (isFormatting || deleting) {

                deleting = false;
                return
            }

            isFormatting = true

            val length = s.toString().length
            // Length 3 ("123") and length 6 ("123-45", dash included) are the points where a dash
            // belongs.
            if (length == 3 || length == 6) {

                val formattedText = editText.text.toString() + "-"
                editText.setText(formattedText)
                // setText moves the cursor to the start, so it is placed back at the end.
                editText.setSelection(editText.text?.length ?: 0)
            }

            isFormatting = false
        }
    }

    companion object {

        /**
         * Shared by every FormField and exposed through getFormat(); it uses the default locale's
         * symbols.
         */
        private val format = DecimalFormat().apply {
            minimumFractionDigits = 2
        }

        fun getFormat() = format

        private val emailPattern = Pattern.compile("^[_A-Za-z0-9+'-]+(\\.[_A-Za-z0-9+'-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*$")
        /**
         * matches() requires the whole string to match. SSNs allow digits, commas or X in the
         * first five positions, with any number of dashes between groups.
         */
        private val ssnPattern = Pattern.compile("^[0-9,X]{3}-*[0-9,X]{2}-*[0-9]{4}$")
        /**
         * Five digits, optionally followed by a space or dash and four more.
         */
        private val zipPattern = Pattern.compile("\\d{5}([ \\-]\\d{4})?")

        /**
         * Ten digits, with optional parentheses around the area code and an optional dash, dot or
         * space after each group.
         */
        private val phonePattern = Pattern.compile("^[(]?([0-9]{3})[)]?[-]?[.]?[ ]?([0-9]{3})[-]?[.]?[ ]?([0-9]{4})$")

        /**
         * Used both for parsing in validate() and as the pattern shown in the hint and handed to
         * the picker.
         */
        private val dateFormat = SimpleDateFormat("MM-dd-yyyy", Locale.US)
    }
}
