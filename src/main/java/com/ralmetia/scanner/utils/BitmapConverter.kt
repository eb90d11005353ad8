/*
 * Adapts the toBitmapSingle extension into an RxJava flatMap function, so a Mat stream can become
 * a Bitmap Single; INSTANCE is shared.
 */
package com.ralmetia.scanner.utils

import android.graphics.Bitmap
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.opencv.core.Mat

internal class BitmapConverter : Function<Mat, SingleSource<out Bitmap>> {
    override fun apply(it: Mat): SingleSource<out Bitmap> {
        return it.toBitmapSingle()
    }

    companion object {
        val INSTANCE = BitmapConverter()
    }
}
