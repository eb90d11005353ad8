/*
 * Pairs a text input with a popup list that shows caller-supplied views as rows under the input.
 * The layout is inflated first, so the setters and the second init block can look up the SNUIInput
 * child by id; each setter stores its value and forwards it to that input. A focus listener on the
 * input's inner EditText sends focus changes to onFocusChanged, which closes the popup on blur.
 * showPopUp anchors and opens the popup, and setItems replaces its rows.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import com.ralmetia.resources.IdRes
import com.ralmetia.resources.LayoutIds

class SNUISearchDropdown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, LayoutIds.searchDropdown, this)
    }

    /**
     * Property initializers assign the backing field directly, so the defaults here and below are
     * not pushed to the input; only later assignments reach it.
     */
    var textWatcher: TextWatcher? = null
        set(value) {
            field = value
            findViewById<SNUIInput>(IdRes.searchDropdownInput).textWatcher = value
        }

    /**
     * Reads always come from the input, so a value typed by the user is returned even though the
     * backing field was never updated.
     */
    var text: String = ""
        get() = findViewById<SNUIInput>(IdRes.searchDropdownInput).text
        set(value) {
            field = value
            findViewById<SNUIInput>(IdRes.searchDropdownInput).text = value
        }


    var hint: String = ""
        set(value) {
            field = value
            findViewById<SNUIInput>(IdRes.searchDropdownInput).hint = value
        }

    var inputType: Int = TYPE_CLASS_TEXT
        set(value) {
            field = value
            findViewById<SNUIInput>(IdRes.searchDropdownInput).inputType = value
        }

    var label: String = ""
        set(value) {
            field = value
            findViewById<SNUIInput>(IdRes.searchDropdownInput).label = value
        }

    /**
     * Assigned in the init block below, which runs after the layout is inflated.
     */
    var popUpWindow: ListPopupWindow

    var adapter: DropdownAdapter

    init {
        popUpWindow = ListPopupWindow(context)
        popUpWindow.height = WRAP_CONTENT

        // The adapter starts with an empty list; rows appear only after setItems.
        adapter = DropdownAdapter(context, LayoutIds.dropdownItem, arrayListOf())

        popUpWindow.setAdapter(adapter)

        // This listener passes the default no-op callback; setFocusChangeListener later replaces
        // it.
        findViewById<SNUIInput>(IdRes.searchDropdownInput).findViewById<EditText>(IdRes.snui_input_edit_text).setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(hasFocus)
        }

    }

    /**
     * items is the list the ArrayAdapter itself holds, so clear and addAll in setItems change what
     * getView indexes.
     */
    inner class DropdownAdapter(
        context: Context,
        private val layoutId: Int,
        private val items: List<View>
    ): ArrayAdapter<View>(context, layoutId, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The row layout's root must be a LinearLayout or the cast below throws; a recycled
            // row is reused instead of inflating again.
            val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, null, false)
            val linearLayout = view as LinearLayout
            // A recycled row still holds the view of the position it showed before.
            linearLayout.removeAllViews()
            // An item view can only have one parent, so detach it from the row it was shown in before
            if (items[position].parent != null) (items[position].parent as ViewGroup).removeAllViews()
            linearLayout.addView(items[position])
            return linearLayout
        }

    }

    fun dismissPopUp() {
        popUpWindow.dismiss()
    }

    /**
     * The callback runs last, after the popup is closed and the input has its new focus state.
     */
    fun onFocusChanged(
        hasFocus: Boolean,
        change: () -> Unit = { }
    ) {
        if (!hasFocus) {
            dismissPopUp()
            // On blur the typed value is written into the input again.
            this.text = findViewById<SNUIInput>(IdRes.searchDropdownInput).text
        }
        findViewById<SNUIInput>(IdRes.searchDropdownInput).onFocusChanged(hasFocus)
        change.invoke()
    }

     /**
      * Replaces the listener set in init, so only the latest callback runs; each call drops the
      * previous one.
      */
     fun setFocusChangeListener(change: () -> Unit) {
        findViewById<SNUIInput>(IdRes.searchDropdownInput).findViewById<EditText>(IdRes.snui_input_edit_text).setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(hasFocus, change)
        }
    }

    fun showPopUp() {
        // The anchor is set again on every call so the popup is placed under the input.
        popUpWindow.anchorView = findViewById<SNUIInput>(IdRes.searchDropdownInput)
        popUpWindow.show()
    }

    /**
     * An empty list leaves the popup with no rows.
     */
    fun setItems(views: List<View>) {
        adapter.clear()
        adapter.addAll(views)
        adapter.notifyDataSetChanged()
    }

}
