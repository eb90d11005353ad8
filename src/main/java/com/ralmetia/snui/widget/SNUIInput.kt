/*
 * A labelled text field whose hint moves up into an uppercase label while focused and moves back
 * when focus leaves, unless text keeps the label in place. Most properties keep a field and push
 * it into the EditText in their setters, while text reads and writes the EditText directly. XML
 * attributes are applied in init in a fixed order. The focus listener drives onFocusChanged, which
 * skips the keyboard when setEditable(false) has set TYPE_NULL.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.common.util.hideKeyboard
import com.ralmetia.common.util.showKeyboard
import com.ralmetia.resources.IdRes
import com.ralmetia.resources.ItemIds
import com.ralmetia.resources.LayoutIds
import com.ralmetia.resources.StyleableAttrs
import java.util.Locale

class SNUIInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var hint: String = ""
        set(value) {
            field = value
            findViewById<EditText>(IdRes.snui_input_edit_text).hint = field
            // A non-blank hint clears the label. A blank hint leaves the label alone, which
            // onFocusChanged relies on when it empties the hint after moving it into the label.
            if (field.isNotBlank()) {
                label = ""
            }
        }

    var label: String = ""
        set(value) {
            field = value
            // Only the display is uppercased, with the default locale. The field keeps its
            // original case, so copying label into hint does not uppercase the hint.
            findViewById<TextView>(IdRes.snui_input_label)
                .text = field.uppercase(Locale.getDefault())
        }

    var typeface: Int = ItemIds.firstId
        set(value) {
            field = value
            findViewById<EditText>(IdRes.snui_input_edit_text)
                .setTypeface(ResourcesCompat.getFont(context, field))
        }

    var textSize: Float = 16f
        set(value) {
            field = value
            findViewById<EditText>(IdRes.snui_input_edit_text).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                field
            )
        }

    var text: String
        get() = findViewById<EditText>(IdRes.snui_input_edit_text).text.toString()
        set(value) {
            findViewById<EditText>(IdRes.snui_input_edit_text).setText(value)
            // Once there is text and no label, the hint is copied into the label so the field
            // stays named. The hint itself is not cleared here.
            if (this.label.isBlank() && value.isNotBlank()) {
                this.label = hint
            }

        }

    var inputType: Int = InputType.TYPE_CLASS_TEXT
        set(value) {
            field = value
            findViewById<EditText>(IdRes.snui_input_edit_text).inputType = field
        }

    var textWatcher: TextWatcher? = null
        set(value) {
            field = value
            // Each non-null assignment adds another watcher to the EditText. Earlier watchers stay
            // attached, and null removes nothing.
            field?.let { findViewById<EditText>(IdRes.snui_input_edit_text).addTextChangedListener(it) }
        }

    fun setEditable(editable: Boolean) {
        // The stored inputType is left untouched, so setEditable(true) restores it. Assigning
        // inputType later also lifts a non-editable state.
        findViewById<EditText>(IdRes.snui_input_edit_text).inputType = if (editable) {
            inputType
        } else {
            InputType.TYPE_NULL
        }
    }

    init {
        View.inflate(context,
                     LayoutIds.snui_input,
                     this)
        if (attrs != null) {

            // The attribute order matters: hint may clear the label, text may then copy the hint
            // into it, and a label attribute overrides both. With hint "Email" and text "a", the
            // label becomes "Email".
            val typedArray = context.theme.obtainStyledAttributes(attrs,
                                                                  StyleableAttrs.SNUIInput, 0, 0
            )
            (typedArray.getString(StyleableAttrs.SNUIInput_hint)?.also { hint = it })
            (typedArray.getString(StyleableAttrs.SNUIInput_text)?.also { text = it })
            (typedArray.getString(StyleableAttrs.SNUIInput_label)?.also { label = it })

            // The value -1 marks an absent attribute, and the default is then never pushed to the
            // EditText.
            val typefaceAttr = typedArray.getResourceId(StyleableAttrs.SNUIInput_typeface, -1)
            if (typefaceAttr != -1) {
                typeface = typefaceAttr
            }

            val textSizeAttr = typedArray.getDimension(StyleableAttrs.SNUIInput_textSize, -1f)
            if (textSizeAttr != -1f) {
                textSize = textSizeAttr
            }

            inputType = typedArray.getInteger(StyleableAttrs.SNUIInput_inputType, InputType.TYPE_CLASS_TEXT)

            val isEditable = typedArray.getBoolean(StyleableAttrs.SNUIInput_editable, true)
            setEditable(isEditable)
            typedArray.recycle()
        }

        findViewById<EditText>(IdRes.snui_input_edit_text).setTextIsSelectable(true)
        findViewById<EditText>(IdRes.snui_input_edit_text).onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                onFocusChanged(hasFocus)
            }
        }
    }

    fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Trace with hint "Name": focus moves it into the label (shown as NAME) and empties
            // the hint. On blur, hint = label restores "Name" and clears the label. If "Bob" was
            // typed, the text setter puts "Name" back into the label; otherwise the hint shows.
            label = if (hint.isBlank()) label else hint
            hint = ""
            if (findViewById<EditText>(IdRes.snui_input_edit_text).inputType != InputType.TYPE_NULL) {
                findViewById<EditText>(IdRes.snui_input_edit_text).showKeyboard()
            }
        } else {
            findViewById<EditText>(IdRes.snui_input_edit_text).clearFocus()
            if (findViewById<EditText>(IdRes.snui_input_edit_text).inputType != InputType.TYPE_NULL) {
                findViewById<EditText>(IdRes.snui_input_edit_text).hideKeyboard()
            }
            hint = label
            if (findViewById<EditText>(IdRes.snui_input_edit_text).text.isNotBlank()) {
                // Setting the same text again runs the text setter's label rule, and it also fires
                // any attached TextWatcher.
                text = findViewById<EditText>(IdRes.snui_input_edit_text).text.toString()
            } else {
                findViewById<EditText>(IdRes.snui_input_edit_text).text.clear()
            }
        }
    }
}
