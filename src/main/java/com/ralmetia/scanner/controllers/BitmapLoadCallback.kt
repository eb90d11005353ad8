/*
 * Stores a loaded page bitmap on its holder, hides the shared progress bar and may then start
 * zooming onto that page.
 */
package com.ralmetia.scanner.controllers

import android.graphics.Bitmap
import android.view.View
import com.ralmetia.ViewIds
import com.ralmetia.core.views.SNProgressBar
import io.reactivex.functions.Consumer

internal class BitmapLoadCallback(
        val adapter: DocReviewActivity.PageAdapter,
        val holder: ScannedPageHolder,
        private val position: Int) : Consumer<Bitmap> {

    override fun accept(pageBitmap: Bitmap) {
        holder.bitmap = pageBitmap

        adapter.activity.findViewById<SNProgressBar>(ViewIds.scan_detail_progress).visibility = View.GONE

        // isZoomed is set on arrival from the scanner and cleared by openZoomView, so this check
        // can start a zoom only before the first zoom view opens.
        if (adapter.activity.isZoomed && adapter.activity.selectedPage == adapter.pages[position]) {
            holder.post(ZoomPageRunnable(this))
        }
    }
}
