/*
 * Converts an OpenCV Mat into an RGB_565 Android Bitmap of the Mat's size, either directly on the
 * calling thread or inside a Single that turns any conversion failure into an error.
 */
package com.ralmetia.scanner.utils

import android.graphics.Bitmap
import io.reactivex.Single
import org.opencv.android.Utils
import org.opencv.core.Mat

fun Mat.toBitmap(): Bitmap {
    val bmp = Bitmap.createBitmap(cols(), rows(), Bitmap.Config.RGB_565)
    val currentThread = Thread.currentThread()
    timber.log.Timber.d("CONVERTING TO BITMAP ON THREAD: ${currentThread.name}")
    Utils.matToBitmap(this, bmp)
    return bmp
}

fun Mat.toBitmapSingle(): Single<Bitmap> {
    return Single.create<Bitmap> {
        try {
            it.onSuccess(toBitmap())
        } catch (exception: Throwable) {
            exception.printStackTrace()
            it.onError(exception)
        }
    }
}
