/*
 * Hands an already-saved PDF file to the Android print framework. onLayout reports a document info
 * with the given name and page count. onWrite copies the file's bytes into the print destination
 * in chunks and checks for cancellation between them. Both run their work through
 * RxSchedulers.singleAsync and report success, cancellation or failure to the framework's result
 * callbacks. onFinish then passes control back through the supplied callback.
 */
package com.ralmetia.pdf

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import com.ralmetia.loans.client.util.RxSchedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class PdfPrintAdapter(
    context: Context,
    private val fileName: String,
    val docName: String,
    private val pageCount: Int,
    private val activityCallback: () -> Unit,
) : PrintDocumentAdapter() {

    override fun onFinish() {
        super.onFinish()
        // Runs the supplied callback after the framework's own finish handling.
        activityCallback()
    }

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback?,
        extras: Bundle?
    ) {
        RxSchedulers.singleAsync<PrintDocumentInfo> { single ->
            if (cancellationSignal != null && cancellationSignal.isCanceled) {
                callback?.onLayoutCancelled()
            } else {
                single.onSuccess(
                    PrintDocumentInfo.Builder(docName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build()
                )
            }
        }.subscribe({
            // The second argument tells the framework whether the layout changed: true when no new
            // attributes are given or when they differ from the old ones.
            callback?.onLayoutFinished(it, newAttributes == null || newAttributes != oldAttributes)
        }) {
            it.printStackTrace()
            callback?.onLayoutFailed(it.message)
        }
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback?
    ) {
        // write streams on a background thread
        RxSchedulers.singleAsync<Boolean> { single ->
            FileInputStream(File(fileName)).use { input ->
                FileOutputStream(destination?.fileDescriptor).use { output ->
                    // process the data ourselves to check for cancellation
                    val data = ByteArray(16384)
                    var bytesRead: Int = input.read(data)
                    // read returns -1 at end of file. The loop also stops as soon as the signal is
                    // cancelled, which leaves the destination partly written.
                    while (bytesRead >= 0 && (cancellationSignal == null || !cancellationSignal.isCanceled)) {
                        output.write(data, 0, bytesRead)
                        bytesRead = input.read(data)
                    }
                    // Emits true if the copy stopped because of cancellation, and the subscriber
                    // turns that into onWriteCancelled.
                    single.onSuccess(cancellationSignal?.isCanceled ?: false)
                }
            }
        }.subscribe({
            if (it) {
                callback?.onWriteCancelled()
            } else {
                // The whole file is copied whatever ranges were requested, so all pages are
                // reported as written.
                callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        }) {
            it.printStackTrace()
            callback?.onWriteFailed(it.message)
        }

    }

}
