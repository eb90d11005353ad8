/*
 * Base camera screen for scanning. onCreate inflates the layout, sets up the flash and tips
 * buttons, then reads the page and document data from the launching intent; onNewIntent reads them
 * again. Subclasses wire the capture and flash buttons through the protected setters and hand
 * captured bytes to captureImage. captureImage builds images through scannerUtils, then moves on
 * to the crop screen or to the crop tips, depending on a stored flag. scanData and docData are
 * shared state carried into every outgoing intent, so captureImage needs loadScanData to have
 * produced both.
 */
package com.ralmetia.scanner.controllers

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.UiUtils
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage as ScanData
import com.ralmetia.scanner.utils.ScannerUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.scanner.*

abstract class ScannerBaseActivity : SNBaseActivity() {
    companion object {
        /**
         * Always resolves to CameraActivity; the two functions below return this same class.
         */
        val activityClass: Class<out ScannerBaseActivity> get() = CameraActivity::class.java
        fun activityClass(): Class<out ScannerBaseActivity> = activityClass
        fun getStartActivityClass(): Class<out ScannerBaseActivity> = activityClass
    }

    @Inject lateinit var prefs: SettingsStore
    @Inject lateinit var scannerUtils: ScannerUtils

    // Both stay null until loadScanData runs, and remain null if the intent extras lack them.
    private var scanData: ScanData? = null
    private var docData: DocData? = null

    protected var progressDialog: LoadingDialog? = null

    // The default arguments read scanData at call time, so calling with no arguments is only
    // meaningful after scanData has been loaded.
    private fun setIndices(pageIndex: String = getString(R.string.page_index, scanData?.pageNum, scanData?.totalPages), buttonPageIndex: String = scanData?.pageNum.toString()) {
        scanner_page_index.text = pageIndex
        scanner_btn_page_index.text = buttonPageIndex
    }

    private fun setupTipsButton() {
        scanner_help_button.setOnClickListener {
            // Clearing the flag means the next capture goes through the crop tips, because
            // captureImage checks it; only the tips screen's final review step sets it back to
            // true.
            prefs.setFlag(FlagSetting.HAS_SEEN_SCANNER_TIPS, false)
            val nextIntent = Intent(this, ScannerTipsActivity::class.java)
            // Step 0 starts the intro and scanner tips; the tips screen returns to the camera at
            // step 4 with the same page and document data.
            nextIntent.putExtra("tip_step", 0)
            scanData?.writeToIntent(nextIntent)
            docData?.writeToIntent(nextIntent)
            startActivity(nextIntent)
            finish()
        }
    }

    private fun setupViews() {
        updateFlashButton()
        setupTipsButton()
    }

    private fun hasFlash(): Boolean {
        return applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    private fun loadScanData() {
        scanData = ScanData.fromBundle(intent.extras)
        docData = DocData.fromBundle(intent.extras)
        setIndices()
    }

    private fun updateFlashButton() {
        // INVISIBLE rather than GONE keeps the button's layout space on devices without a flash.
        flash_toggle.visibility = if (hasFlash()) View.VISIBLE else View.INVISIBLE
        // The initial icon reflects the stored flash preference; later clicks take their icon from
        // setFlashListener's lambda.
        flash_toggle.setImageResource(if (prefs.getFlag(FlagSetting.SCANNER_FLASH_ON)) R.drawable.ic_flash_on_white_48dp else R.drawable.ic_flash_off_white_48dp)
    }

    protected fun setCaptureListener(listener: (View) -> Unit) {
        scan_capture_button.setOnClickListener(CaptureClickAdapter(listener))
        scan_capture_button.isClickable = true
        scan_capture_button.visibility = View.VISIBLE
    }

    protected fun setFlashListener(listener: (ImageView) -> Boolean) {
        // The lambda's Boolean result is the new flash state: true shows the "on" icon, false the
        // "off" icon. The cast assumes flash_toggle is an ImageButton.
        flash_toggle.setOnClickListener { view ->
            logUtils.logEvent("SCAN_camera_flash_toggled")
            (view as ImageButton).setImageResource(if (listener(view)) R.drawable.ic_flash_on_white_48dp else R.drawable.ic_flash_off_white_48dp )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scanner)
        logUtils.logEvent("SCAN_start_camera")
        setupViews()
        // Runs after setupViews, so setIndices writes into views that are already inflated.
        loadScanData()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgress()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is required because loadScanData reads intent.extras; without it, the old
        // extras would be read again.
        setIntent(intent)
        loadScanData()
    }

    protected fun hideCaptureContainer() {
        scan_capture_container.isClickable = false
        scan_capture_container.visibility = View.INVISIBLE
    }

    protected open fun onCaptureFailed() {}

    protected fun dismissProgress() {
        // The property is copied to a local so the null check smart-casts, since a var property
        // cannot be smart-cast.
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    @Throws(IllegalArgumentException::class)
    protected fun captureImage(img: ByteArray) {
        logUtils.logEvent("SCAN_camera_capture")
        // Throws when loadScanData found no page or document data in the intent.
        val scan = scanData ?: throw IllegalArgumentException()
        val doc = docData ?: throw IllegalArgumentException()
        addDisposable(
                scannerUtils.createImages2(scan, doc, img).subscribe(
                        {
                            val nextIntent: Intent
                            if (prefs.getFlag(FlagSetting.HAS_SEEN_SCANNER_TIPS)) {
                                // Scanner tips already read, go to crop
                                nextIntent = Intent(this, CropActivity::class.java)
                                nextIntent.putExtra("from_camera", true)
                            } else {
                                // First time
                                nextIntent = Intent(this, ScannerTipsActivity::class.java)
                                // Step 10 is the first crop tip; the tips screen opens
                                // CropActivity with "from_camera" at step 12.
                                nextIntent.putExtra("tip_step", 10) // start crop tips
                            }
                            // The pair emitted by createImages2 is forwarded, not the original
                            // scanData/docData, so the next screen gets the updated values.
                            it.first.writeToIntent(nextIntent)
                            it.second.writeToIntent(nextIntent)
                            startActivity(nextIntent)
                            finish()
                        },
                        {
                            // On error the progress dialog is closed, the error is logged and
                            // shown as a toast, and the subclass hook onCaptureFailed runs.
                            dismissProgress()
                            it.printStackTrace()
                            logUtils.logError(it)
                            UiUtils.toastLongText(this, getString(R.string.scanner_save_image_error))
                            onCaptureFailed()
                        }
                )
        )
    }
}
