/*
 * Shows a loan document as a scrollable list of rendered PDF pages, with a timed info box and, for
 * rejected documents, a rejection panel and replace options. bindLoanDoc fills the labels and
 * click handlers. It then either shows a cannot-view message or downloads the PDF, updating a
 * progress bar until LoadDocumentAction opens a PdfRenderer and installs PageAdapter. The handler
 * runs delayed tasks that hide the info box and then reveal the replace hint; onStop cancels them
 * and onStart re-arms the hide. A first load error resets the view and refetches the document
 * once; later errors go to the superclass.
 */
package com.ralmetia.pdf

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.gone
import com.ralmetia.common.util.invisible
import com.ralmetia.common.util.visible
import com.ralmetia.core.controllers.runDelayed
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.fragments.LoanDocumentsFragment
import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.util.LoanDocsRepository
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import java.io.File
import java.io.IOException
import javax.inject.Inject

class PdfViewerFragment2 : LoanDocumentsFragment() {
    @Inject
    lateinit var pdfUtils: PdfPresenter
    @Inject
    lateinit var loanRequestUtils: LoanDocsRepository
    @Inject
    lateinit var serviceClients: ServiceClients

    private var loanDoc: LoanDoc? = null
    private var renderer: PdfRenderer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set on the first load error and never cleared in this class, so at most one automatic
     * refetch happens per fragment instance.
     */
    private var errorReported = false
    /**
     * The current PDF download, disposed before a new one starts and when the view is destroyed.
     */
    private var downloadDisposable: Disposable? = null

    /**
     * Setting even an empty listener makes the info box clickable, so taps on it are consumed by
     * the box rather than passed to views beneath it.
     */
    private object NoOpClickListener: View.OnClickListener {
        override fun onClick(view: View) {}
    }

    //Returns: True if the Runnable was successfully placed in the Looper's message queue, false otherwise.
    fun scheduleShowHint(): Boolean {
        return handler.postDelayed(showHintTask, 500)
    }

    /**
     * Returns early only when can_view is explicitly false, so such documents keep the info box
     * up; a null loanDoc or null can_view still schedules the 3-second hide.
     */
    fun scheduleHideInfoBox() {
        if (loanDoc?.can_view == false) return
        handler.postDelayed(hideInfoBoxTask, 3000)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pdf_viewer_fragment_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the document stored by create under the same key; a missing argument binds null.
        val loanDoc = arguments?.getParcelable<LoanDoc>("loan_doc")
        bindLoanDoc(loanDoc)
    }

    override fun onDestroyView() {
        // Stops the download so its progress and completion callbacks do not run against a
        // destroyed view.
        downloadDisposable?.dispose()
        downloadDisposable = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The renderer lives until the fragment itself is destroyed, not just its view.
        renderer?.close()
        super.onDestroy()
    }

    override fun refresh(forceReload: Boolean) {
        // Only marks the reload; onResume acts on the flag.
        assignmentViewModel.reloadPending = true
    }

    override fun onResume() {
        super.onResume()
        // When a reload was requested, the screen is left by posting a back press 100 ms later
        // instead of reloading in place.
        if (assignmentViewModel.reloadPending) {
            Handler(Looper.getMainLooper()).postDelayed({
                activity?.onBackPressed()
            }, 100)
        }
    }

    override fun onStart() {
        super.onStart()
        activity?.window?.apply {
            // FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays
            // while started; onStop clears it.
            addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Re-arms the hide task that onStop cancelled, if the box was still showing.
        if (requireView().findViewById<LinearLayout>(ViewIds.pdf_info_box).visibility == View.VISIBLE) {
            scheduleHideInfoBox()
        }
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Pending tasks are dropped so they cannot fire while stopped; onStart restores only the
        // hide task.
        handler.removeCallbacks(hideInfoBoxTask)
        handler.removeCallbacks(showHintTask)
    }

    private val showHintTask = Runnable {
        // The STARTED check skips view changes if the task runs outside the started state.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            visible(requireView().findViewById(ViewIds.replace_document_button))
            gone(requireView().findViewById(ViewIds.replace_options))
        }
    }

