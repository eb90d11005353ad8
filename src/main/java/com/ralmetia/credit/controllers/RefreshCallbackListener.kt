/*
 * Adapts a plain Kotlin callback to SwipeRefreshLayout's refresh listener, invoking it whenever
 * the layout reports a refresh.
 */
package com.ralmetia.credit.controllers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

private class RefreshCallbackListener(private val callback: () -> Unit) : SwipeRefreshLayout.OnRefreshListener
{
    override fun onRefresh() {
        callback.invoke()
    }

}
