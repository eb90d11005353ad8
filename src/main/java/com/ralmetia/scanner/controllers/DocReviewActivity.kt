/*
 * Shows a scanned document's pages in a horizontal list and lets the user open one in a zoom view
 * to rotate, crop, retake, delete or change its filter. initFromIntent reads the page and document
 * from the intent and loads the document's pages into PageAdapter, whose holders each fetch a
 * filtered bitmap. Opening a page animates it from its cell to full frame and sets zoomedPage,
 * which the edit controls act on. An edit calls updateScanSetting to show the busy state, then
 * subscribeDefault and showFilteredBitmap put the new bitmap back. closeZoom animates back to the
 * saved bounds and scale, and resetZoomState clears zoomedPage.
 */
package com.ralmetia.scanner.controllers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.ortiz.touchview.TouchImageView
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.isOne
import com.ralmetia.util.isTruthyValue
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.core.views.SpacingItemDecoration
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.Single
import io.reactivex.disposables.Disposable

class DocReviewActivity : SNBaseActivity() {

    /**
     * Read from the FROM_SCANNER extra; it decides whether back opens BackChoiceDialog or just
     * finishes, and whether the first loaded page zooms open.
     */
    private var fromScanner = false

    /**
     * The page named by the launching intent: it is the scroll target after loading, the template
     * for add page when the list is empty, and what send passes on; removePage keeps its number
     * and total in step.
     */
    var selectedPage: ScanPage? = null
    /**
     * The page in the zoom view, or null when closed; the spinner, seekbar and switch handlers
     * skip their reload when it is null.
     */
    var zoomedPage: ScanPage? = null

    /**
     * Holds the running open or close animation so that a new zoom or closeZoom can cancel it; it
     * is cleared when either one finishes.
     */
    var zoomAnimator: Animator? = null
        internal set
    var animDuration: Int = 0
    /**
     * The cell bounds, widened to the zoom frame's aspect ratio, from an animated open; closeZoom
     * animates back to them.
     */
    internal var zoomStartBounds: Rect? = null
    private var scanDoc: DocData? = null
    /**
     * The scale the open animation starts from, reused by ZoomAnimRunnable as the scale to shrink
     * back to.
     */
    var startScale: Float = 0.toFloat()
    /**
     * Set on arrival from the scanner so that BitmapLoadCallback opens the loaded selected page;
     * openZoomView clears it.
     */
    var isZoomed = false
        internal set

    lateinit var scannerUtils: ScannerUtils
    private lateinit var progressDialog: LoadingDialog

