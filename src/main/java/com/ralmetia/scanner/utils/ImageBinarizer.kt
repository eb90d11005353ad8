package com.ralmetia.scanner.utils

import com.ralmetia.scanner.utils.document.DetectionDebugger
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc
import kotlin.math.min

class ImageBinarizer {

    private val pipeline = DetectionDebugger()

    fun binarize(src: Mat): Mat {
        //grayscale
        val gray = Mat()
        val original = Mat()
        src.h(gray)
        gray.e(gray, org.opencv.core.a.g)

        val diff = Mat()
        gray.h(diff)
        gray.h(original)

        // Calculate the kernel size based on image dimensions
        val smallerDimension = min(src.B(), src.o())
        val desiredRatio = 0.10 // number of pixels / width
        val kernelSize = (desiredRatio * smallerDimension).toInt()
        // Makes the size even, for example 0.10 × 1080 = 108 stays 108 and 107 becomes 108; the
        // value is never used afterwards.
        val kernelSizeFinal = if (kernelSize % 2 == 0) kernelSize else kernelSize + 1

        //blur the grayscale image
        val blurSize = 151.0
        // A fixed 151 pixel blur estimates the background lighting; an even size would be
        // rejected.
        Imgproc.a(gray, gray, org.opencv.core.j(blurSize, blurSize), 0.0)
        //subtract background brightness
        Core.q(original, gray, diff)
        //boost the contrast
        diff.g(diff, -1, 1.0, 128.0)
        //restore brightness for boosted contrast levels
        diff.g(diff, -1, 2.0, 0.0)

        //return memory
        gray.u()
        // The returned diff Mat belongs to the caller, who must release it.
        original.u()
        // return binarized image
        diff.e(diff, org.opencv.core.a.c)
        pipeline.watch(
            source = { diff.h(it) },
            previewMode = DetectionDebugger.Preview.DetectorTypes.TYPE_RESULT
        )
        return diff
    }
}