    private val hideInfoBoxTask = Runnable {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            gone(requireView().findViewById(ViewIds.pdf_info_box))

            // For rejected documents, hiding the box also makes the rejection panel invisible and
            // queues the replace hint 500 ms later.
            if (loanDoc?.status == DocStatus.REJECTED) {
                invisible(requireView().findViewById(ViewIds.rejection_panel))
                scheduleShowHint()
            }
        }
    }

    private fun bindLoanDoc(loanDoc: LoanDoc?) {
        this.loanDoc = loanDoc

        requireView().run {
            findViewById<TextView>(ViewIds.pdf_title).text = loanDoc?.name

            // Empty or missing notes hide the reason label entirely.
            if (loanDoc?.notes.isNullOrEmpty()) {
                gone(findViewById<TextView>(ViewIds.pdf_rejection_reason))
            } else {
                findViewById<TextView>(ViewIds.pdf_rejection_reason).text = loanDoc?.notes
            }

            findViewById<TextView>(ViewIds.replace_document_button).setOnClickListener {
                gone(requireView().findViewById(ViewIds.replace_document_button))
                visible(requireView().findViewById(ViewIds.replace_options))

                // Removing before rescheduling restarts the 3-second countdown, so the box stays
                // up while the user picks a replace option.
                this@PdfViewerFragment2.handler.removeCallbacks(hideInfoBoxTask)
                scheduleHideInfoBox()
            }

            requireView().findViewById<LinearLayout>(ViewIds.pdf_info_box).setOnClickListener(NoOpClickListener)

            findViewById<ImageView>(ViewIds.take_picture_button).setOnClickListener{
                logUtils.logEvent("DOCS_rejected_take_picture")
                scanDoc(loanDoc?.toLoanApp(), "DOCS_rejected_take_picture")
            }


            findViewById<ImageView>(ViewIds.send_file_button).setOnClickListener{
                logUtils.logEvent("DOCS_rejected_send_file")
                uploadDoc(loanDoc?.toLoanApp(), "DOCS_rejected_send_file")
            }

            // Only an explicit false blocks viewing: the box and cannot-view message are shown and
            // no download starts.
            if(loanDoc?.can_view == false) {
                showInfoBox()
                visible(requireView().findViewById(ViewIds.cannot_view_message))
                return
            }

            // Without an imageUrl no download starts.
            loanDoc?.imageUrl?.also {
                val file = pdfUtils.getPdfFile(it, false)
                // Disposing first means a rebind after a refetch never leaves two downloads
                // updating the same progress bar.
                downloadDisposable?.dispose()
                downloadDisposable = pdfUtils.downloadPdf(it, file)
                    .subscribe({
                        findViewById<ProgressBar>(ViewIds.pdf_viewer_progress_bar).run {
                            // Each emitted value is written as progress, switching the bar out of
                            // indeterminate mode on the first one; completion is handled by
                            // LoadDocumentAction.
                            isIndeterminate = false
                            progress = it
                        }
                    }, { handleLoadError(it) }, LoadDocumentAction(file, this@PdfViewerFragment2))

            }
        }

    }

    private fun showInfoBox() {
        requireView().run {
            gone(findViewById<LinearLayout>(ViewIds.pdf_loading_container))
            visible(findViewById<LinearLayout>(ViewIds.pdf_info_box))

            scheduleHideInfoBox()

            if (loanDoc?.status == DocStatus.REJECTED) {
                visible(findViewById<FrameLayout>(ViewIds.rejection_panel))
            }
        }


    }

    override fun handleLoadError(throwable: Throwable?) {
        // Second and later errors go to the superclass; only the first one triggers a retry.
        if(errorReported) {
            super.handleLoadError(throwable)
        } else {
            errorReported = true
            // After the delay, restores the loading state and refetches the document by guid. A
            // successful fetch rebinds and restarts the download; a failure re-enters here and is
            // passed to super.
            runDelayed {

                requireView().run {
                    visible(findViewById<LinearLayout>(ViewIds.pdf_loading_container))
                    findViewById<ProgressBar>(ViewIds.pdf_viewer_progress_bar).progress = 0

                    gone(findViewById<LinearLayout>(ViewIds.pdf_info_box))
                    gone(findViewById<FrameLayout>(ViewIds.rejection_panel))

                    val disposable = loanRequestUtils.fetchPackageById(loanDoc?.guid)
                        .subscribe(
                            { bindLoanDoc(it) },
                            { handleLoadError(it) }
                        )
                    addViewModelDisposable(disposable)
                }



            }
        }
    }

    /**
     * Completion action for the download. It shows the info box, then swaps in a renderer for the
     * downloaded file and a fresh adapter; an IOException while opening goes through
     * handleLoadError.
     */
    private class LoadDocumentAction(
        private val file: File,
        private val fragment: PdfViewerFragment2) : Action {

        override fun run() {
            fragment.showInfoBox()

            try {
                // Closes any renderer from an earlier load before replacing it, so only one
                // document stays open.
                fragment.renderer?.close()
                fragment.renderer = PdfRenderer.open(fragment.requireContext(), file)
                fragment.requireView().findViewById<RecyclerView>(ViewIds.pdf_pages).run {
                    layoutManager = LinearLayoutManager(fragment.activity)
                    // A new adapter makes the list read pageCount from the new renderer.
                    adapter = fragment.PageAdapter()
                }
            } catch (e: IOException) {
                fragment.handleLoadError(e)
            }
        }

    }

    inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // Zero pages until a renderer exists.
            return renderer?.pageCount ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.pdf_page_item, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.apply {
                // Each bind renders the page at this position from the shared renderer into the
                // reused image view.
                findViewById<ScrollableTouchImageView>(ViewIds.pdf_page_image).renderPage(renderer, position, true)
                findViewById<ScrollableTouchImageView>(ViewIds.pdf_page_image).setOnDoubleTapListener(object: GestureDetector.OnDoubleTapListener {
                    override fun onDoubleTap(e: MotionEvent?): Boolean {
                        return false
                    }

                    override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
                        return false
                    }

                    // A single tap toggles the info box, cancelling or restarting its hide timer.
                    // For rejected documents it also toggles the rejection panel, queueing the
                    // replace hint when the panel hides.
                    override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
                        requireView().findViewById<LinearLayout>(ViewIds.pdf_info_box).apply {
                            if (visibility == View.VISIBLE) {
                                this@PdfViewerFragment2.handler.removeCallbacks(hideInfoBoxTask)
                                gone(this)
                            } else {
                                visible(this)
                                scheduleHideInfoBox()
                            }
                        }

                        if (loanDoc?.status == DocStatus.REJECTED) {
                            requireView().findViewById<FrameLayout>(ViewIds.rejection_panel).apply {
                                if (visibility == View.VISIBLE) {
                                    invisible(this)
                                    scheduleShowHint()
                                } else {
                                    visible(this)
                                }
                            }
                        }

                        // Returning false reports the tap as not consumed.
                        return false
                    }

                })
                // The footer spacer appears only under the last page; with 3 pages, only position
                // 2 shows it. Both branches are set because holders are reused for other
                // positions.
                if(position == itemCount - 1) {
                    findViewById<Space>(ViewIds.footer).visibility = View.VISIBLE
                } else {
                    findViewById<Space>(ViewIds.footer).visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * Stores the document under the key that onViewCreated reads.
         */
        fun create(loanDoc: LoanDoc) = PdfViewerFragment2().apply { arguments = Bundle().apply {
            putParcelable("loan_doc", loanDoc)
        } }
    }


    override fun inject(appComponent: ScreenInjector) = appComponent.inject(this)
}
