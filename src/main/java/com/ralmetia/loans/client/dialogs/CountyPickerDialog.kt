/*
 * Shows a searchable list of jurisdictions in an alert dialog and hands the tapped one to a
 * registered consumer before closing. onCreateDialog builds the view, wires the search box to the
 * adapter's filter, and starts loading all jurisdictions from the injected repository. The loaded
 * list replaces the adapter's data, and onDestroyView disposes the subscription. The nested
 * adapter keeps the full list and the shown list: the filter reads a locked copy of the first and
 * publishes into the second. The listener is read at tap time, so setCountyListener must be called
 * before a row is tapped.
 */
package com.ralmetia.loans.client.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.hide
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.Jurisdiction
import com.ralmetia.loans.client.util.CountyLimitRepository
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Locale
import javax.inject.Inject

class CountyPickerDialog: SNBaseDialogFragment() {

    companion object {
        fun newInstance(): CountyPickerDialog = CountyPickerDialog()
    }
    /**
     * Created anew in each onCreateDialog and null until then, so filterCounties does nothing
     * before the dialog is built.
     */
    private var adapter: CountyAdapter? = null
    /**
     * If unset, a tap only hides the keyboard and closes the dialog.
     */
    private var countyListener: Consumer<Jurisdiction>? = null

    @Inject
    lateinit var countyDatabase: CountyLimitRepository

    override fun inject(component: ScreenInjector) { component.inject(this) }

