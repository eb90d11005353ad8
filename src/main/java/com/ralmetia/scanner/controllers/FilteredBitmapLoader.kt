/*
 * The last step of the clean-borders chain: it ignores the Unit from the step before and emits the
 * page's filtered bitmap from the activity's scanner utilities.
 */
package com.ralmetia.scanner.controllers

import android.graphics.Bitmap
import com.ralmetia.scan.ScanPage
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class FilteredBitmapLoader(
        private val page: ScanPage,
        private val listener: CleanBordersListener,
        bool: Boolean) : Function<Unit, SingleSource<out Bitmap>> {

    override fun apply(it: Unit): SingleSource<out Bitmap> = listener.activity.scannerUtils.getFilteredBitmap2(page)
}
