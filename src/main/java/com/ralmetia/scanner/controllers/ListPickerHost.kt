/*
 * Shows a dialog that lists labelled values and reports the chosen value, or null for an empty
 * list, through a callback. The values come either from a list given up front or from a Maybe that
 * is subscribed when the dialog is built. The companion show() fills the fields before the
 * fragment is shown, and onCreateDialog reads them, preferring the ready list. showList swaps the
 * progress bar for the list, and onDestroyView disposes any pending subscription.
 */
package com.ralmetia.scanner.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.util.TextListAdapter
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.show
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.AppResources.R

/**
 * Dialog for picking one item from a list of labelled values, given directly
 * or loaded from an observable source.
 *
 * If the list is empty, the callback receives null and the dialog closes.
 * The selected value is passed back through the callback.
 */
class ListPickerHost<T> : DialogFragment() {

    /**
     * Set by show(); receives the picked value, or null when the list is empty.
     */
    private lateinit var onComplete: (T?) -> Unit
    private lateinit var layout: View
    private var titleRes: Int = R.string.select_a_folder
    private var items: List<Pair<String,T>>? = null
    /**
     * Used only when items is null; its value or its error decides what the dialog does.
     */
    private var itemsObservable: io.reactivex.Maybe<List<Pair<String,T>>>? = null
    private var itemsDisposable: io.reactivex.disposables.Disposable? = null


    private fun dismissDialog() {
        dismiss()
    }

    /**
     * An empty list ends the dialog at once with a null result, so null means there was nothing to
     * pick.
     */
    private fun showList(items: List<Pair<String,T?>>) {
        if (items.isEmpty()) {
            onComplete(null)
            dismiss()
            return
        }

        layout.findViewById<SNProgressBar>(ViewIds.list_progress_bar).hide()
        layout.findViewById<RecyclerView>(ViewIds.list_recycler_view).show()
        // A click closes the dialog first, then hands the clicked value to onComplete.
        val adapter = TextListAdapter(requireContext(), items) {
            dismiss()
            onComplete(it)
        }
        layout.findViewById<RecyclerView>(ViewIds.list_recycler_view).adapter = adapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        layout = View.inflate(requireContext(), R.layout.chooser, null)
        layout.findViewById<RecyclerView>(ViewIds.list_recycler_view).layoutManager = LinearLayoutManager(requireContext())

        when {
            items != null -> showList(items!!)
            // A loaded list goes to showList; an error just closes the dialog without calling
            // onComplete.
            itemsObservable != null -> itemsDisposable = itemsObservable!!.subscribe(
                { items -> showList(items) },
                { dismissDialog() })
            else -> dismiss()
        }

        return AlertDialog.Builder(requireContext())
            .setTitle(titleRes)
            .setView(layout)
            .setNegativeButton(android.R.string.cancel) { _, _ -> dismiss() }
            .create()
    }

    override fun onDestroyView() {
        // Disposing here keeps a late result from reaching showList after the view is gone.
        itemsDisposable?.dispose()
        itemsDisposable = null
        super.onDestroyView()
    }

    companion object {
        fun <T>show(manager: FragmentManager,
                    titleRes: Int,
                    items: List<Pair<String,T>>?,
                    itemsObservable: io.reactivex.Maybe<List<Pair<String,T>>>?,
                    onComplete: (T?) -> Unit) {
            // The fields are set on the new instance before show(), because onCreateDialog reads
            // them.
            ListPickerHost<T>().apply {
                this.onComplete = onComplete
                this.titleRes = titleRes
                this.items = items
                this.itemsObservable = itemsObservable
            }.show(manager, "ListChooser")
        }
    }
}
