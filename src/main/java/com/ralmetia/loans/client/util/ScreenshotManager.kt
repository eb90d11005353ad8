/*
 * Saves views as PNG images under a screenshots folder in the app's files directory, keyed by
 * name, and finds or deletes them later. A capture draws the view into a bitmap on the calling
 * thread and writes the file. It then records the key in the SCREENSHOT_LIST preference set, which
 * clearProfileScreenshots reads back to know what to delete. captureScreenshotAsync and
 * captureMockup wrap a capture in a Completable run on the main thread, while deletion runs in the
 * background through RxSchedulers.
 */
package com.ralmetia.loans.client.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.ralmetia.GlobalApplication
import com.ralmetia.contacts.ContactInfo2
import com.ralmetia.contacts.ContactReference
import com.ralmetia.core.data.PreferenceKey
import com.ralmetia.core.data.SettingsStore
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

class ScreenshotManager(val app: GlobalApplication, private val prefs: SettingsStore) {

    /**
     * Returns the file only if it exists, so callers get null for keys that were never captured or
     * were already deleted.
     */
    fun getScreenshotFile(key: String): File? {
        val file = File(
            /*directory*/ File("${app.filesDir.path}/screenshots"),
            /*file*/ "$key.png")
        return if (file.exists()) file else null
    }

    fun getMockupFile(guid: ContactReference?): File? {
        // A null contact reference gives null without touching the disk.
        guid ?: return null
        return getScreenshotFile(mockupKey(guid))
    }

    fun clearProfileScreenshots() {
        // Every recorded key plus five fixed profile keys is deleted. Keys with no file are simply
        // skipped.
        val keys = prefs.getStringSet(PreferenceKey.SCREENSHOT_LIST) +
                listOf("PROFILE_IMG", "PROFILE_LAYOUT", "PROFILE_VIEW", "TOP_BAR", "BOTTOM_BAR")
        deleteScreenshots(keys)
    }

    fun captureMockup(contactID: ContactReference, contactInfo: ContactInfo2?): Completable {
        // With no contact info there is nothing to draw, so an already completed Completable is
        // returned. Otherwise the capture is forced and replaces any existing mockup.
        return contactInfo?.let { contactInfo2 ->
            captureScreenshotAsync(mockupKey(contactID), contactInfo2.view, true)
        } ?: Completable.complete()
    }

    fun refreshScreenshot(key: String, view: View, force: Boolean = false, resizeView: Boolean = false) {
        // The folder is created on demand so the later write has a parent directory.
        val screenshot_dir = File(app.filesDir.path + "/screenshots")
        if (!screenshot_dir.exists()) {
            screenshot_dir.mkdirs()
        }
        // With resizeView the view is laid out again, and the bitmap uses the size from that layout.
        if (view.width > 0 && view.height > 0 || resizeView) {
            val file = File(screenshot_dir, "$key.png")
            // An existing file is kept unless force is set or its last change is older than the
            // cutoff. For example, a file written ten days ago stays as it is when force is false.
            if (file.exists()) {
                val lastModified = file.lastModified()
                // Existing screenshots are only replaced after 420 days unless forced
                if (lastModified < (Calendar.getInstance().timeInMillis - 86400000L * 420)
                        || force) {
                    // The old file is deleted before the new one is written to the same path.
                    file.delete()
                    saveScreenshot(key, view, file, resizeView)
                }
            } else {
                // With no file yet the capture always happens, whatever force says.
                saveScreenshot(key, view, file, resizeView)
            }
        }
    }

    // Runs on the main thread, which owns the view that is measured, laid out and drawn.
    fun captureScreenshotAsync(key: String, view: View, force: Boolean = false, resizeView: Boolean = false): Completable = Completable.fromAction { refreshScreenshot(key, view, force, resizeView) }.subscribeOn(AndroidSchedulers.mainThread())

    private fun deleteScreenshots(keys: Collection<String>) {
        // Deletion runs on the io scheduler. The empty handlers ignore both completion and any
        // error.
        RxSchedulers.completableFromAction {
            keys.forEach { key ->
                if (key.isNotBlank()) {
                    val screenshot_dir = File(app.filesDir.path + "/screenshots")
                    if (!screenshot_dir.exists()) {
                        screenshot_dir.mkdirs()
                    }
                    val file = File(screenshot_dir, "$key.png")
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }.subscribe(Action {}, Consumer {})
    }

    private fun saveScreenshot(key: String, layout: View, file: File, resizeView: Boolean) {
        val bitmap = captureBitmap(layout, resizeView)
        // use closes the stream even if compress or flush throws.
        FileOutputStream(file).use { fileOutputStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
            fileOutputStream.flush()
        }
        // The key is recorded only after the write returns without throwing, so
        // clearProfileScreenshots can find it later.
        prefs.addToStringSet(PreferenceKey.SCREENSHOT_LIST, key)
    }

    /**
     * Mockup keys add a fixed prefix to the contact's guid, and getMockupFile and captureMockup
     * both use them.
     */
    private fun mockupKey(contactId: ContactReference): String = "SHARE_MOCKUP_" + contactId.guid

    private fun captureBitmap(layout: View, resizeView: Boolean): Bitmap {
        var w = layout.width
        var h = layout.height
        if (resizeView) {
            // A positive current size is kept exactly, while a zero size is measured unconstrained
            // so the view takes the size its content asks for. For example, a 0 by 0 view whose
            // content wants 300 by 120 is laid out at 300 by 120.
            layout.measure(View.MeasureSpec.makeMeasureSpec(w, if (w > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(h, if (h > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED))
            layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
            // Width and height are read again after layout, so the bitmap matches the new size.
            w = layout.width
            h = layout.height
        }
        // ARGB_8888 keeps an alpha channel, so transparent areas stay transparent in the saved
        // PNG.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // draw renders the view and its children onto the bitmap through the canvas.
        layout.draw(canvas)
        return bitmap
    }

}
