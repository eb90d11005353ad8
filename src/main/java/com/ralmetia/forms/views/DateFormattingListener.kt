/*
 * Writes a picked date into a TextView using the given SimpleDateFormat.
 */
package com.ralmetia.forms.views

import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

internal class DateFormattingListener(
        private val format: SimpleDateFormat,
        private val view: View
) : DatePicker.OnDateChangedListener {

    override fun onDateChanged(picker: DatePicker?, year: Int, month: Int, day: Int) {
        // The calendar starts at the current moment, and only year, month (0-based, as DatePicker
        // reports it) and day are replaced. The time of day therefore stays and appears only if
        // the format includes it.
        val cal = GregorianCalendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, day)
        val text = format.format(cal.time)
        (view as TextView).text = text
    }
}
