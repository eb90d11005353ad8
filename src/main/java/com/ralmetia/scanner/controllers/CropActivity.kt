/*
 * Shows a scanned page with draggable crop handles, then crops it and moves on to the next screen.
 * On create, and again on each new intent, loadPageAndDetect reads the page and session from the
 * intent extras and asks ScannerUtils for an outline. showCropResult then places the handles on
 * the detected corners, closes the progress dialog and reveals the next button. Next copies the
 * handle positions into a CornerHolder, crops, and forwards the cropped page and the session to
 * the review or tips screen. Retake and tips also pass the page and session along and finish this
 * screen.
 */
package com.ralmetia.scanner.controllers

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.ortiz.touchview.TouchImageView
import com.ralmetia.ViewIds
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.app.R
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage
import com.ralmetia.scanner.utils.CornerHolder
import com.ralmetia.scanner.utils.ScannerUtils
import com.ralmetia.scanner.views.CropImageView
import com.ralmetia.scanner.views.MagnifierView
import com.ralmetia.ui.dialog.LoadingDialog
import javax.inject.Inject

class CropActivity : SNBaseActivity() {

    @Inject
    lateinit var scannerUtils: ScannerUtils
    @Inject
    lateinit var prefs: SettingsStore

    private var pageInfo: ScanPage? = null
    private var scanSession: DocData? = null

    private var pageIndexView: TextView? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Set only when an intent carries from_camera, so an intent without that extra keeps the
     * earlier value. Decides whether retake reopens capture or simply closes.
     */
    private var fromCamera = false

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectCropActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        loadingDialog = LoadingDialog.showLoadingRes(this@CropActivity, R.string.progress_detect_page)
        setContentView(R.layout.scanner_crop)
        pageIndexView = findViewById<View>(R.id.scanner_page_index) as TextView

        findViewById<TextView>(ViewIds.scanner_btn_retake).setOnClickListener {
            // From the camera, the current page and session are handed back to capture so the
            // retake replaces this page. Otherwise finishing returns to whichever screen opened
            // this one.
            if (fromCamera) {
                logUtils.logEvent("SCAN_image_retake")
                val captureIntent = Intent(this@CropActivity, ScannerBaseActivity.activityClass)
                pageInfo?.writeToIntent(captureIntent)
                scanSession?.writeToIntent(captureIntent)
                startActivity(captureIntent)
                finish()
            } else {
                finish()
            }
        }

        val next = findViewById<TextView>(ViewIds.scanner_btn_next)
        next.setOnClickListener {
            val extras = Bundle()
            // Records whether the user dragged any handle before confirming the crop.
            extras.putBoolean("scanner_crop_user_changed", findViewById<CropImageView>(ViewIds.image_crop_view).hasBeenMoved)
            logUtils.logEventWithParams("SCAN_crop", extras)

            loadingDialog = LoadingDialog.showLoadingRes(this@CropActivity, R.string.progress_cropping)
            // The dialog cannot be cancelled, so it stays up until this screen finishes or the
            // crop fails.
            loadingDialog?.setCancelable(false)

            val quad = buildCropQuad()
            addDisposable(
                // Without a page from the intent, crop into a fresh page
                scannerUtils.cropScan(pageInfo ?: ScanPage().also { scannerUtils.scansDir }, quad).subscribe(
                    { pg ->
                        val intent: Intent
                        // Users who have seen the tips go straight to review. Others first see the
                        // tips screen at step 20, and the cropped page travels with them.
                        if (prefs.getFlag(FlagSetting.HAS_SEEN_SCANNER_TIPS)) {
                            intent = Intent(this@CropActivity, DocReviewActivity::class.java)
                            intent.putExtra("FROM_SCANNER", true)
                        } else {
                            intent = Intent(this@CropActivity, ScannerTipsActivity::class.java)
                            intent.putExtra("tip_step", 20)
                        }
                        // The page forwarded here is the cropped result pg, not the page read from
                        // the intent.
                        pg.writeToIntent(intent)
                        scanSession?.writeToIntent(intent)
                        startActivity(intent)
                        finish()
                    },
                    { e ->
                        dismissDialog()
                        showError(e)
                    }
                )
            )
        }
        // Hidden until showCropResult has placed the handles, so next cannot build a quad from
        // unplaced handles.
        next.visibility = View.INVISIBLE
        findViewById<ImageButton>(ViewIds.scanner_btn_tips).setOnClickListener {
            val info = Intent(this@CropActivity, ScannerTipsActivity::class.java)
            info.putExtra("tip_step", 10)
            pageInfo?.writeToIntent(info)
            scanSession?.writeToIntent(info)
            startActivity(info)
            finish()
        }

