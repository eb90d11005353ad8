/*
 * Shows the glossary as a searchable list: onCreate restores any saved filter, sets up the toolbar
 * search, a loading dialog, pull-to-refresh and a GlossaryAdapter, then starts a first load. Each
 * load subscribes to the repository. On success it hands the data and the current filter to the
 * adapter, reveals search and stops both progress indicators; on error it reports the error and
 * stops them as well. Search text reaches the adapter's filter through applyFilter, and filterText
 * is kept so it survives recreation and applies to data that arrives later.
 */
package com.ralmetia.learn.controllers

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.isConnected
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.glossary.data.GlossaryRepository
import com.ralmetia.loans.client.app.R
import javax.inject.Inject

/**
 * Main glossary screen
 */
class GlossaryActivity : SNBaseActivity() {
    @Inject
    lateinit var glossaryUtils: GlossaryRepository
    private lateinit var list: ListView
    private lateinit var adapter: GlossaryAdapter
    private lateinit var progress: AlertDialog
    private lateinit var swipeContainer: SwipeRefreshLayout
    /**
     * Last search text; saved under FILTER_KEY and passed to replaceData, so a filter typed or
     * restored before the data arrives still applies.
     */
    private var filterText: CharSequence = ""

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectGlossaryActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        setContentView(R.layout.main_glossary)

        if (savedInstanceState != null) {
            filterText = savedInstanceState.getString(FILTER_KEY, "")
        }

        with(createRouter()) {
            setBackClickToFinish()
            setSearchListener({ filter -> applyFilter(filter) }, true)
            setTitle(R.string.glossary)
            applyToolbar()
        }

        // Stays up until the first load ends; stopProgress dismisses it on both success and error.
        progress = LoadingDialog.showLoading(this)

        this.initBottomNav(R.id.rssBtn, R.id.rssBtnTxt)

        list = findViewById(R.id.glossary)

        swipeContainer = findViewById(R.id.swipe_container)
        RefreshUtils.setup(swipeContainer)
        swipeContainer.setOnRefreshListener {
            // When offline, the spinner is cleared at once and no load starts, since nothing else
            // would reset it.
            if (this.isConnected) {
                loadGlossary(true)
            } else {
                swipeContainer.isRefreshing = false
                Toast.makeText(
                    this,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        adapter = GlossaryAdapter(this)

        list.adapter = adapter
        list.visibility = View.VISIBLE
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Non-forced first load; it must come after the adapter is attached, because the success
        // handler writes into it.
        loadGlossary(false)
        logUtils.logEvent("LEARN_glossary")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a loading dialog that is still open if the activity is destroyed before the load
        // ends.
        if (progress.isShowing) {
            progress.dismiss()
        }
    }



    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(FILTER_KEY, filterText.toString())
    }

    private fun stopProgress() {
        if (progress.isShowing) {
            progress.dismiss()
        }
        // Also clears the pull-to-refresh spinner, so one call ends both kinds of progress,
        // whichever one started the load.
        swipeContainer.isRefreshing = false
    }

    private fun applyFilter(charSequence: String?) {
        // A null query becomes an empty filter, which every title starts with, so all items match.
        filterText = charSequence ?: ""
        adapter.filter.filter(filterText)
    }

    private fun loadGlossary(force: Boolean) {
        val disposable = glossaryUtils.fetchGlossary(force)
            .subscribe({ glossary ->
                adapter.replaceData(glossary, filterText)
                list.invalidateViews()
                // Search becomes visible only after a successful load; the error path leaves it as
                // it is.
                setSearchVisible(true)
                stopProgress()
            }, {
                reportError(it)
                stopProgress()
            })
        addDisposable(disposable)
    }

    companion object {
        private const val FILTER_KEY = "filter_key"
    }
}