    /**
     * Focus is requested first. The soft keyboard is hidden only when the helper below returns
     * true.
     */
    private fun hideKeyboard(view: View) {
        view.requestFocus()
        if (!isHardwareKeyboardAbsent()) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * True when the configuration reports any keyboard type other than KEYBOARD_NOKEYS.
     */
    private fun isHardwareKeyboardAbsent(): Boolean {
        return resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS
    }

    /**
     * Starts an asynchronous filter pass, and the list changes later in publishResults. Returns
     * true in every case.
     */
    fun filterCounties(search: String): Boolean {
        adapter?.filter?.filter(search)
        return true
    }

    fun setCountyListener(listener: Consumer<Jurisdiction>) {
        countyListener = listener
    }

    private var loading = false

    private var loadDisposable: Disposable? = null

    /**
     * Disposing here keeps the load callbacks from touching the inflated views or the adapter
     * after the view is gone.
     */
    override fun onDestroyView() {
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        val counties = inflater.inflate(R.layout.searchable_list, null).apply {
            findViewById<EditText>(ViewIds.search_text).requestFocus()
        }
        // Clearing the text also fires onTextChanged, so the filter runs twice with an empty
        // string.
        counties.findViewById<ImageButton>(ViewIds.action_clear).setOnClickListener {
            counties.findViewById<EditText>(ViewIds.search_text).setText("")
            filterCounties("")
        }
        counties.findViewById<EditText>(ViewIds.search_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(searchFor: Editable) {}
            override fun beforeTextChanged(searchFor: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(searchFor: CharSequence, a: Int, b: Int, c: Int) {
                // The clear button shows only while there is text: typing "c" shows it, and
                // deleting back to "" hides it.
                counties.findViewById<ImageButton>(ViewIds.action_clear).visibility = if (searchFor.isEmpty()) View.INVISIBLE else View.VISIBLE
                filterCounties(searchFor.toString())
            }
        })

        // Visible while loading is false. Both load callbacks hide it once the repository answers.
        counties.findViewById<ProgressBar>(ViewIds.searchable_list_progress_bar).visibility = if (loading) View.GONE else View.VISIBLE
        adapter = CountyAdapter(requireContext())
        counties.findViewById<ListView>(ViewIds.searchable_list_view).apply {
            // The row comes from the filtered list, so the index matches what is shown. Listener
            // exceptions are caught and printed, so the keyboard is still hidden and the dialog
            // still closes.
            onItemClickListener = AdapterView.OnItemClickListener { adapterView, countyView, index, _ ->
                countyListener?.let { listener ->
                    (adapterView.adapter.getItem(index) as? Jurisdiction)?.let { selectedJurisdiction ->
                        try {
                            listener.accept(selectedJurisdiction)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The keyboard is hidden before dismiss, while the row's window token is still
                // attached.
                hideKeyboard(countyView)
                dismiss()
            }
            setAdapter(this@CountyPickerDialog.adapter)
        }
        // Drops any earlier load, so only one subscription updates the adapter if onCreateDialog
        // runs again.
        loadDisposable?.dispose()
        loadDisposable = countyDatabase.loadAllLimits().subscribe({
            counties.findViewById<ProgressBar>(ViewIds.searchable_list_progress_bar).hide()
            // Replaces both lists with the full data, so text typed before the load finished is
            // not applied until the search text changes again.
            adapter?.updateCounties(it)
        }, {
            counties.findViewById<ProgressBar>(ViewIds.searchable_list_progress_bar).hide()
            logUtils.logError(it)
            it.printStackTrace()
            Toast.makeText(activity,
                getString(R.string.error_loading_counties),
                Toast.LENGTH_SHORT
            ).show()
        })
        // The positive button acts as cancel: it hides the keyboard and closes without calling the
        // listener.
        return AlertDialog.Builder(activity)
            .setView(counties)
            .setPositiveButton(R.string.basic_cancel) { d,_ ->
                hideKeyboard(counties)
                d.dismiss()
            }
            .setTitle(R.string.choose_a_county)
            .create().apply {
                window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                )
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment creates the dialog before onCreateView, so this visible mode replaces the
        // hidden one set in onCreateDialog.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * allCounties is locked on itself because filtering reads it on a Filter worker thread.
     * getCount, getItem and getView read only filteredCounties.
     */
    private class CountyAdapter(context: Context): BaseAdapter(), Filterable {
        private val allCounties = ArrayList<Jurisdiction>()
        private val filteredCounties = ArrayList<Jurisdiction>()
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        private val filter = CountyFilter()

        inner class CountyFilter: Filter() {
            // Search text is "county[,state]"; county-name hits are listed before state hits
            override fun performFiltering(filter: CharSequence): FilterResults {
                // Example: " Cook , IL " becomes "cook,il" and splits at the first comma into
                // ["cook","il"]. An empty search gives [""], which every county name contains, so
                // every row lands in countyMatches in load order.
                val filterString = filter.toString().lowercase(Locale.getDefault())
                    .replace(Regex("\\s"), "")
                var matchArray = filterString.split(Regex(","), 2)
                // The copy is taken under the same lock as updateCounties, so the loop never sees
                // a half-replaced list.
                val snapshot = synchronized(allCounties) { ArrayList(allCounties) }
                val countyMatches = ArrayList<Jurisdiction>(snapshot.size)
                val stateMatches = ArrayList<Jurisdiction>(snapshot.size)
                // The first matching branch wins. A county-name hit goes to countyMatches whatever
                // the state part says. Otherwise the part after the comma is tried as an exact
                // abbreviation, then as a substring of the state name. Last, the part before the
                // comma is tried against the state name and abbreviation, so "il" lists counties
                // whose names contain "il" first, then the rest of a state named Illinois.
                snapshot.forEach { aJurisdiction ->
                    if (aJurisdiction.county.lowercase(Locale.getDefault()).contains(matchArray[0])) {
                        countyMatches.add(aJurisdiction)
                    } else if (matchArray.size > 1 && aJurisdiction.stateAbb.equals(matchArray[1], true)) {
                        stateMatches.add(aJurisdiction)
                    } else if (matchArray.size > 1 && aJurisdiction.state.lowercase(Locale.getDefault()).contains(matchArray[1])) {
                        stateMatches.add(aJurisdiction)
                    } else if (aJurisdiction.state.lowercase(Locale.getDefault()).contains(matchArray[0])
                        || aJurisdiction.stateAbb.equals(matchArray[0], true)) {
                        stateMatches.add(aJurisdiction)
                    }
                }
                val result = FilterResults()
                // The two lists are kept apart so publishResults can put county hits ahead of
                // state hits.
                result.values = Pair(countyMatches, stateMatches)
                result.count = countyMatches.size + stateMatches.size
                return result
            }

            override fun publishResults(sequence: CharSequence, results: FilterResults) {
                // Runs on the UI thread. Rebuilding from the pair keeps county matches first, each
                // group in load order.
                filteredCounties.clear()
                (results.values as? Pair<*,*>)?.let { pair ->
                    (pair.first as? Collection<*>)?.forEach { county ->
                        if (county is Jurisdiction) filteredCounties.add(county)
                    }
                    (pair.second as? Collection<*>)?.forEach { state ->
                        if (state is Jurisdiction) filteredCounties.add(state)
                    }
                }
                notifyDataSetChanged()
            }
        }

        override fun getFilter() = filter

        override fun getCount() = filteredCounties.size

        override fun getItem(position: Int) = filteredCounties[position]

        /**
         * Positions double as ids and change whenever the filter output changes.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are reused, and only their text is rebound from Jurisdiction.toString.
            val view = convertView ?: inflater.inflate(R.layout.searchable_list_item, parent, false)
            view.findViewById<TextView>(ViewIds.text).text = filteredCounties[position].toString()
            return view
        }

        /**
         * A null list empties both lists. notifyDataSetChanged runs after the lock is released.
         */
        fun updateCounties(newCounties: List<Jurisdiction>?) {
            synchronized(allCounties) {
                allCounties.clear()
                filteredCounties.clear()
                newCounties?.forEach { jurisdiction ->
                    allCounties.add(jurisdiction)
                    filteredCounties.add(jurisdiction)
                }
            }
            notifyDataSetChanged()
        }
    }
}
