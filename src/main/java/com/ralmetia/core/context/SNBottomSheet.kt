package com.ralmetia.core.context

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralmetia.GlobalApplication
import com.ralmetia.di.database.ScreenInjector
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the app's bottom sheets: injected in onCreate, refreshed by the sheet itself (usually
 * from onResume), and subscriptions added with addDisposable end with the sheet's view.
 */
abstract class SNBottomSheet : BottomSheetDialogFragment() {

    private val disposables = CompositeDisposable()

    protected abstract fun injectComponent(appComponent: ScreenInjector)

    /** Fills the sheet's views; forceReload asks for fresh data instead of cached. */
    open fun refresh(forceReload: Boolean) {}

    /** Sheets that cache their views drop them here; runs when the view is destroyed. */
    open fun clearViewCache() {}

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** A dialog over the sheet (RejectLoanAppDialog) or a push (PushHandler) asks the shown sheet to reload. */
    private val reloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = refresh(intent.getBooleanExtra("RELOAD the bottom sheet?", false))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectComponent(GlobalApplication.appComponent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(reloadReceiver, IntentFilter("RELOAD_REQUEST_BROADCAST_RECEIVER"))
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(reloadReceiver)
        disposables.clear()
        clearViewCache()
        super.onDestroyView()
    }
}
