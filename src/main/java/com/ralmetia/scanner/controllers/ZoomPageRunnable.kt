/*
 * Opens the zoom view on the holder whose bitmap BitmapLoadCallback just stored.
 */
package com.ralmetia.scanner.controllers

internal class ZoomPageRunnable(private val callback: BitmapLoadCallback) : Runnable {
    override fun run() {
        callback.adapter.activity.zoomToPage(callback.holder)
    }
}
