/*
 * Sizes and wires one page card in the scanned-page list. The constructor derives the card size
 * from the screen dimensions and the image margins from the card size. It then hooks each button
 * of the card's floating menu to a PageActionListener. The bitmap can be set through the property
 * or through setBitmap, and either way it is also put in the image view. getGlobalVisibleRect and
 * post let callers measure the image and queue work on the image view.
 */
package com.ralmetia.scanner.controllers

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper

class ScannedPageHolder(
    pageView: View,
    screenWidth: Int,
    screenHeight: Int,
    listener: PageActionListener
) : RecyclerView.ViewHolder(pageView) {
    private val imageView: ImageView
    /**
     * Setting this property also displays the bitmap. The JvmName annotations rename its accessors
     * so they don't clash on the JVM with the getBitmap and setBitmap functions below.
     */
    var bitmap: Bitmap? = null
        @JvmName("bitmapValue") get
        @JvmName("assignBitmap") set(value) { field = value; imageView.setImageBitmap(value) }

    init {
        // The card takes 80% of the height at a fixed page ratio, narrowed to 80% of the width when too wide
        val fullWidth = (screenWidth - 0) * 0.8

        // For a 1080 by 2000 screen, fullWidth is 864, cardHeight is 1600 and cardWidth is 1236.
        // Since 1236 exceeds 864, the width becomes 864 and the height is recomputed from it as
        // 1118.
        var cardHeight = (screenHeight * 0.8).toInt()
        var cardWidth = (cardHeight * 0.7727272727272727).toInt()
        if (cardWidth > fullWidth) {
            cardWidth = fullWidth.toInt()
            cardHeight = (cardWidth * 1.2941176470588236).toInt()
        }

        // Margins scale with the card: with the 864 by 1118 card above, both come out at 67 pixels
        // after toInt truncation.
        val marginWidth = (cardWidth * 0.07764705882352942).toInt()
        val marginHeight = (cardHeight * 0.060000000000000005).toInt()

        // The card's existing params are edited and then reassigned, since assigning layout params
        // is what makes the view request a new layout.
        val layoutParams = pageView.findViewById<CardView>(ViewIds.page_card_view).layoutParams
        layoutParams.height = cardHeight
        layoutParams.width = cardWidth
        pageView.findViewById<CardView>(ViewIds.page_card_view).layoutParams = layoutParams

        imageView = pageView.findViewById(ViewIds.scanned_page_image_view)
        // Fresh params replace whatever the layout file set for the image, so only wrap-content
        // sizing and these margins apply.
        val imageParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        imageParams.setMargins(
            marginWidth,
            marginHeight,
            marginWidth,
            marginHeight
        )
        imageView.layoutParams = imageParams

        val menu: FloatingActionMenu = pageView.findViewById(ViewIds.scanned_page_menu_button)
        MenuDrawableHelper.animateIconToggle(
            menu, R.drawable.ic_mode_edit_white_18dp,
            R.drawable.ic_close_white_18dp
        )
        pageView.findViewById<FloatingActionMenu>(ViewIds.scanned_page_menu_button).close(false)
        pageView.setOnClickListener {
            listener.onPageOpen(this@ScannedPageHolder)
            pageView.findViewById<FloatingActionMenu>(ViewIds.scanned_page_menu_button).close(true)
        }
        menu.findViewById<FloatingActionButton>(ViewIds.scanned_page_move_button)
            .setOnClickListener { listener.onPageMove(this@ScannedPageHolder) }
        // Insert, share, delete and rename each close the menu with animation before calling their
        // listener method.
        menu.findViewById<FloatingActionButton>(ViewIds.scanned_page_insert_button)
            .setOnClickListener {
                pageView.findViewById<FloatingActionMenu>(ViewIds.scanned_page_menu_button).close(true)
                listener.onPageInsert(this@ScannedPageHolder)
            }
        menu.findViewById<FloatingActionButton>(ViewIds.scanned_page_share_button)
            .setOnClickListener {
                pageView.findViewById<FloatingActionMenu>(ViewIds.scanned_page_menu_button).close(true)
                listener.onPageShare(this@ScannedPageHolder)
            }
        menu.findViewById<FloatingActionButton>(ViewIds.scanned_page_delete_button)
            .setOnClickListener {
                pageView.findViewById<FloatingActionMenu>(ViewIds.scanned_page_menu_button).close(true)
                listener.onPageDelete(this@ScannedPageHolder)
            }
        menu.findViewById<FloatingActionButton>(ViewIds.scanned_page_rename_button)
            .setOnClickListener {
                pageView.findViewById<FloatingActionMenu>(ViewIds.scanned_page_menu_button).close(true)
                listener.onPageRename(this@ScannedPageHolder)
            }
    }

    fun getBitmap(): Bitmap? {
        return bitmap
    }

    fun getGlobalVisibleRect(rect: Rect) {
        imageView.getGlobalVisibleRect(rect)
    }

    fun post(runnable: Runnable) {
        imageView.post(runnable)
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        imageView.setImageBitmap(bitmap)
    }

    /**
     * Move, insert, rename and share have default bodies that forward a non-null holder to rotate,
     * adjust, retake and crop respectively, and they drop a null holder. An implementer must
     * therefore supply onPageOpen, onPageDelete and those four.
     */
    interface PageActionListener {
        fun onPageInsert(pageHolder: ScannedPageHolder?) { pageHolder?.let { onPageAdjust(it) } }
        fun onPageOpen(pageHolder: ScannedPageHolder)
        fun onPageMove(pageHolder: ScannedPageHolder?) { pageHolder?.let { onPageRotate(it) } }
        fun onPageRename(pageHolder: ScannedPageHolder?) { pageHolder?.let { onPageRetake(it) } }
        fun onPageDelete(pageHolder: ScannedPageHolder)
        fun onPageShare(pageHolder: ScannedPageHolder?) { pageHolder?.let { onPageCrop(it) } }
        // The card's buttons are the review screen's page actions, in the order of its zoom menu
        // (rotate, adjust, crop, retake); rotate, like move, leaves the menu open.
        fun onPageAdjust(pageHolder: ScannedPageHolder)
        fun onPageRetake(pageHolder: ScannedPageHolder)
        fun onPageRotate(pageHolder: ScannedPageHolder)
        fun onPageCrop(pageHolder: ScannedPageHolder)
    }
}
