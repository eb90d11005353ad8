/*
 * Lists one row per feature flag name from the view model, shown as "name: value", with the value
 * read from SessionStorage when the list arrives. The observer is registered before the flags are
 * requested in lifecycleScope.
 */
package com.ralmetia.auth.controllers

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.di.database.ScreenInjector
import kotlinx.coroutines.launch

/**
 * Developer tools (shown when dev tools are turned on): lists each feature flag of the session
 * with its current value.
 */
class DevToolsActivity : SNBaseActivity() {

    /**
     * Filled in by injectDevToolsActivity through inject, and read in the observer.
     */
    lateinit var repository: SessionStorage

    private val viewModel: DevToolsViewModel by viewModels()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectDevToolsActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        setContentView(list)
        // Each emission replaces the adapter. Values are read only then, so later changes to a
        // flag show only on the next emission.
        viewModel.featureFlags.observe(this) { flags ->
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                flags.map { "$it: ${repository.readBoolean(it)}" })
        }
        lifecycleScope.launch { viewModel.getFeatureFlags() }
    }
}
