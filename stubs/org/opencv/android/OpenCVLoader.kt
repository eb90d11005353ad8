/*
 * Stand-in for org.opencv.android.OpenCVLoader (the org.opencv:opencv AAR, whose libopencv_java4.so
 * is built for Android only): loads OpenCV's native library for this machine through
 * org.openpnp:opencv (nu.pattern), which carries the same org.opencv API with Linux natives.
 */
package org.opencv.android

import android.util.Log

object OpenCVLoader {
    /** True once the native library is loaded; false (and logged) when it can't be. */
    @JvmStatic
    fun initDebug(initCuda: Boolean): Boolean = try {
        nu.pattern.OpenCV.loadLocally()
        true
    } catch (e: UnsatisfiedLinkError) {
        Log.e("OpenCVLoader", "OpenCV native library not loaded", e)
        false
    }
}
