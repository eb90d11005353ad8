package com.ralmetia.scanner.utils

import com.ralmetia.scanner.utils.document.DetectionDebugger
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc
import kotlin.math.min

class ImageBinarizer {

    private val debugUtil = DetectionDebugger()

    fun binarize(src: Mat): Mat {
        //grayscale
        val gray = Mat()
        val original = Mat()
        src.copyTo(gray)
        gray.convertTo(gray, org.opencv.core.CvType.CV_32FC4)

        val diff = Mat()
        gray.copyTo(diff)
        gray.copyTo(original)

        // Calculate the kernel size based on image dimensions
        val smallerDimension = min(src.width(), src.height())
        val desiredRatio = 0.10 // number of pixels / width
        val kernelSize = (desiredRatio * smallerDimension).toInt()
        // Makes the size even, for example 0.10 × 1080 = 108 stays 108 and 107 becomes 108; the
        // value is never used afterwards.
        val kernelSizeFinal = if (kernelSize % 2 == 0) kernelSize else kernelSize + 1

        //blur the grayscale image
        val blurSize = 151.0
        // A fixed 151 pixel blur estimates the background lighting; an even size would be
        // rejected.
        Imgproc.GaussianBlur(gray, gray, org.opencv.core.Size(blurSize, blurSize), 0.0)
        //subtract background brightness
        Core.subtract(original, gray, diff)
        //boost the contrast
        diff.convertTo(diff, -1, 1.0, 128.0)
        //restore brightness for boosted contrast levels
        diff.convertTo(diff, -1, 2.0, 0.0)

        //return memory
        gray.release()
        // The returned diff Mat belongs to the caller, who must release it.
        original.release()
        // return binarized image
        diff.convertTo(diff, org.opencv.core.CvType.CV_8UC4)
        debugUtil.drawPreview(
            source = { diff.copyTo(it) },
            previewMode = DetectionDebugger.DebugWatch.PreviewMode.TYPE_RESULT
        )
        return diff
    }
}
