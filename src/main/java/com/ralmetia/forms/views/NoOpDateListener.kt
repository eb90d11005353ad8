/*
 * Date-change listener that ignores every change; DatePickerSheet passes it to init so the picker
 * reports nothing until OK is pressed.
 */
package com.ralmetia.forms.views

import android.widget.DatePicker

internal object NoOpDateListener : DatePicker.OnDateChangedListener {
    override fun onDateChanged(picker: DatePicker?, year: Int, month: Int, day: Int) {
    }
}
