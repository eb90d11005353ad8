/*
 * Wraps a no-argument lambda as a SwipeRefreshLayout refresh listener, calling it each time a
 * refresh is triggered.
 */
package com.ralmetia.pricing.controllers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Lambda refresh listener
 */
class RefreshListener(private val callback: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {

    //===============================================================================
    //
    // Overriding Base Class Functions
    //
    //===============================================================================

    override fun onRefresh() {
        callback()
    }

}
