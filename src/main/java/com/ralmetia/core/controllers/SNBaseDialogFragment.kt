/*
 * Supplies a base dialog fragment that calls the subclass's inject in onCreate and hands
 * subscriptions to SNBaseViewModel; its view cache is only cleared here, in onDestroyView.
 */
package com.ralmetia.core.controllers

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.di.database.ScreenInjector
import io.reactivex.disposables.Disposable

abstract class SNBaseDialogFragment: DialogFragment(){
    private var viewCache: HashMap<Int, View?>? = null

    lateinit var logUtils: AnalyticsTracker

    private val viewModel: SNBaseViewModel by viewModels()

    protected abstract fun inject(component: ScreenInjector)

    fun addDisposable(disposable: Disposable) {
        viewModel.addDisposable(disposable)
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }



    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // inject runs after super.onCreate, so injected fields such as logUtils are set once this
        // returns.
        inject(GlobalApplication.appComponent)
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
