/*
 * Runs a live document-scanning camera screen on the android.hardware.Camera API. The activity
 * fills a frame with a detection overlay, a preview surface and a hidden result image. The inner
 * CameraPreview holds the camera from surfaceCreated until the surface is destroyed, the activity
 * pauses, or a picture is taken. Each preview frame is turned from NV21 into a rotated BGR Mat and
 * passed to DocumentDetector, and the detected corners are scaled into view coordinates for
 * DocumentOverlay to draw. The shared readyToCapture flag records whether the preview is running,
 * which decides whether a capture tap shoots or restarts the preview.
 */
package com.ralmetia.scanner.controllers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.PorterDuff
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.UiUtils
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.utils.document.DetectionDebugger
import com.ralmetia.scanner.utils.document.DocumentDetector
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.IOException
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

class CameraActivity : ScannerBaseActivity(), SensorEventListener {

    /**
     * Created by attachCameraFrame in onCreate and emptied and refilled by rebuildCameraViews, so
     * it must exist before any rebuild runs.
     */
    private lateinit var cameraFrame: FrameLayout

    // The overlay that highlights the document
    private var overlay: DocumentOverlay? = null

    // This is the currently opened camera
    private var camera: Camera? = null

    // ImageView placed over the camera frame, hidden by default
    private var resultImage: ImageView? = null

    // Boolean to check if the camera is ready to capture the image
    private var readyToCapture: Boolean = false

    /**
     * Set through injectCameraActivity in inject; it must be set before any CameraPreview is
     * built, because that class's initializer configures it.
     */
    lateinit var documentDetector: DocumentDetector

