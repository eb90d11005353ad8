/*
 * Shows one rendered PDF page in a zoomable image view. renderPage measures the usable window
 * width and sizes a bitmap so the page keeps its aspect ratio at that width. It renders into the
 * bitmap on an IO thread, shows the result on the main thread and then resets the zoom. The
 * disposables container ties each render to the view, so clearImage can drop a pending render
 * before a new page starts.
 */
package com.ralmetia.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Insets
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.ortiz.touchview.TouchImageView
import com.ralmetia.core.controllers.SNAppCompatActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.util.handleLoadError
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ScrollableTouchImageView : TouchImageView {

    private lateinit var disposables: CompositeDisposable

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        scaleType = ImageView.ScaleType.FIT_START
        disposables = CompositeDisposable()
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
        scaleType = ImageView.ScaleType.FIT_START
        disposables = CompositeDisposable()
    }

    fun clearImage() {
        // Disposing pending renders first keeps an earlier page from being set after this one.
        disposables.clear()

        val bmp: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        setImageBitmap(bmp)
    }

    fun renderPage(pdf: PdfRenderer?, index: Int, applyMargins: Boolean = false, onComplete: () -> Unit = {}) {
        if (pdf == null) return
        clearImage()

        val displayMetrics = DisplayMetrics()
        // On API 30 and above the width comes from the current window bounds minus the left and
        // right system bar insets; older versions read the default display metrics. If the window
        // service is missing, the width ends up 0.
        val screenWidth: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = ContextCompat.getSystemService(context, WindowManager::class.java)?.currentWindowMetrics
            // Window width excluding the system bar insets
            val windowInsets = windowMetrics?.windowInsets
            val insets: Insets? = windowInsets?.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())


            (windowMetrics?.bounds?.width() ?: 0) - (insets?.left ?: 0) - (insets?.right ?: 0)

        } else {

            ContextCompat.getSystemService(context, WindowManager::class.java)?.defaultDisplay?.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }

        var bitmapHeight: Int = -1
        pdf.renderPage(index) {
            // Scales the page height to the screen width. For example, a 612x792 page on a
            // 1080-pixel screen gives 1080/612*792 ≈ 1397.6, truncated to 1397. The height must be
            // set by the time renderPage returns, because it is read right below.
            bitmapHeight = ((screenWidth / it.width.toFloat()) * it.height).toInt()
        }

        val margin = context.resources.getDimensionPixelSize(R.dimen.pdf_viewer_margins)

        val bitmap =  Bitmap.createBitmap(
            if (applyMargins) screenWidth - margin - margin
            else screenWidth, bitmapHeight, Bitmap.Config.ARGB_8888
        )

        disposables.add(Completable.create {
            pdf.renderPage(index) {
                it.renderInto(bitmap)
            }
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    setImageBitmap(bitmap)
                    matrix.setTranslate(0f, 0f)
                    // resetZoom and onComplete are posted to a later main-loop pass, after the new
                    // bitmap and matrix are applied.
                    Handler(Looper.getMainLooper()).post {
                        resetZoom()
                        onComplete()
                    }
                },
                {
                    // Errors are reported only when the view sits in an SNAppCompatActivity.
                    // onComplete runs in either case, so callers are not left waiting.
                    if (context is SNAppCompatActivity)
                        handleLoadError(context, (context as SNAppCompatActivity).logUtils, it)
                    onComplete()
                }
            ))

    }

}
