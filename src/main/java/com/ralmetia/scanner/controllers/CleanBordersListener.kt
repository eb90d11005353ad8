/*
 * Reacts to the clean-borders switch by logging it, saving the flag on the zoomed page and
 * rebuilding that page's image from the matching file.
 */
package com.ralmetia.scanner.controllers

import android.widget.CompoundButton
import com.ralmetia.util.isOne
import com.ralmetia.util.toInt
import io.reactivex.Single

class CleanBordersListener(internal val activity: DocReviewActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

        activity.updateScanSetting(activity.zoomedPage, isChecked, "SCAN_clean_borders_changed")

        activity.zoomedPage?.let { selectedPage ->

            selectedPage.filterCleanCrop = toInt(isChecked)

            // Variant 4 of the path is read when the flag is on, and variant 3 when it is off.
            val filePath = if (isOne(selectedPage.filterCleanCrop)) {
                selectedPage.buildFilePath(4)
            } else {
                selectedPage.buildFilePath(3)
            }

            // Reads that file into a matrix, stores it as the page's crop, then renders the
            // filtered bitmap.
            val singleBitmap =
                    Single.just(filePath)
                    .flatMap(PreFilterMapper(this, isChecked))
                    .map(FilteredImageSetter(selectedPage))
                    .flatMap(FilteredBitmapLoader(selectedPage, this, isChecked))

            activity.addDisposable(activity.subscribeDefault(singleBitmap, selectedPage))
        }
    }
}