    private lateinit var sensorManager: SensorManager

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectCameraActivity(this)
    }

    /**
     * The frame is attached before the permission request, because the subscription's
     * rebuildCameraViews adds children to cameraFrame.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creating the main frame
        attachCameraFrame()

        initSensorManager()

        // Attaching children to the main frame
        RxPermissions(this)
            .request(Manifest.permission.CAMERA)
            .subscribe {
                rebuildCameraViews()
            }
        onPermissionRequested()

    }

    override fun onPause() {
        sensorManager.unregisterListener(this)
        // Detaches the drawable from the ImageView's callback before the camera is released.
        resultImage?.drawable?.callback = null
        stopAndReleaseCamera()
        super.onPause()
    }

    /**
     * The camera itself is not reopened here; that happens in CameraPreview.surfaceCreated when
     * the preview surface comes back.
     */
    override fun onResume() {
        super.onResume()
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ALL), SensorManager.SENSOR_DELAY_GAME)
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {

    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    private fun onPermissionRequested() {

    }

    private fun createPreview(): CameraPreview {
        val preview = CameraPreview(this)
        cameraFrame.addView(preview)
        return preview
    }

    /**
     * The overlay is added before the preview, so in the FrameLayout's child order it sits beneath
     * the preview and the result image.
     */
    private fun createOverlay(): DocumentOverlay {
        val overlay = DocumentOverlay(this)
        cameraFrame.addView(overlay)
        return overlay
    }

    /**
     * Creating a hidden, full-size ImageView on the camera frame
     */
    private fun createResultImageView(): ImageView? {
        // Full-size and GONE until needed; resumePreview sets it back to GONE whenever the live
        // preview restarts.
        resultImage = ImageView(this)
        resultImage?.apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
            visibility = View.GONE
        }
        resultImage?.let { cameraFrame.addView(it) }
        return resultImage
    }

    /**
     * Stop camera preview and release the camera
     */
    private fun stopAndReleaseCamera() {
        // Null check makes repeated calls harmless, which matters because onPause,
        // surfaceDestroyed and the picture callback can each release the camera.
        if (camera != null) {
            camera?.stopPreview()
            // The preview callback is cleared before release so no further frames reach
            // processPreviewFrame on a released camera.
            camera?.setPreviewCallback(null)
            camera?.release()
            camera = null
            // Clearing the flag makes the next requestCapture restart the preview instead of
            // shooting.
            readyToCapture = false
        }
    }

    /** The camera was released for the capture, so a retry needs new views and the button back. */
    override fun onCaptureFailed() {
        rebuildCameraViews()
        findViewById<View>(ViewIds.scan_capture_container).visibility = View.VISIBLE
    }

    /**
     * Reset and recreate the camera views
     */
    private fun rebuildCameraViews() {
        // Dropping every child also drops the old CameraPreview, whose surfaceDestroyed releases
        // the camera; the new preview reopens it in surfaceCreated.
        cameraFrame.removeAllViews()
        overlay = createOverlay()
        val preview = createPreview()
        resultImage = createResultImageView()
        setupListeners(preview)
    }

    /**
     * Listeners for capture and flash toggle
     */
    private fun setupListeners(preview: CameraPreview) {
        setCaptureListener {
            preview.requestCapture()
        }
        // The flash listener returns the new on state, or false when no camera is open.
        setFlashListener {
            camera?.let {
                toggleFlashMode(it)
            } ?: false
        }
    }

    private fun attachCameraFrame() {
        cameraFrame = FrameLayout(this)
        val mainLayout = findViewById<FrameLayout>(ViewIds.camera_container)
        mainLayout.addView(cameraFrame)
    }

    private fun initSensorManager() {
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    /**
     * Any mode other than ON, such as auto or torch, becomes ON, and ON becomes OFF; if the camera
     * reports no flash mode, the parameters are written back unchanged. The preference is saved so
     * setFlash restores it when the camera is reopened.
     */
    private fun toggleFlashMode(camera: Camera): Boolean {
        val params = camera.parameters
        if (params.flashMode != null) {
            if (params.flashMode == Camera.Parameters.FLASH_MODE_ON) {
                prefs.setFlag(FlagSetting.SCANNER_FLASH_ON, false)
                params.flashMode = Camera.Parameters.FLASH_MODE_OFF
            } else {
                prefs.setFlag(FlagSetting.SCANNER_FLASH_ON, true)
                params.flashMode = Camera.Parameters.FLASH_MODE_ON
            }
        }
        camera.parameters = params
        // Reads the parameters back so the result shows the mode the camera actually holds, not
        // the requested one.
        return camera.parameters.flashMode == Camera.Parameters.FLASH_MODE_ON
    }

    /**
     * This surface shows the camera preview and processes its frames
     */
    inner class CameraPreview(context: Context) : SurfaceView(context), SurfaceHolder.Callback {
        /**
         * Sized to this view in surfaceCreated; it is the render target for debug images in
         * processPreviewFrame and is recycled when replaced or when the surface is destroyed.
         */
        private var frameBitmap: Bitmap? = null

        init {
            // Each new preview starts with debug output off and in result mode, and with the
            // detector's buffer released.
            documentDetector.debugUtil.previewMode = DetectionDebugger.DebugWatch.PreviewMode.TYPE_RESULT
            documentDetector.debugUtil.isEnabled = false
            documentDetector.releaseBuffer()

            holder.addCallback(this)
            holder.setKeepScreenOn(true)
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            holder.setSizeFromLayout()
            // Tapping the preview steps to the next debug preview mode, wrapping from the last
            // value back to the first, then resets and shows the debug watches.
            setOnClickListener {
                val types = DetectionDebugger.DebugWatch.PreviewMode.values()
                val mode = documentDetector.debugUtil.previewMode
                documentDetector.debugUtil.previewMode =
                        types[(types.indexOf(mode) + 1) % types.size]
                documentDetector.debugUtil.resetWatches()
                documentDetector.debugUtil.show()
            }
        }

        /**
         * Convert NV21 ByteArray to a BGR Mat rotated 90 degrees clockwise
         */
        private fun convertToMat(data: ByteArray, imageWidth: Int, imageHeight: Int): Mat {
            // NV21 stores a full-height Y plane followed by interleaved VU at half height, so a
            // 1280x960 frame needs a single-channel Mat of 1440 rows by 1280 columns. After
            // conversion and rotation the result is 960 columns by 1280 rows.
            val mat = Mat(imageHeight + imageHeight / 2, imageWidth, CvType.CV_8UC1)
            mat.put(0, 0, data)
            val bgrMat = Mat()
            Imgproc.cvtColor(mat, bgrMat, Imgproc.COLOR_YUV2BGR_NV21)
            Core.rotate(bgrMat, bgrMat, Core.ROTATE_90_CLOCKWISE)
            mat.release()

            return bgrMat
        }

        /**
         * Picks the widest 4:3 size whose estimate of width*height*16 bytes fits in the remaining
         * heap. Example: 1280x960 passes, since 1280/4 == 960/3 == 320, and needs about 19.7 MB;
         * 1920x1080 fails, since 480 != 360. If nothing qualifies, the first listed size is used,
         * so the list must not be empty.
         */
        private fun selectBestSize(sizes: List<Camera.Size>): Camera.Size {
            val runtime = Runtime.getRuntime()
            val freeMemory = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
            var bestSize: Camera.Size? = null
            for (size in sizes) {
                val estimatedSize = (size.width * size.height * 4 * 4).toLong()
                if (size.width / 4 == size.height / 3
                        && (bestSize == null || size.width > bestSize.width)
                        && estimatedSize < freeMemory) {
                    bestSize = size
                }
            }
            return bestSize ?: sizes[0]
        }

        /**
         * Returns the info of the first camera with the requested facing, or null if none has it.
         */
        private fun findCameraInfo(type: Int): Camera.CameraInfo? {
            val cameraCount = Camera.getNumberOfCameras()
            for (cameraIndex in 0 until cameraCount) {
                val info = Camera.CameraInfo()
                Camera.getCameraInfo(cameraIndex, info)
                if (info.facing == type) {
                    return info
                }
            }
            return null
        }

        /**
         * Acts as a toggle keyed on the current ready state. If the preview is already running it
         * is stopped and false is returned; otherwise the display, parameters and orientation are
         * set, the preview is started and true is returned. An IOException from setPreviewDisplay
         * also yields false.
         */
        private fun togglePreview(camera: Camera, hasSurface: Boolean): Boolean {
            try {
                if (hasSurface) {
                    camera.stopPreview()
                    return false
                }

                camera.setPreviewDisplay(holder)

                camera.parameters = camera.parameters.apply {
                    jpegQuality = 80
                    if (supportedColorEffects != null) {
                        colorEffect = Camera.Parameters.EFFECT_NONE
                    }

                    setBestPictureSize(this)

                    setBestPreviewSize(this)
                }

                setCameraDisplayOrientation(camera)

                camera.startPreview()

                return true
            } catch (e: IOException) {
                e.printStackTrace()
                logUtils.logError(e)
                return false
            }

        }

        /**
         * The variable named rgba holds the rotated BGR frame. Scale example: a 960x1280 frame in
         * a 1080x1440 view gives factors of 1.125 on both axes, so corner (100,200) becomes
         * (112.5,225).
         */
        private fun processPreviewFrame(data: ByteArray, w: Int, h: Int) {
            val rgba = convertToMat(data, w, h)

            val documentData = documentDetector.detect(rgba)
            val widthF = 1f * width / rgba.cols() // horizontal scale from frame to view
            val heightF = 1f * height / rgba.rows() // vertical scale from frame to view
            val scaledPoints = documentData?.corners?.map { point ->
                PointF(point.x.toFloat() * widthF, point.y.toFloat() * heightF)
            }

            // Debug images are drawn only when debugging is enabled and the mode is not the plain
            // result view.
            if (documentDetector.debugUtil.isEnabled &&
                    documentDetector.debugUtil.previewMode != DetectionDebugger.DebugWatch.PreviewMode.TYPE_RESULT) {
                var mat: Mat? = documentDetector.debugUtil.debugMat
                // Works on a clone so the resize and colour conversion do not alter the detector's
                // own debug Mat.
                mat = if (mat != null) mat.clone() else null
                if (mat != null) {
                    val bitmap = frameBitmap
                    if (bitmap != null) {
                        // The clone is resized to the view size because frameBitmap was created at
                        // that size and matToBitmap needs equal dimensions.
                        Imgproc.resize(mat, mat, Size(width.toDouble(), height.toDouble()))
                        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB)
                        Utils.matToBitmap(mat, bitmap)
                        this@CameraActivity.overlay?.drawDocumentOutline(scaledPoints, bitmap)
                    }
                    mat.release()
                }
            } else {
                this@CameraActivity.overlay?.drawDocumentOutline(scaledPoints)
            }
            // Releases the frame Mat's native memory after every frame, which keeps continuous
            // preview callbacks from piling up native allocations.
            rgba.release()
        }

        /**
         * Resume camera preview after capture and hide result ImageView
         */
        private fun resumePreview() {
            resultImage?.visibility = View.GONE
            camera?.startPreview()
            readyToCapture = true
        }

        /**
         * Helper function to center a view on the given position
         */
        private fun centerViewAt(view: ImageView, pos_x: Int, pos_y: Int) {
            val viewWidth = view.width / 2
            val viewHeight = view.height / 2
            val params = ViewGroup.MarginLayoutParams(view.layoutParams)
            params.setMargins(
                    pos_x - viewWidth,
                    pos_y - viewHeight,
                    pos_x - viewWidth,
                    pos_y - viewHeight
            )
            val layoutParams = FrameLayout.LayoutParams(params)
            view.layoutParams = layoutParams
        }

        private fun setBestPictureSize(params: Camera.Parameters) {
            val bestPicture = selectBestSize(params.supportedPictureSizes)
            params.setPictureSize(bestPicture.width, bestPicture.height)
        }

        private fun setBestPreviewSize(params: Camera.Parameters) {
            val bestPreview = selectBestSize(params.supportedPreviewSizes)
            params.setPreviewSize(bestPreview.width, bestPreview.height)
        }

        /**
         * Maps the display rotation to degrees and combines it with the sensor orientation.
         * Example: a back camera with orientation 90 on a display at ROTATION_0 gives (90 - 0 +
         * 360) % 360 = 90. In the front-facing formula, orientation 270 gives (360 - 270) % 360 =
         * 90.
         */
        private fun setCameraDisplayOrientation(camera: Camera) {
            val camInfo = findCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK)
            if (camInfo != null) {
                val activity = this@CameraActivity
                val windowManager = activity.windowManager

                val display = windowManager.defaultDisplay
                val rotation = display.rotation

                val degrees = when (rotation) {
                    Surface.ROTATION_0 -> 0
                    Surface.ROTATION_90 -> 90
                    Surface.ROTATION_180 -> 180
                    Surface.ROTATION_270 -> 270
                    else -> 0
                }

                var result: Int
                val info = camInfo
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    result = (info.orientation + degrees) % 360
                    result = (360 - result) % 360
                } else {
                    result = (info.orientation - degrees + 360) % 360
                }

                camera.setDisplayOrientation(result)
            }
        }

        /**
         * Applies the saved flash preference each time a camera is opened in surfaceCreated.
         */
        private fun setFlash(camera: Camera) {
            val par = camera.parameters
            par.flashMode = if (prefs.getFlag(FlagSetting.SCANNER_FLASH_ON)) Camera.Parameters.FLASH_MODE_ON
            else Camera.Parameters.FLASH_MODE_OFF
            camera.parameters = par
        }

        fun takePicture() {
            // The dialog is not cancelable, so it stays up until captureImage finishes or the
            // failure path dismisses it.
            progressDialog = LoadingDialog.showLoadingRes(this@CameraActivity, R.string.progress_processing)
            progressDialog?.setCancelable(false)
            // The camera is released inside the callback, before captureImage runs, so a failed
            // capture must rebuild the views through onCaptureFailed to get a camera again.
            camera?.takePicture(null, null, Camera.PictureCallback { bytes, _ ->
                stopAndReleaseCamera()
                try {
                    captureImage(bytes)
                } catch (e: IllegalArgumentException) {
                    dismissProgress()
                    e.printStackTrace()
                    logUtils.logError(e)
                    UiUtils.toastLongText(this@CameraActivity, getString(R.string.scanner_save_image_error))
                    onCaptureFailed()
                }
            })
        }

        /**
         * Autofocus and take a picture, or resume the preview if it is stopped
         */
        fun requestCapture() {
            // There are three cases. With autofocus and a running preview, the shot waits for the
            // focus callback and the capture button is hidden. With a stopped preview, the preview
            // resumes. With a running preview and no autofocus, the picture is taken at once.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS) &&
                    readyToCapture) {
                // The focus callback ignores success and takes the picture either way.
                camera?.autoFocus(Camera.AutoFocusCallback { success, camera -> takePicture() })
                // Cleared at once so a second tap during focusing restarts the preview instead of
                // starting another capture.
                readyToCapture = false
                hideCaptureContainer()
            } else {
                if (!readyToCapture)
                    resumePreview()
                else {
                    takePicture()
                }
            }
        }

        /**
         * Positions the four corner guides around a centred frame and then toggles the preview.
         * Example: a 1080x1920 surface first gives height 1440 and width 1112.7, which exceeds the
         * 810 cap, so the frame becomes 810 wide and 1048 high. The guides land at x 135 and 945
         * and at y 436 and 1484.
         */
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            var previewHeight: Double = height * 0.75
            var previewWidth: Double = previewHeight * 0.7727272727272727

            val maxWidth: Double = width * 0.75

            if (previewWidth > maxWidth) {
                previewHeight = maxWidth * 1.2941176470588236
                previewWidth = maxWidth
            }

            val left_pos_x = (width - previewWidth.toInt()) / 2
            val right_pos_x = previewWidth.toInt() + left_pos_x

            val top_pos_y = (height - previewHeight.toInt()) / 2
            val bottom_pos_y = previewHeight.toInt() + top_pos_y

            centerViewAt(this@CameraActivity.findViewById(ViewIds.scan_guide_top_right), right_pos_x, top_pos_y) //TopRight
            centerViewAt(this@CameraActivity.findViewById(ViewIds.scan_guide_top_left), left_pos_x, top_pos_y) //TopLeft
            centerViewAt(this@CameraActivity.findViewById(ViewIds.scan_guide_bottom_right), right_pos_x, bottom_pos_y) //BottomRight
            centerViewAt(this@CameraActivity.findViewById(ViewIds.scan_guide_bottom_left), left_pos_x, bottom_pos_y) //BottomLeft
            // Passing the current flag means a second size change while the preview is running
            // stops it; without a camera the flag becomes false.
            readyToCapture = camera?.let {
                togglePreview(it, readyToCapture)
            } ?: false
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            try {
                // An existing camera is reused; otherwise the default back camera is opened, with
                // camera 0 as a fallback when that returns null.
                var c: Camera? = camera
                if (c == null) {
                    c = Camera.open()
                    if (c == null) {
                        c = Camera.open(0)
                    }
                }
                if (c != null) {
                    val parameters = c.parameters
                    // Continuous-picture focus is set only where supported; setting an unsupported
                    // mode makes setting the parameters fail.
                    if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    }
                    c.parameters = parameters
                    if (frameBitmap != null) frameBitmap!!.recycle()
                    frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    c.setPreviewDisplay(holder)

                    setFlash(c)

                    // The preview size is read from the parameters for every frame, so a changed
                    // preview size still gives convertToMat the right dimensions.
                    c.setPreviewCallback { data, camera ->
                        val w = camera.parameters.previewSize.width
                        val h = camera.parameters.previewSize.height
                        processPreviewFrame(data, w, h)
                    }
                }
                camera = c
            } catch (e: Exception) {
                e.printStackTrace()
                logUtils.logError(e)
            }
        }

        /**
         * Releases the camera and frees the debug bitmap when the surface goes away.
         */
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            stopAndReleaseCamera()
            if (frameBitmap != null) frameBitmap!!.recycle()
        }
    }

    /**
     * This class is responsible for highlighting the detected document contours
     */
    inner class DocumentOverlay(context: Context) : SurfaceView(context), SurfaceHolder.Callback {

        /**
         * Used for the outline when a debug bitmap is drawn under it.
         */
        private val thinStrokePaint: Paint = Paint().apply {
            color = Color.RED
            alpha = 128
            style = Paint.Style.STROKE
            strokeWidth = 2f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        /**
         * Used for the outline on the plain preview. Its alpha of 150 also applies to the debug
         * bitmap, because it is passed as that bitmap's paint.
         */
        private val thickStrokePaint: Paint = Paint().apply {
            color = Color.RED
            alpha = 150
            style = Paint.Style.STROKE
            strokeWidth = 10f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        /**
         * Set and cleared by the surface callbacks; drawing is skipped while false, since
         * lockCanvas has no surface to lock before surfaceCreated.
         */
        private var surfaceReady = false

        init {
            holder.addCallback(this)
            // An RGBA surface allows transparent pixels, so cleared areas do not hide what lies
            // behind the overlay.
            holder.setFormat(PixelFormat.RGBA_8888)
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            holder.setSizeFromLayout()
        }

        /**
         * Draw the document area outline based on the detected contour points
         */
        fun drawDocumentOutline(previewPoints: List<PointF>?, previewBitmap: Bitmap? = null) {
            if (!surfaceReady) return
            val canvas = holder.lockCanvas()
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            previewBitmap?.let {
                canvas.drawBitmap(it, 0.0f, 0.0f, thickStrokePaint)
            }
            val path = Path()
            previewPoints?.let {
                path.moveTo(it[0].x, it[0].y)
                path.lineTo(it[1].x, it[1].y)
                path.lineTo(it[2].x, it[2].y)
                path.lineTo(it[3].x, it[3].y)
                path.close()
                (if (previewBitmap != null) thinStrokePaint else thickStrokePaint).let {
                    canvas.drawPath(path, it)
                }
            }
            holder.unlockCanvasAndPost(canvas)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceReady = true
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceReady = false
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

        }


    }
}
