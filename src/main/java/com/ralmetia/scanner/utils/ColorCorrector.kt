/*
 * A flatMap step that turns a loaded Mat into a Bitmap Single. It swaps BGR to RGB only for one
 * filter type, and it releases the input Mat after emitting.
 */
package com.ralmetia.scanner.utils

import android.graphics.Bitmap
import com.ralmetia.scan.ScanPage
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

class ColorCorrector(private val scanData: ScanPage) : Function<Mat, SingleSource<out Bitmap>> {
    override fun apply(mat: Mat): SingleSource<out Bitmap> {
        return Single.create<Bitmap> { subscriber ->
            if (scanData.filterType == 1) {
                val bwImg = Mat.zeros(mat.size(), mat.type())
                Imgproc.cvtColor(mat, bwImg, Imgproc.COLOR_BGR2RGB)
                subscriber.onSuccess(bwImg.toBitmap())
                bwImg.release()
            } else {
                subscriber.onSuccess(mat.toBitmap())
            }
            mat.release()
        }
    }

}