    private val pageAdapter = PageAdapter()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectDocReviewActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.doc_review)
        progressDialog = LoadingDialog.factory.create(this, R.string.progress_processing)

        // Stays visible until a page bitmap arrives or fails to load, since the load callback and
        // the error handler hide it.
        findViewById<SNProgressBar>(ViewIds.scan_detail_progress).visibility = View.VISIBLE

        findViewById<TextView>(ViewIds.add_page).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                logUtils.logEvent("SCAN_add_page")
                val intent = Intent(this@DocReviewActivity, ScannerBaseActivity.activityClass)

                // The last listed page is the template for the new one; the intent's page is used
                // only when the list is empty.
                val pageToCopy: ScanPage = pageAdapter.getLastPage() ?: selectedPage!!
                val newPage = pageToCopy.copy()

                // A document with no pages yet starts numbering at 1; otherwise the copied number
                // is kept.
                if (pageAdapter.itemCount == 0) {
                    newPage.pageNum = 1
                }

                newPage.writeToIntent(intent)
                scanDoc?.writeToIntent(intent)

                startActivity(intent)
            }
        })

        findViewById<TextView>(ViewIds.back_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (fromScanner) {
                    // Re-reads the page by row id, using -1 when there is none, and falls back to
                    // the in-memory page when the lookup emits null.
                    addDisposable(scannerUtils.getScan(selectedPage?.rowId ?: -1)
                            .subscribe({ page ->
                                val dialog = BackChoiceDialog.newInstance(page ?: selectedPage, scanDoc)
                                dialog.show(supportFragmentManager, "dialog")
                            }, { e -> showError(e) }))
                } else {
                    finish()
                }
            }
        })

        findViewById<TextView>(ViewIds.send_doc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@DocReviewActivity, DocSendActivity::class.java)
                selectedPage!!.writeToIntent(intent)
                scanDoc!!.writeToIntent(intent)

                // Request code 1 is what onActivityResult checks, and an OK result there finishes
                // this screen.
                startActivityForResult(intent, 1)
            }
        })

        findViewById<RecyclerView>(ViewIds.scan_container).let {
            it.setHasFixedSize(true)
            val layout = LinearLayoutManager(this)
            layout.setOrientation(RecyclerView.HORIZONTAL)
            it.addItemDecoration(SpacingItemDecoration(30))
            it.setLayoutManager(layout)
            it.setAdapter(pageAdapter)
        }

        animDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
        findViewById<TextView>(ViewIds.zoom_done).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Saves before closeZoom, because resetZoomState later sets zoomedPage to null.
                zoomedPage?.let { scannerUtils.saveFinalImageAsync2(it) }
                closeZoom()
            }
        })

        val fabMenu = findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button)

        val menuDrawableHelper = MenuDrawableHelper
        menuDrawableHelper.animateIconToggle(fabMenu,
                R.drawable.ic_mode_edit_white_18dp,
                R.drawable.ic_close_white_18dp)

        // All four menu actions act on zoomedPage, not on the page the list shows.
        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button)
                .findViewById<FloatingActionButton>(R.id.rotate_scan)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        rotatePage(zoomedPage)
                    }
                })

        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button)
                .findViewById<FloatingActionButton>(R.id.adjust_scan)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        adjustPage(zoomedPage)
                    }
                })

        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button)
                .findViewById<FloatingActionButton>(R.id.crop_scan)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        cropPage(zoomedPage)
                    }
                })

        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button)
                .findViewById<FloatingActionButton>(R.id.retake_scan)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        retakePage(zoomedPage)
                    }
                })

        findViewById<SeekBar>(ViewIds.scan_adjust_seekbar).setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {

                    // True while a filter reload is running; drag updates are dropped while it is
                    // set, so at most one drag-started reload runs at a time.
                    private var busy = false

                    private fun setBusy(value: Boolean) {
                        busy = value
                    }

                    private fun applyProgress(progress: Int, clearBusy: Boolean) {
                        // map the slider position onto a quadratic curve around the midpoint 50
                        val offset = progress - 50
                        // Worked values: progress 80 gives offset 30 and 900/50=18, so the value
                        // is 68; progress 20 gives 50-18=32; 0 and 100 stay 0 and 100.
                        var value = offset * offset / 50
                        if (offset > 0) value += 50 else value = 50 - value

                        // Releasing the thumb always applies the final value, even while a drag
                        // update is still running.
                        if (clearBusy || !busy) {
                            busy = true
                            // The fail callback runs only when there is no zoomed page; otherwise
                            // subscribeDefault clears busy once the bitmap or an error arrives.
                            updateScanSetting(zoomedPage, value) { setBusy(false) }

                            zoomedPage?.let { selectedPage ->
                                selectedPage.filterFactor = value
                                addDisposable(subscribeDefault(
                                        scannerUtils.getFilteredBitmap2(selectedPage), selectedPage
                                ) { setBusy(false) })
                            }
                        }
                    }

                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Only user drags count, so the progress set in openZoomView does not
                        // start a reload.
                        if (fromUser) applyProgress(seekBar.progress, false)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).visibility = View.INVISIBLE
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).visibility = View.VISIBLE
                        applyProgress(seekBar.progress, true)
                    }
                })

        val normalScanAdapter = ArrayAdapter.createFromResource(this,
                R.array.scanner_doc_choices,
                R.layout.doc_review_spinner_selection)
        normalScanAdapter.setDropDownViewResource(R.layout.doc_review_spinner_item)

        findViewById<Spinner>(ViewIds.scan_detail_spinner).adapter = normalScanAdapter
        findViewById<Spinner>(ViewIds.scan_detail_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner positions 0, 1 and 2 become filter types 3, 1 and 2; openZoomView and
                // adjustPage map types back with 1->1, 2->2 and anything else to 0.
                fun mapSpinnerPosition(spinnerPosition: Int): Int = when (spinnerPosition) {
                    0 -> 3
                    1 -> 1
                    2 -> 2
                    else -> 3
                }

                val filterType = mapSpinnerPosition(position)

                updateScanSetting(zoomedPage, filterType, "SCAN_filter_changed")

                zoomedPage?.let { selectedPage ->
                    selectedPage.filterType = filterType
                    addDisposable(subscribeDefault(
                            scannerUtils.getFilteredBitmap2(selectedPage), selectedPage
                    ))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // The switch listener lives in CleanBordersListener, which runs its own reload chain on
        // zoomedPage.
        findViewById<Switch>(ViewIds.scan_clean_borders).setOnCheckedChangeListener(CleanBordersListener(this))

        initFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any zoom animation and resets the zoom views as the screen goes away.
        closeZoom()
    }

    override fun onNewIntent(intent: Intent) {
        // Stores the new intent first, because initFromIntent reads its extras from the activity's
        // current intent.
        setIntent(intent)
        initFromIntent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // an OK result from the send screen finishes this screen
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        } else {
            // On any other result, the document name is taken from the current intent's extras and
            // replaces the local name only if it is non-blank and different.
            val newScan = DocData.fromBundle(intent.extras)
            if (newScan != null && !newScan.name.isNullOrBlank() && newScan.name != scanDoc?.name) {
                scanDoc?.name = newScan.name ?: ""
            }
        }
    }

    private fun initFromIntent() {
        fromScanner = if (intent.hasExtra("FROM_SCANNER")) intent.getBooleanExtra("FROM_SCANNER", false) else false

        // Both may be null; loadScans then returns early, and the click handlers that use !! will
        // throw.
        selectedPage = ScanPage.fromBundle(intent.extras)
        scanDoc = DocData.fromBundle(intent.extras)

        logUtils.logEvent("SCAN_doc_review")

        // Every call resets to list mode: the adjust panel and zoom view are hidden and the list
        // control bar is shown.
        findViewById<ConstraintLayout>(ViewIds.scan_adjust_options).visibility = View.GONE

        loadScans()

        findViewById<LinearLayout>(ViewIds.zoom_view).visibility = View.INVISIBLE

        setControlBarsVisible(false)

        // Hides the list control bar while the flagged page waits for its bitmap to open the zoom
        // view.
        if (fromScanner) {
            isZoomed = true
            ViewUtils.hide(findViewById<LinearLayout>(ViewIds.control_bar))
        }
    }

    private fun showError(e: Throwable) {
        e.printStackTrace()
        logUtils.logError(e)
        findViewById<SNProgressBar>(ViewIds.scan_detail_progress).visibility = View.GONE
    }

    private fun loadScans() {
        // Nothing loads without a document.
        val doc = scanDoc ?: return

        // Scrolls to the intent's page, or to the last page when it is not found, with a 20 px
        // offset, and hides send for an empty document.
        val handleScans: (pages: List<ScanPage>) -> Unit = { pages ->
            LoadingDialog.factory.dismiss(progressDialog)

            pageAdapter.setPages(pages)
            (findViewById<RecyclerView>(ViewIds.scan_container).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    pageAdapter.indexOfPage(selectedPage).let { if (it < 0) pages.size - 1 else it }, 20
            )
            findViewById<TextView>(ViewIds.send_doc).visibility = if (pages.isEmpty()) View.INVISIBLE else View.VISIBLE
        }

        addDisposable(scannerUtils.loadScansForDoc(doc.id).subscribe(handleScans, { e -> showError(e) }))
    }

    /**
     * true shows the zoomed control bar and hides the list bar; false does the opposite.
     */
    private fun setControlBarsVisible(forZoomedView: Boolean) {
        findViewById<LinearLayout>(ViewIds.control_bar).visibility = if (forZoomedView) View.INVISIBLE else View.VISIBLE
        findViewById<LinearLayout>(ViewIds.zoomed_control_bar).visibility = if (forZoomedView) View.VISIBLE else View.INVISIBLE
    }

    private fun setPageCountTitle(number: Long) {
        findViewById<TextView>(ViewIds.scanner_review_title).text = getString(R.string.page_count_caps, number)
    }

    private fun setPageIndexTitle(number: Long) {
        findViewById<TextView>(ViewIds.scanner_review_title).text = getString(R.string.page_index_caps, number)
    }

    /**
     * Clears the scanner flag so the auto-zoom happens once, then cancels any animation still
     * running.
     */
    private fun openZoomView(currentPage: ScanPage?, bitmap: Bitmap, startBounds: Rect?) {
        isZoomed = false
        zoomedPage = currentPage

        zoomAnimator?.cancel()

        // This inverts the seekbar curve: filterFactor 68 gives sq 18, sqrt(900)=30, so 80;
        // filterFactor 32 gives 50-30=20; a null page gives 0.
        findViewById<SeekBar>(ViewIds.scan_adjust_seekbar).progress = zoomedPage?.filterFactor?.minus(50)?.let { sq ->
            val sqrt = Math.sqrt(Math.abs(sq * 50).toDouble()).toInt()
            if (sq < 0) 50 - sqrt else sqrt + 50
        } ?: 0

        findViewById<Spinner>(ViewIds.scan_detail_spinner).setSelection(
                when (zoomedPage?.filterType ?: 0) {
                    1 -> 1
                    2 -> 2
                    else -> 0
                }
        )

        // The switch and spinner are synced to the page before it is shown.
        findViewById<Switch>(ViewIds.scan_clean_borders).isChecked = isTruthyValue(zoomedPage?.filterCleanCrop)

        setPageIndexTitle(zoomedPage?.pageNum ?: 0)

        findViewById<TouchImageView>(ViewIds.zoom_image).setImageBitmap(bitmap)

        if (startBounds != null) {
            val finalBounds = Rect()
            val globalOffset = Point()

            // Both rects are made relative to the zoom frame by subtracting the frame's global
            // offset.
            findViewById<FrameLayout>(ViewIds.zoom_frame).getGlobalVisibleRect(finalBounds, globalOffset)

            startBounds.offset(-globalOffset.x, -globalOffset.y)
            finalBounds.offset(-globalOffset.x, -globalOffset.y)

            val startScale: Float
            // The start rect is widened to the final aspect ratio: final 1000x2000 and start
            // 200x300 take the else branch, giving scale 0.2 and height 400, so top moves up 50
            // and bottom down 50.
            if (finalBounds.width().toFloat() / finalBounds.height() > startBounds.width().toFloat() / startBounds.height()) {
                startScale = startBounds.height().toFloat() / finalBounds.height()
                val startWidth = startScale * finalBounds.width()
                val deltaWidth = (startWidth - startBounds.width()) / 2
                startBounds.left -= deltaWidth.toInt()
                startBounds.right += deltaWidth.toInt()
            } else {
                startScale = startBounds.width().toFloat() / finalBounds.width()
                val startHeight = startScale * finalBounds.height()
                val deltaHeight = (startHeight - startBounds.height()) / 2
                startBounds.top -= deltaHeight.toInt()
                startBounds.bottom += deltaHeight.toInt()
            }

            // The list is hidden, not removed, so that closing can fade it back.
            findViewById<RecyclerView>(ViewIds.scan_container).alpha = 0f
            findViewById<LinearLayout>(ViewIds.zoom_view).visibility = View.VISIBLE

            // A top-left pivot makes the scaled image's corner follow the animated X and Y, so
            // scale and position line up with the rects.
            findViewById<TouchImageView>(ViewIds.zoom_image).pivotX = 0f
            findViewById<TouchImageView>(ViewIds.zoom_image).pivotY = 0f

            AnimatorSet().apply {
                play(ObjectAnimator.ofFloat(findViewById<TouchImageView>(ViewIds.zoom_image),
                        View.X,
                        startBounds.left.toFloat(),
                        finalBounds.left.toFloat()))
                        .with(ObjectAnimator.ofFloat(findViewById<TouchImageView>(ViewIds.zoom_image),
                                View.Y,
                                startBounds.top.toFloat(),
                                finalBounds.top.toFloat()))
                        .with(ObjectAnimator.ofFloat(findViewById<TouchImageView>(ViewIds.zoom_image),
                                View.SCALE_X,
                                startScale,
                                1f))
                        .with(ObjectAnimator.ofFloat(findViewById<TouchImageView>(ViewIds.zoom_image),
                                View.SCALE_Y,
                                startScale,
                                1f))
                duration = animDuration.toLong()
                interpolator = DecelerateInterpolator()
                // Both end and cancel show the zoomed controls, so a cancelled open still leaves
                // the view usable.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        onZoomFinished()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        onZoomFinished()
                    }
                })
                start()
                zoomAnimator = this
            }

            // Kept for ZoomAnimRunnable, which shrinks back to these values.
            this.startScale = startScale
            zoomStartBounds = startBounds
        } else {
            findViewById<LinearLayout>(ViewIds.zoom_view).visibility = View.VISIBLE
            onZoomFinished()
        }
    }

    /**
     * Runs when the open finishes, is cancelled, or is skipped.
     */
    fun onZoomFinished() {
        zoomAnimator = null
        setControlBarsVisible(true)
    }

    /**
     * Restores the page count title, hides the zoomed controls, undoes any pinch zoom and closes
     * the menu before animating back.
     */
    private fun closeZoom() {
        setPageCountTitle(pageAdapter.pages.size.toLong())

        zoomAnimator?.cancel()

        setControlBarsVisible(false)

        findViewById<TouchImageView>(ViewIds.zoom_image).resetZoom()

        if (findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).isOpened()) {
            findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).close(false)
        }

        if (zoomStartBounds != null) {
            // ZoomAnimRunnable ends in resetZoomState; without saved bounds the reset happens at
            // once.
            findViewById<TouchImageView>(ViewIds.zoom_image).post(ZoomAnimRunnable(zoomStartBounds!!, this))
        } else {
            resetZoomState()
        }
    }

    /**
     * Swaps in a 1x1 bitmap so the zoom view no longer keeps the large page image.
     */
    fun resetZoomState() {
        findViewById<RecyclerView>(ViewIds.scan_container).alpha = 1f
        findViewById<LinearLayout>(ViewIds.zoom_view).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(ViewIds.scan_adjust_options).visibility = View.GONE
        zoomedPage = null
        findViewById<TouchImageView>(ViewIds.zoom_image).setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        zoomAnimator = null
    }

    /**
     * Does nothing while the holder has no bitmap yet.
     */
    fun zoomToPage(scannedPage: ScannedPageHolder) {
        val startBounds = Rect()
        scannedPage.getGlobalVisibleRect(startBounds)

        scannedPage.bitmap?.let { bitmap ->
            openZoomView(pageAdapter.pageFor(scannedPage), bitmap, startBounds)
        }
    }

    /**
     * Both the page and the document must be non-null here.
     */
    fun cropPage(page: ScanPage?) {
        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).close(true)

        logUtils.logEvent("SCAN_image_re_crop")

        val intent = Intent(this, CropActivity::class.java)
        page!!.writeToIntent(intent)
        scanDoc!!.writeToIntent(intent)

        startActivity(intent)
    }

    /**
     * onComplete runs after both success and error, which is how the seekbar clears its busy flag;
     * the caller must register the returned Disposable.
     */
    fun subscribeDefault(single: Single<Bitmap>,
                         originalPage: ScanPage,
                         onComplete: (() -> Unit)? = null): Disposable {

        return single.subscribe(
                { filteredPage ->
                    showFilteredBitmap(originalPage, filteredPage)
                    onComplete?.invoke()
                },
                { e -> showError(e).let { onComplete?.invoke() } }
        )
    }

    fun deletePage(page: ScanPage?) {
        logUtils.logEvent("SCAN_page_delete")

        // The list, count title and send button change only after the stored scan is deleted.
        addDisposable(scannerUtils.deleteScan(page!!).subscribe({
            pageAdapter.removePage(page)
            val count = pageAdapter.itemCount
            setPageCountTitle(count.toLong())
            if (count == 0) {
                findViewById<TextView>(ViewIds.send_doc).visibility = View.INVISIBLE
            }
        }, { e -> showError(e) }))
    }

    /**
     * A null page does nothing; otherwise the controls are synced to the page's settings before
     * the adjust panel appears.
     */
    fun adjustPage(page: ScanPage?) {
        if (page != null) {
            findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).close(true)
            logUtils.logEvent("SCAN_image_adjust_color")
            findViewById<Spinner>(ViewIds.scan_detail_spinner).setSelection(
                    when (page.filterType) {
                        1 -> 1
                        2 -> 2
                        else -> 0
                    }
            )
            findViewById<Switch>(ViewIds.scan_clean_borders).isChecked = isOne(page.filterCleanCrop)
            findViewById<ConstraintLayout>(ViewIds.scan_adjust_options).visibility = View.VISIBLE
        }
    }

    /**
     * Puts the screen in its busy state, with the menu hidden and progress shown, which
     * showFilteredBitmap undoes; only Int and Boolean values are added to the logged bundle.
     */
    fun <T> updateScanSetting(page: ScanPage?,
                              changeValue: T,
                              logEvent: String? = null,
                              failExecute: (() -> Unit)? = null) {

        // With no page nothing is logged or changed, and only failExecute runs.
        if (page == null) {
            failExecute?.invoke()
            return
        }

        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).close(false)
        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).visibility = View.INVISIBLE
        findViewById<SNProgressBar>(ViewIds.scan_detail_progress).visibility = View.VISIBLE

        logEvent?.let {
            logUtils.logEvent(it, Bundle().apply {
                when (changeValue) {
                    is Int -> putInt("value", changeValue)
                    is Boolean -> putBoolean("value", changeValue)
                }
            })
        }
    }

    /**
     * The cell is found by adapter position; if that holder is not currently bound, neither the
     * cell nor the zoom image changes, but the busy state still clears.
     */
    fun showFilteredBitmap(page: ScanPage?, bm: Bitmap) {
        if (page == null) return

        (findViewById<RecyclerView>(ViewIds.scan_container).findViewHolderForAdapterPosition(pageAdapter.indexOfPage(page))
                as? ScannedPageHolder)?.let { holder ->
            holder.bitmap = bm
            if (zoomedPage != null) {
                findViewById<TouchImageView>(ViewIds.zoom_image).setImageBitmap(bm)
            }
        }

        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).visibility = View.VISIBLE
        findViewById<SNProgressBar>(ViewIds.scan_detail_progress).visibility = View.GONE
    }

    fun retakePage(page: ScanPage?) {
        findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).close(true)

        logUtils.logEvent("SCAN_image_retake")

        // 50 is the value the seekbar maps to its midpoint, so the retaken page starts from a
        // neutral filter position.
        page!!.filterFactor = 50
        val intent = Intent(this, ScannerBaseActivity.activityClass)
        page.writeToIntent(intent)
        scanDoc!!.writeToIntent(intent)
        startActivity(intent)
    }

    fun rotatePage(page: ScanPage?) {
        logUtils.logEvent("SCAN_image_rotate")
        findViewById<SNProgressBar>(ViewIds.scan_detail_progress).visibility = View.VISIBLE

        // Progress is hidden again by showFilteredBitmap on success or by showError on failure.
        addDisposable(scannerUtils.renderFinal(page!!).subscribe({ bitmap ->
            showFilteredBitmap(page, bitmap)
            findViewById<FloatingActionMenu>(ViewIds.zoom_menu_button).visibility = View.VISIBLE
        }, { e -> showError(e) }))
    }

    /**
     * Item ids are page row ids, so stable ids let the RecyclerView keep holders matched to pages
     * across updates.
     */
    internal inner class PageAdapter : RecyclerView.Adapter<ScannedPageHolder>() {

        val pages = ArrayList<ScanPage>()

        init {
            setHasStableIds(true)
        }

        fun setPages(newPages: List<ScanPage>) {
            pages.clear()
            pages.addAll(newPages)
            // Every reload refreshes the title with the new page count.
            setPageCountTitle(pages.size.toLong())
            notifyDataSetChanged()
        }

        fun getLastPage(): ScanPage? = if (pages.isEmpty()) null else pages[pages.size - 1]

        /**
         * Matches on rowId rather than identity, so pages read from the intent or from storage
         * find their list entry; returns -1 for null or an absent page.
         */
        fun indexOfPage(page: ScanPage?): Int {
            page ?: return -1
            val size = pages.size
            for (i in 0 until size) {
                if (pages[i].rowId == page.rowId) return i
            }
            return -1
        }

        /**
         * Example: removing index 1 of four pages renumbers the old pages 3 and 4 as 2 and 3, and
         * every remaining page's totalPages drops by one.
         */
        fun removePage(page: ScanPage?) {
            val index = indexOfPage(page)
            for (pageToDecrement in pages.subList(index + 1, pages.size)) {
                pageToDecrement.pageNum--
            }
            // selectedPage is updated on its own, since it is compared by rowId and may not be the
            // same object as the list entry.
            selectedPage?.let { sel ->
                sel.totalPages--
                if (indexOfPage(sel) > index) sel.pageNum--
            }

            for (toUpdate in pages) {
                toUpdate.totalPages--
            }

            synchronized(this) {
                pages.removeAt(index)
                notifyItemRemoved(index)
                // The range change makes the later cells rebind with their new numbers.
                notifyItemRangeChanged(index, pages.size)
            }
        }

        override fun getItemCount(): Int = pages.size

        override fun getItemId(position: Int): Long = pages[position].rowId

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScannedPageHolder {
            val view = LayoutInflater.from(activity).inflate(
                    R.layout.scanned_page_view, parent, false
            )
            // Each holder is sized from the container parent's current width and height.
            return ScannedPageHolder(view,
                    findViewById<LinearLayout>(ViewIds.scan_container_parent).width,
                    findViewById<LinearLayout>(ViewIds.scan_container_parent).height,
                    pageListener
            )
        }

        override fun onBindViewHolder(scannedPage: ScannedPageHolder, position: Int) {
            // A reused holder drops its old bitmap before the new one loads.
            scannedPage.bitmap = null
            findViewById<SNProgressBar>(ViewIds.scan_detail_progress).visibility = View.VISIBLE

            val page = pages[position]
            val callback = BitmapLoadCallback(this, scannedPage, position)
            addDisposable(scannerUtils.getFilteredBitmap2(page).subscribe(
                    { bitmap -> if (scannedPage.itemId == page.rowId) callback.accept(bitmap) },
                    { error ->
                        findViewById<SNProgressBar>(ViewIds.scan_detail_progress).visibility = View.GONE

                        with(page) {
                            // When buildFilePath(3) is empty the page is deleted instead of being
                            // reported as an error.
                            if (buildFilePath(3).isEmpty()) {
                                deletePage(this)
                            } else {
                                Toast.makeText(activity,
                                        activity.getString(R.string.error_loading_scan), Toast.LENGTH_SHORT).show()
                                error.printStackTrace()
                                logUtils.logError(error)
                            }
                        }
                    }
            ))
        }

        val activity: DocReviewActivity
            get() = this@DocReviewActivity

        /**
         * Routes each holder action to the matching activity method for the holder's page; adjust
         * also opens the zoom view.
         */
        private val pageListener = object : ScannedPageHolder.PageActionListener {
            override fun onPageAdjust(scannedPage: ScannedPageHolder) {
                adjustPage(pageFor(scannedPage))
                zoomToPage(scannedPage)
            }

            override fun onPageOpen(scannedPage: ScannedPageHolder) {
                zoomToPage(scannedPage)
            }

            override fun onPageDelete(scannedPage: ScannedPageHolder) {
                deletePage(pageFor(scannedPage))
            }

            override fun onPageRetake(scannedPage: ScannedPageHolder) {
                retakePage(pageFor(scannedPage))
            }

            override fun onPageRotate(scannedPage: ScannedPageHolder) {
                rotatePage(pageFor(scannedPage))
            }

            override fun onPageCrop(scannedPage: ScannedPageHolder) {
                cropPage(pageFor(scannedPage))
            }
        }

        /**
         * Uses the holder's current adapter position, so the result follows removals made since
         * binding.
         */
        fun pageFor(scannedPage: ScannedPageHolder) = pages[scannedPage.adapterPosition]
    }
}
