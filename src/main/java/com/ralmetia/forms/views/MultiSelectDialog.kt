/*
 * Shows a dialog listing a field's choices as checkboxes and hands the ticked strings to
 * onSelected when OK is pressed. create packs the field definition and current selection into the
 * fragment arguments. onCreateDialog reads them back, builds a MultiChoiceAdapter over them and
 * wires the OK and Cancel buttons. The adapter owns the set of selected strings and updates it
 * from checkbox changes. When a limit is set, it notifies a count listener that re-checks the min
 * and max limits and shows an error, keeping OK disabled while a limit is broken.
 */
package com.ralmetia.forms.views

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralmetia.ViewIds
import com.ralmetia.customform.FieldDefinition
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.util.dpToPx
import java.util.HashSet

class MultiSelectDialog : DialogFragment() {
    /**
     * Receives the selected strings when OK is pressed; while it is null, OK only dismisses the
     * dialog.
     */
    var onSelected: ((Array<String>) -> Unit)? = null

    companion object Factory {
        fun create(fieldDef: FieldDefinition, selected: Array<String>): MultiSelectDialog {
            // Values go through the arguments bundle so that onCreateDialog reads them from there
            // rather than from fields.
            val args = Bundle()
            args.putStringArray("CHOICES", fieldDef.choices)
            args.putStringArray("SELECTED", selected)
            args.putString("TITLE", fieldDef.title)
            args.putInt("MAX", fieldDef.max)
            args.putInt("MIN", fieldDef.min)
            // One indentation level per choice position, used by the adapter to size each row's
            // spacer.
            args.putIntArray("INDENTATIONS", fieldDef.indentations.toIntArray())
            val d = MultiSelectDialog()
            d.arguments = args
            return d
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments fall back to empty arrays, an empty title and zero limits, and a zero
        // min or max means that limit is not enforced.
        val choices = arguments?.getStringArray("CHOICES") ?: arrayOf()
        val selected = arguments?.getStringArray("SELECTED") ?: arrayOf()
        val title = arguments?.getString("TITLE") ?: ""
        val max = arguments?.getInt("MAX") ?: 0
        val min = arguments?.getInt("MIN") ?: 0
        val indentations = arguments?.getIntArray("INDENTATIONS")?.toList() ?: listOf()

        val contentView = LayoutInflater.from(this.requireContext()).inflate(R.layout.multi_select_dialog, null) as LinearLayout
        val adapter = MultiChoiceAdapter(this.requireContext(), choices, selected, indentations, min, max)

        val lv = contentView.findViewById<ListView>(ViewIds.choice_list)
        lv.adapter = adapter

        val ok = contentView.findViewById<Button>(R.id.okBtn)
        ok.setOnClickListener {
            onSelected?.let { fn ->
                val choiceList = contentView.findViewById<ListView>(ViewIds.choice_list)
                val choiceAdapter = (choiceList.adapter as MultiChoiceAdapter)
                // getSelected returns the adapter's live set, which is copied into a new array
                // before the callback gets it.
                fn(choiceAdapter.getSelected().toTypedArray())
            }
            this.dismiss()
        }

        val cancel = contentView.findViewById<Button>(ViewIds.cancelBtn)
        cancel.setOnClickListener {
            this.dismiss()
        }

        // Checked once up front so OK starts disabled when the initial selection already breaks a
        // limit, for example min 2 with one preselected value.
        var errorMessage = adapter.getErrorMessage()
        if (errorMessage?.isNotEmpty() == true) {
            val err = contentView.findViewById<TextView>(ViewIds.error_message)
            err.text = errorMessage
            ok.isEnabled = false
        } else {
            ok.isEnabled = true;
            val err = contentView.findViewById<TextView>(ViewIds.error_message)
            err.text = ""
        }
        // Without any limit getErrorMessage always returns null, so no listener is needed and OK
        // stays enabled.
        if (max > 0 || min > 0) {
            adapter.setOnCountChanged(listener@{ _ ->
                errorMessage = adapter.getErrorMessage()
                if (errorMessage?.isNotEmpty() == true) {
                    val err = contentView.findViewById<TextView>(ViewIds.error_message)
                    err.text = errorMessage
                    ok.isEnabled = false
                } else {
                    ok.isEnabled = true;
                    val err = contentView.findViewById<TextView>(ViewIds.error_message)
                    err.text = ""
                }
            })
        }

        val builder = AlertDialog.Builder(activity)
            .setView(contentView)
            .setTitle(title)
        val dialog = builder.create()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    /**
     * Backs the list view, one row per choice, and keeps the checked state in its own set instead
     * of in the row views.
     */
    inner class MultiChoiceAdapter(
        private val context: Context,
        private val choices: Array<String>,
        sel: Array<String>,
        private val indentations: List<Int>,
        private val minCount: Int,
        private val maxCount: Int
    ) : BaseAdapter() {
        /**
         * Keyed by string, not position, so identical choice texts share one checked state, and
         * preselected values absent from choices still count toward the limits.
         */
        private val selected: MutableSet<String> = HashSet(choices.size)
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private var onCountChanged: ((Int) -> (Unit))? = null

        init {
            sel.forEach { s -> selected.add(s) }
        }

        private fun selectedCount(): Int { return selected.size }
        fun getSelected(): Set<String> { return selected }
        /**
         * The minimum is tested first and wins: with min 2 and max 3, one ticked gives the
         * choose_at_least text, four gives choose_up_to, and two or three give null.
         */
        fun getErrorMessage(): String? {
            if (minCount > 0 || maxCount > 0) {
                var error: String? = null
                if (minCount > 0 && selectedCount() < minCount) {
                    return context.getString(R.string.choose_at_least, minCount)
                }
                if (maxCount > 0 && selectedCount() > maxCount) {
                    error = context.getString(R.string.choose_up_to, maxCount)
                }
                return error
            } else {
                return null
            }
        }
        fun setOnCountChanged(action: (Int) -> (Unit)) { onCountChanged = action }

        override fun getCount(): Int { return choices.size }
        override fun getItem(position: Int): Any { return choices[position] }
        override fun getItemId(position: Int): Long { return position.toLong() }

        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.multi_select_line, viewGroup, false)
            val choice = choices[position]

            val spacerLP = view.findViewById<View>(ViewIds.indentation_spacer).layoutParams
            // An indentation of 2 gives a spacer of dpToPx(40), while positions past the list or
            // values of zero or less get no spacer.
            spacerLP.width = if (position < indentations.size && indentations[position] > 0)
                dpToPx(20.0f * indentations[position], resources)
            else
                0
            view.findViewById<View>(ViewIds.indentation_spacer).layoutParams = spacerLP

            val textField = view.findViewById<TextView>(ViewIds.text)
            textField.text = choice

            // NOTE: we have to remove the listener or bad things will happen, like selected items in the
            // list will affect items at the same position as other instances update state
            view.findViewById<android.widget.CheckBox>(ViewIds.checkbox).setOnCheckedChangeListener(null)

            // The state is set while no listener is attached, so showing a recycled row does not
            // change the set or fire the count listener.
            view.findViewById<android.widget.CheckBox>(ViewIds.checkbox).isChecked = selected.contains(choice)
            view.findViewById<android.widget.CheckBox>(ViewIds.checkbox).setOnCheckedChangeListener { checkbox, isChecked ->
                if (isChecked) {
                    selected.add(choice)
                } else {
                    selected.remove(choice)
                }
                // Any exception from the count listener is printed and not rethrown, so the change
                // to the set stays in place.
                onCountChanged?.let {
                    try {
                        it(selected.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Tapping the label toggles the checkbox, which runs the listener above and so updates
            // the set and the error state.
            view.findViewById<TextView>(ViewIds.text).setOnClickListener {
                view.findViewById<android.widget.CheckBox>(ViewIds.checkbox).toggle()
            }
            return view
        }
    }
}
