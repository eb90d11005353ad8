package com.ralmetia.share.controllers

import android.view.View
import android.widget.EditText
import com.ralmetia.resources.IdRes
import com.ralmetia.snui.widget.SNUIInput
import com.ralmetia.snui.widget.SNUISearchDropdown

/**
 * setFocusChangeListener for a View.OnFocusChangeListener: the dropdown does its own focus
 * handling first (as with the lambda form), then the listener gets the input's view and state.
 */
fun SNUISearchDropdown.setFocusChangeListener(listener: View.OnFocusChangeListener) {
    findViewById<SNUIInput>(IdRes.searchDropdownInput).findViewById<EditText>(IdRes.snui_input_edit_text).setOnFocusChangeListener { view, hasFocus ->
        onFocusChanged(hasFocus) { listener.onFocusChange(view, hasFocus) }
    }
}
