/*
 * Wraps PDF page rendering behind an abstract renderer and page pair, with one Pdfium-backed
 * implementation returned by open. Callers get a renderer from open, read pageCount, and draw
 * pages through renderPage, which opens the page, passes it to the callback and closes it again.
 * The renderer owns the Pdfium document that every page reads from, and its close releases that
 * document.
 */
package com.ralmetia.pdf

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.File
import java.io.IOException

abstract class PdfRenderer {

    abstract val pageCount: Int

    abstract fun openPage(index: Int): PdfPage

    /**
     * Holds the renderer's lock across open, callback and close, so concurrent callers render one
     * page at a time against the shared document.
     */
    fun renderPage(index: Int, callback: (PdfPage) -> Unit) {
        synchronized(this) {
            openPage(index).apply(callback).close()
        }
    }

    abstract fun close()

    abstract class PdfPage {

        abstract val width: Int
        abstract val height: Int

        abstract fun renderInto(bitmap: Bitmap)

        abstract fun close()

    }

    /**
     * The file is opened read-only and loaded into Pdfium while the fields initialize, so an
     * IOException from opening escapes the constructor to open's caller.
     */
    private class PdfiumRenderer @Throws(IOException::class) constructor(context: Context, file: File) : PdfRenderer() {
        init {
            timber.log.Timber.i("Using Pdfium for document rendering")
        }

        private val pdfiumCore = PdfiumCore(context)
        private val document = pdfiumCore.newDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))

        override val pageCount: Int
            get() = pdfiumCore.getPageCount(document)

        override fun openPage(index: Int): PdfPage {
            return PdfiumPage(pdfiumCore, document, index)
        }

        override fun close() {
            pdfiumCore.closeDocument(document)
        }

        private class PdfiumPage(private val pdfiumCore: PdfiumCore, private val document: PdfDocument, private val pageIndex: Int) : PdfPage() {
            init {
                // Opens the page in Pdfium on construction, before any size or render call reads
                // it.
                pdfiumCore.openPage(document, pageIndex)
            }

            override val width: Int
                get() = pdfiumCore.getPageWidth(document, pageIndex)

            override val height: Int
                get() = pdfiumCore.getPageHeight(document, pageIndex)

            override fun renderInto(bitmap: Bitmap) {
                // Draws the page to fill the whole bitmap, starting at its top-left corner and
                // sized to the bitmap's width and height.
                pdfiumCore.renderPageBitmap(document, bitmap, pageIndex, 0, 0, bitmap.width, bitmap.height)
            }

            override fun close() {}
        }
    }

    companion object {
        @Throws(IOException::class)
        fun open(context: Context, file: File): PdfRenderer {
            return PdfiumRenderer(context, file)
        }
    }
}
