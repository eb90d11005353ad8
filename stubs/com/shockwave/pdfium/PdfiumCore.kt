/*
 * Stand-in for com.shockwave.pdfium (com.github.barteksc:pdfium-android, whose libjniPdfium.so is
 * built for Android only): opens and renders PDF pages through Apache PDFBox, with the members the
 * app's PdfRenderer calls. Page sizes are in pixels at the screen's density, as Pdfium reports them.
 * (PDFBox came into pom.xml with this file: a checkout whose target/test-cp.txt is older needs it rebuilt.)
 */
package com.shockwave.pdfium

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.FileInputStream
import java.io.IOException
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer

/** An open document. */
class PdfDocument internal constructor(internal val document: PDDocument) {
    internal val renderer = PDFRenderer(document)
    internal val openPages = mutableSetOf<Int>()
}

class PdfiumCore(context: Context) {

    private val dpi = context.resources.displayMetrics.densityDpi

    /** Reads the whole file (the descriptor stays with the caller); a file that is no PDF throws IOException. */
    @Throws(IOException::class)
    fun newDocument(fd: ParcelFileDescriptor): PdfDocument =
        PdfDocument(Loader.loadPDF(FileInputStream(fd.fileDescriptor).readBytes()))

    fun getPageCount(doc: PdfDocument): Int = doc.document.numberOfPages

    fun openPage(doc: PdfDocument, pageIndex: Int): Long {
        doc.document.getPage(pageIndex)
        doc.openPages += pageIndex
        return pageIndex.toLong()
    }

    /** 0 for a page not opened, as in Pdfium. */
    fun getPageWidth(doc: PdfDocument, index: Int): Int = pagePoints(doc, index)?.let { (it.first * dpi / 72).toInt() } ?: 0

    fun getPageHeight(doc: PdfDocument, index: Int): Int = pagePoints(doc, index)?.let { (it.second * dpi / 72).toInt() } ?: 0

    /** Draws the page scaled to drawSizeX x drawSizeY at (startX, startY) on white; ARGB_8888 or RGB_565 bitmaps. */
    fun renderPageBitmap(doc: PdfDocument, bitmap: Bitmap, pageIndex: Int, startX: Int, startY: Int, drawSizeX: Int, drawSizeY: Int) {
        val (w, h) = pagePoints(doc, pageIndex) ?: return
        if (drawSizeX <= 0 || drawSizeY <= 0) return
        val image = BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        try {
            g.background = Color.WHITE
            g.clearRect(0, 0, drawSizeX, drawSizeY)
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            doc.renderer.renderPageToGraphics(pageIndex, g, drawSizeX / w, drawSizeY / h)
        } finally {
            g.dispose()
        }
        val x0 = maxOf(startX, 0)
        val y0 = maxOf(startY, 0)
        val cw = minOf(startX + drawSizeX, bitmap.width) - x0
        val ch = minOf(startY + drawSizeY, bitmap.height) - y0
        if (cw <= 0 || ch <= 0) return
        val pixels = image.getRGB(x0 - startX, y0 - startY, cw, ch, null, 0, cw)
        bitmap.setPixels(pixels, 0, cw, x0, y0, cw, ch)
    }

    fun closeDocument(doc: PdfDocument) {
        doc.openPages.clear()
        doc.document.close()
    }

    /** The page's size in points as shown (after its rotation), or null when it was not opened. */
    private fun pagePoints(doc: PdfDocument, index: Int): Pair<Float, Float>? {
        if (index !in doc.openPages) return null
        val page = doc.document.getPage(index)
        val box = page.cropBox
        return if (page.rotation % 180 != 0) box.height to box.width else box.width to box.height
    }
}
