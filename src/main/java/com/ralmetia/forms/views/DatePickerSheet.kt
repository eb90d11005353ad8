/*
 * Bottom sheet with a spinner-style DatePicker for editing a text field's date. attachToField has
 * to be called before the sheet is first shown: it seeds chosenDate from the field's text and sets
 * the listener that the OK button uses to write the date back. The picker is initialized with
 * NoOpDateListener, so the field changes only on OK, and Cancel or dismissal leaves it untouched.
 * The sheet is opened fully and its width is capped for large screens.
 */
package com.ralmetia.forms.views

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class DatePickerSheet(context: Context) : BottomSheetDialog(context) {

    private val chosenDate: Calendar = GregorianCalendar.getInstance(Locale.US)
    /**
     * Non-TextView views are ignored and leave no listener, so OK only closes the sheet. Text that
     * does not parse in the format, such as an empty field, leaves chosenDate at today.
     */
    fun attachToField(view: View, format: String) {
        if (view !is TextView)
            return

        val sdf = SimpleDateFormat(format, Locale.US)
        try {
            val date = sdf.parse(view.text.toString())
            // A null parse result is handled the same way as a parse failure.
            if (date == null)
                throw ParseException("", 0)
            chosenDate.time = date
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        dateListener = DateFormattingListener(sdf, view)
    }

    private var dateListener: DatePicker.OnDateChangedListener? = null
    var dialogTitle = ""

    init {
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val sheetView = layoutInflater.inflate(R.layout.calendar_dialog, null)
        setContentView(sheetView)
        val picker: DatePicker = sheetView.findViewById(ViewIds.date_picker)

        // chosenDate is read only here, when the dialog is created, so a later attachToField call
        // does not move an already created picker.
        picker.init(chosenDate.get(Calendar.YEAR),
                chosenDate.get(Calendar.MONTH),
                chosenDate.get(Calendar.DAY_OF_MONTH),
                NoOpDateListener)

        picker.calendarViewShown = false
        picker.spinnersShown = true

        val title: TextView? = sheetView.findViewById(ViewIds.date_picker_title)
        title?.run {
            // A blank title or the literal string "null" in any case falls back to the default
            // title.
            if (dialogTitle.isNotEmpty() && !dialogTitle.equals("null", true))
                text = dialogTitle
            else setText(R.string.date_picker_title_default)
        }

        sheetView.findViewById<TextView?>(ViewIds.cancel_button)?.setOnClickListener {
            this@DatePickerSheet.dismiss()
        }

        sheetView.findViewById<TextView?>(ViewIds.ok_button)?.setOnClickListener {
            dateListener?.onDateChanged(picker, picker.year, picker.month, picker.dayOfMonth)
            this@DatePickerSheet.dismiss()
        }

        // Set max peek height.
        findViewById<View?>(ViewIds.design_bottom_sheet)?.run {
            val sheetBehavior = BottomSheetBehavior.from(this)
            // The value is far taller than any screen, so the collapsed state already shows the
            // whole sheet.
            sheetBehavior.peekHeight = 10000
        }

        val display = ContextCompat.getSystemService(context, WindowManager::class.java)?.defaultDisplay
        val metrics = DisplayMetrics()
        display?.getMetrics(metrics)
        val width = metrics.widthPixels

        // Don't use more than 1280 px wide.
        val sheetWidth = if (width < 1280) width else 1280
        window?.setLayout(sheetWidth, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
