/*
 * Binds one document card in a list: a horizontal strip of page thumbnails, text rows for status,
 * dates, name, source and type, and a floating action menu whose buttons pass this holder to a
 * DocumentActionListener. The constructor wires layout and click handlers once. bindDocument runs
 * for each document shown and resets every view it touches, because holders are reused across
 * documents. Thumbnails come through the ThumbnailProvider callback, and the inner adapter keeps
 * its own copy of the page list, which also answers getLastPage.
 */
package com.ralmetia.scanner.controllers

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.ralmetia.ViewIds
import com.ralmetia.core.views.SpacingItemDecoration
import com.ralmetia.util.ViewUtils
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage
import io.reactivex.functions.Consumer

class DocumentViewHolder(
    private val pageView: View,
    listener: DocumentActionListener,
    private val provider: ThumbnailProvider
) : RecyclerView.ViewHolder(pageView) {
    private val thumbnailAdapter: ThumbnailAdapter

    init {
        // Each findViewById here returns the same thumbnail strip. setHasFixedSize tells the
        // RecyclerView that changes to its adapter do not change its own size.
        pageView.findViewById<RecyclerView>(ViewIds.thumbnailContainer).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(pageView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        pageView.findViewById<RecyclerView>(ViewIds.thumbnailContainer)
            .addItemDecoration(SpacingItemDecoration(10))
        pageView.findViewById<RecyclerView>(ViewIds.thumbnailContainer).layoutManager =
            layoutManager
        thumbnailAdapter = ThumbnailAdapter()
        pageView.findViewById<RecyclerView>(ViewIds.thumbnailContainer).adapter =
            thumbnailAdapter
        val menu: FloatingActionMenu = pageView.findViewById(ViewIds.menuButton)
        // The menu's icon switches between the edit and close drawables as it opens and closes;
        // close(false) then starts the menu shut without animation.
        MenuDrawableHelper.animateIconToggle(
            menu, R.drawable.ic_mode_edit_white_18dp,
            R.drawable.ic_close_white_18dp
        )
        pageView.findViewById<FloatingActionMenu>(ViewIds.menuButton).close(false)
        menu.findViewById<FloatingActionButton>(ViewIds.editButton)
            .setOnClickListener {
                pageView.findViewById<FloatingActionMenu>(ViewIds.menuButton).close(true)
                listener.onEdit(this@DocumentViewHolder)
            }
        pageView.findViewById<FloatingActionButton>(ViewIds.addPageButton)
            .setOnClickListener {
                pageView.findViewById<FloatingActionMenu>(ViewIds.menuButton).close(true)
                listener.onAddPage(this@DocumentViewHolder)
            }
        // One listener serves send, resend and review, so all three reach onSend; bindDocument
        // decides which of them is visible.
        val sendListener = View.OnClickListener {
            pageView.findViewById<FloatingActionMenu>(ViewIds.menuButton).close(true)
            listener.onSend(this@DocumentViewHolder)
        }
        pageView.findViewById<FloatingActionButton>(ViewIds.sendButton).setOnClickListener(sendListener)
        pageView.findViewById<FloatingActionButton>(ViewIds.reSendButton).setOnClickListener(sendListener)
        pageView.findViewById<FloatingActionButton>(ViewIds.reviewButton).setOnClickListener(sendListener)
        // Tapping the card or the thumbnail strip toggles the menu with animation.
        pageView.setOnClickListener { toggleMenu() }
        pageView.findViewById<RecyclerView>(ViewIds.thumbnailContainer).setOnClickListener { toggleMenu() }
    }

    private fun toggleMenu() {
        val menu: FloatingActionMenu = pageView.findViewById(ViewIds.menuButton)
        if (menu.isOpened) {
            pageView.findViewById<FloatingActionMenu>(ViewIds.menuButton).close(true)
        } else {
            pageView.findViewById<FloatingActionMenu>(ViewIds.menuButton).open(true)
        }
    }

    /**
     * Null when the bound document has no pages; otherwise the last page passed to the most recent
     * bindDocument.
     */
    fun getLastPage(): ScanPage? {
        return thumbnailAdapter.lastPage
    }

    fun bindDocument(document: DocData, pages: List<ScanPage>) {
        thumbnailAdapter.setPages(pages)
        val menu: FloatingActionMenu = pageView.findViewById(ViewIds.menuButton)
        // With no pages the count row is hidden. Otherwise it is made visible again, since a
        // reused holder may have hidden it, and it shows the number, so three pages give "3".
        if (pages.isEmpty()) {
            ViewUtils.hide(pageView.findViewById<LinearLayout>(ViewIds.pageCountViewContainer))
        } else {
            pageView.findViewById<LinearLayout>(ViewIds.pageCountViewContainer).visibility =
                View.VISIBLE
            (pageView.findViewById<View>(ViewIds.pageCountView) as TextView).text =
                pages.size.toString()
        }
        (pageView.findViewById<View>(ViewIds.statusView) as TextView).text =
            if (document.isSent) "SENT" else "DRAFT"
        (pageView.findViewById<View>(ViewIds.createdView) as TextView).text =
            document.createdText
        (pageView.findViewById<View>(ViewIds.docNameView) as TextView).text =
            document.docName
        (pageView.findViewById<View>(ViewIds.docSourceView) as TextView).setText(
            if (document.isFile) R.string.doc_file_label else R.string.doc_scan_label)
        // The type row is shown for typed documents and hidden otherwise, since a reused holder
        // may have hidden it.
        if (document.hasType()) {
            ViewUtils.show(pageView.findViewById<LinearLayout>(ViewIds.typeViewContainer))
            (pageView.findViewById<View>(ViewIds.typeView) as TextView).text =
                document.typeLabel
        } else {
            ViewUtils.hide(pageView.findViewById<LinearLayout>(ViewIds.typeViewContainer))
        }
        // Exactly one branch runs per document, and sent takes priority over file. A sent document
        // offers only resend and shows the sent row, a file offers only send, and any other
        // document offers review and add page. A button that applies is VISIBLE if the menu is
        // open and INVISIBLE if not, so it keeps its layout space. Buttons that don't apply are
        // hidden through ViewUtils.
        if (document.isSent) {
            pageView.findViewById<FloatingActionButton>(ViewIds.reSendButton).visibility =
                if (menu.isOpened) View.VISIBLE else View.INVISIBLE
            ViewUtils.hide(pageView.findViewById<FloatingActionButton>(ViewIds.sendButton))
            ViewUtils.hide(pageView.findViewById<FloatingActionButton>(ViewIds.reviewButton))
            ViewUtils.hide(pageView.findViewById<FloatingActionButton>(ViewIds.addPageButton))
            ViewUtils.show(pageView.findViewById<LinearLayout>(ViewIds.sentViewContainer))
            (pageView.findViewById<View>(ViewIds.sentView) as TextView).text =
                document.sentText
        } else if (document.isFile) {
            ViewUtils.hide(pageView.findViewById<FloatingActionButton>(ViewIds.reSendButton))
            pageView.findViewById<FloatingActionButton>(ViewIds.sendButton).visibility =
                if (menu.isOpened) View.VISIBLE else View.INVISIBLE
            ViewUtils.hide(pageView.findViewById<FloatingActionButton>(ViewIds.reviewButton))
            ViewUtils.hide(pageView.findViewById<FloatingActionButton>(ViewIds.addPageButton))
            ViewUtils.hide(pageView.findViewById<LinearLayout>(ViewIds.sentViewContainer))
        } else {
            ViewUtils.hide(pageView.findViewById<FloatingActionButton>(ViewIds.reSendButton))
            ViewUtils.hide(pageView.findViewById<FloatingActionButton>(ViewIds.sendButton))
            pageView.findViewById<FloatingActionButton>(ViewIds.reviewButton).visibility =
                if (menu.isOpened) View.VISIBLE else View.INVISIBLE
            pageView.findViewById<FloatingActionButton>(ViewIds.addPageButton).visibility =
                if (menu.isOpened) View.VISIBLE else View.INVISIBLE
            ViewUtils.hide(pageView.findViewById<LinearLayout>(ViewIds.sentViewContainer))
        }
        // Closes the menu without animation, so every bound card starts with its menu shut
        // whatever state a reused holder was in.
        pageView.findViewById<FloatingActionMenu>(ViewIds.menuButton).close(false)
    }

    /**
     * Each callback receives the holder whose button was tapped, from which the caller can read
     * getLastPage.
     */
    interface DocumentActionListener {
        fun onSend(documentViewHolder: DocumentViewHolder)
        fun onAddPage(documentViewHolder: DocumentViewHolder)
        fun onEdit(documentViewHolder: DocumentViewHolder)
    }

    interface ThumbnailProvider {
        fun loadThumbnail(page: ScanPage, tConsumer: Consumer<Bitmap>)
    }

    private inner class ThumbnailAdapter : RecyclerView.Adapter<ThumbnailHolder>() {
        private val pages = ArrayList<ScanPage>()
        /**
         * Copies the given list instead of keeping a reference, so later changes to the caller's
         * list reach the adapter only through another setPages call; notifyDataSetChanged then
         * rebinds every thumbnail.
         */
        fun setPages(pages: List<ScanPage>) {
            this.pages.clear()
            this.pages.addAll(pages)
            notifyDataSetChanged()
        }

        val lastPage: ScanPage?
            get() = if (pages.isEmpty()) null else pages[pages.size - 1]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder {
            // Inflates with attachToRoot false, because the RecyclerView attaches the item view
            // itself.
            val view = LayoutInflater.from(pageView.context)
                .inflate(R.layout.page_thumbnail_view, parent, false)
            return ThumbnailHolder(view)
        }

        override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {
            val page = pages[position]
            // The thumbnail arrives through a callback that may run after this holder is rebound
            // to another page; the bitmap is set only if the holder still shows this page.
            holder.itemView.tag = page
            provider.loadThumbnail(page, Consumer<Bitmap> { bitmap ->
                if (holder.itemView.tag === page) holder.setThumbnail(bitmap)
            })
        }

        /**
         * Counts the adapter's own copy, so it stays at the size given to the last setPages.
         */
        override fun getItemCount(): Int {
            return pages.size
        }
    }

    private inner class ThumbnailHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        /**
         * Looks up the image view on each call rather than holding a reference to it.
         */
        fun setThumbnail(bitmap: Bitmap) {
            (itemView.findViewById<View>(ViewIds.thumbnailImageView) as ImageView).setImageBitmap(bitmap)
        }
    }
}
