/*
 * A clickable TextView that shows the selected jurisdiction and exposes its state, county and loan
 * limits. Every constructor calls loadCounty, which injects countyDatabase, logUtils and prefs, so
 * those lateinit fields are ready only after it runs and never in edit mode. The repository lookup
 * delivers its result to bindToCounty, and a tap opens CountyPickerDialog, whose choice is bound
 * and then written to preferences. The getters all read selected, giving null or 0 until a
 * jurisdiction is bound.
 */
package com.ralmetia.forms.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.dialogs.CountyPickerDialog
import com.ralmetia.loans.client.model.Jurisdiction
import com.ralmetia.loans.client.util.CountyLimitRepository

@SuppressLint("AppCompatCustomView")
class CountyView : TextView {
    lateinit var countyDatabase: CountyLimitRepository

    lateinit var logUtils: AnalyticsTracker

    lateinit var prefs: SettingsStore
    val state
        get() = selected?.stateAbb

    val county
        get() = selected?.countyDisplayName

    val countyState
        get() = selected?.toString()

    val conventionalLimit
        get() = selected?.conventionalLimit ?: 0L

    val FHALimit
        get() = selected?.fhaLimit ?: 0L

    val vaLimit
        get() = selected?.vaLimit ?: 0L
    var selected: Jurisdiction? = null
        private set

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        loadCounty()
    }

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        loadCounty()
    }

    constructor(context: Context, initialCounty: String, initialState: String) : super(context) {
        loadCounty(initialCounty, initialState)
    }

    private fun loadCounty(initialCounty: String? = null, initialState: String? = null) {
        // In the layout editor nothing is injected, no click listener is set and no lookup runs.
        if (isInEditMode) return
        GlobalApplication.appComponent.inject(this)
        setOnClickListener { showPicker() }

        // The XML constructors pass null county and state through to findLimit. Lookup failures go
        // to handleError, which logs them rather than leaving them unhandled.
        countyDatabase
                .findLimit(initialCounty, initialState)
                .subscribe(this::bindToCounty, this::handleError)
    }

    private fun bindToCounty(cl: Jurisdiction) {
        selected = cl
        refreshText()
    }

    private fun handleError(t: Throwable) {
        t.printStackTrace()
        logUtils.logError(t)
    }

    /**
     * A successful bind also clears any validation error shown on the view.
     */
    private fun refreshText() {
        val cl = selected
        if (cl != null) {
            text = cl.toString()
            error = null
        } else {
            setText(R.string.county_not_set)
        }
    }

    /**
     * The view is updated first, then county and state are stored under their preference keys.
     */
    private fun saveSelection(cl: Jurisdiction) {
        bindToCounty(cl)
        prefs.putOrClearString(PrefKey.COUNTY, cl.county)
        prefs.putOrClearString(PrefKey.STATE, cl.stateAbb)
    }

    /**
     * AppCompatActivity is also a FragmentActivity, so both branches make the same call. Any other
     * context, such as a wrapped one, shows no dialog.
     */
    fun showPicker() {
        val dialog = CountyPickerDialog.newInstance()
        dialog.setCountyListener { saveSelection(it) }
        val act = context

        if (act is AppCompatActivity) {
            dialog.show(act.supportFragmentManager, "COUNTY_VIEW")
        } else if (act is FragmentActivity) {
            dialog.show(act.supportFragmentManager, "COUNTY_VIEW")
        }
    }
}