        val crop = findViewById<CropImageView>(ViewIds.image_crop_view)
        crop.magnifierView = findViewById(ViewIds.magnifier_view)
        findViewById<MagnifierView>(ViewIds.magnifier_view).magnifyView = findViewById(ViewIds.image_crop_view)
        loadPageAndDetect()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // The activity's intent is replaced so loadPageAndDetect reads the new extras instead of
        // the first launch's.
        intent = newIntent
        loadPageAndDetect()
    }

    private fun loadPageAndDetect() {
        if (intent.hasExtra("from_camera")) {
            fromCamera = intent.getBooleanExtra("from_camera", false)
        }
        pageInfo = ScanPage.fromBundle(this.intent.extras)
        scanSession = DocData.fromBundle(this.intent.extras)

        pageIndexView?.let {
            // pageNum and totalPages are format arguments: page 2 of 5 passes 2 and 5, and a
            // missing page passes null for both.
            it.text = getString(R.string.page_index, pageInfo?.pageNum, pageInfo?.totalPages)
        }

        // With no page in the intent, detection is asked for an empty path.
        addDisposable(scannerUtils.detectOutline(pageInfo?.buildFilePath(1) ?: "")
            .subscribe({ pair -> showCropResult(pair) }, { e -> showError(e) }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any progress dialog still showing when the activity is destroyed.
        dismissDialog()
    }

    private fun showError(e: Throwable) {
        e.printStackTrace()
        logUtils.logError(e)
    }

    override fun onStop() {
        super.onStop()
        val img = findViewById<CropImageView>(ViewIds.image_crop_view)
        if (img != null) {
            if (img.drawable != null) {
                // Detaching the drawable's callback stops it from holding a reference back to the
                // view after the screen stops.
                img.drawable.callback = null
            }
        }
    }

    private fun buildCropQuad(): CornerHolder {
        val quad = CornerHolder()
        val handles = findViewById<CropImageView>(ViewIds.image_crop_view).cropHandles
        var i = 0
        // Handle k is copied into corner k, keeping the handle order. This requires cropHandles to
        // have no more entries than quad.corners.
        for (h in handles) {
            quad.corners[i].x = h.x.toDouble()
            quad.corners[i].y = h.y.toDouble()
            i++
        }
        return quad
    }

    private fun showCropResult(cropResult: ScannerUtils.ScanResult) {
        val img = findViewById<TouchImageView>(ViewIds.image_crop_view)
        // A 1x1 blank bitmap is shown when detection returns no image.
        img.setImageBitmap(cropResult.bitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        cropResult.detected
        // With no crop from detection, the handles keep their current positions.
        cropResult.crop?.corners?.forEachIndexed { k, corner ->
            findViewById<CropImageView>(ViewIds.image_crop_view).cropHandles.get(k).x = corner.x.toFloat()
            findViewById<CropImageView>(ViewIds.image_crop_view).cropHandles.get(k).y = corner.y.toFloat()
        }
        // The zoom is reset to 1 so the handles line up with the newly set image.
        findViewById<CropImageView>(ViewIds.image_crop_view).setZoom(1f)
        dismissDialog()
        findViewById<TextView>(ViewIds.scanner_btn_next).visibility = View.VISIBLE
    }

    private fun dismissDialog() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

}
