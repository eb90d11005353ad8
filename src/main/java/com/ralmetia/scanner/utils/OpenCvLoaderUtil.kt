/*
 * Constructing it initialises OpenCV's native library through initDebug and logs on success;
 * ensureLoaded only writes a log line.
 */
package com.ralmetia.scanner.utils

import android.annotation.SuppressLint
import android.util.Log

@SuppressLint("LogNotTimber")
class OpenCvLoaderUtil{

    init {
        var OpenCvYn = org.opencv.android.OpenCVLoader.initDebug(false)
        if (OpenCvYn) {
            Log.e("opencv loading", " - true")
        }
    }

    fun ensureLoaded() {
        Log.e("opencv loaded ensured", " - true")
    }
}
