/*
 * Walks the user through tip screens chosen by tipStep. Each call to showCurrentTip renders one
 * step and then increments tipStep, and btn_next calls it again. There are three sequences. Steps
 * 0–3 are the scanner tips, and step 4 opens the camera. Steps 10–11 are the crop tips, and step
 * 12 opens CropActivity. Step 20 is a review tip, and step 21 opens DocReviewActivity and marks
 * the tips as seen. The starting step comes from the "tip_step" extra. The page and document data
 * pass through unchanged to whichever screen follows.
 */
package com.ralmetia.scanner.controllers

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage as ScanData
import javax.inject.Inject
import kotlinx.android.synthetic.main.scanner_tips.*

class ScannerTipsActivity : SNBaseActivity() {
    @Inject
    lateinit internal var prefs: SettingsStore

    // Example: when started at 10, the first call shows crop tip 1 and sets this to 11. Next shows
    // crop tip 2 and sets it to 12. Next again launches CropActivity.
    private var tipStep: Int = 0

    private lateinit var scanData: ScanData
    private lateinit var docData: DocData

    private lateinit var pagers: Array<View>

    // A pager at index pos is hidden when pos+1 > maxNum, and filled when pos+1 <= showPosition.
    // For example, (2, 4) gives two filled and two unfilled pagers, (1, 2) hides pagers 3 and 4,
    // and (0, 0) hides all four.
    private fun updatePagers(showPosition: Int, maxNum: Int) {
        for ((pos, pager) in pagers.withIndex()) {
            pager.visibility = if (pos+1 > maxNum) View.GONE else View.VISIBLE
            pager.setBackgroundResource(if (pos+1 > showPosition) R.drawable.pager_unfilled else R.drawable.pager_filled)
        }
        tips_scroll.scrollTo(0, 0)
        // The last tip of a sequence shows "got it"; with (0, 0) the positions are equal, so the
        // single review tip also shows it.
        btn_next.setText(if (showPosition == maxNum) R.string.got_it else R.string.basic_next)
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectScannerTipsActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the fade animation applies to this screen's entry.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scanner_tips)

        // A missing extras bundle or key leaves tipStep at 0, the intro tip.
        intent.extras?.run {
            tipStep = getInt("tip_step", 0)
        }
        // Falls back to empty objects so the lateinit properties are always set before any
        // navigation branch writes them into an intent.
        scanData = ScanData.fromBundle(intent.extras) ?: ScanData()
        docData = DocData.fromBundle(intent.extras) ?: DocData()

        btn_next.setOnClickListener { showCurrentTip() }

        // Must be assigned before the first showCurrentTip, because updatePagers iterates over it.
        pagers = arrayOf<View>(tip_progress_1, tip_progress_2, tip_progress_3, tip_progress_4)
        showCurrentTip()
    }

    fun showCurrentTip() {
        var titleText: Int? = null
        var detailText: Int? = null
        var scannerTipId: Int? = null
        var cropTipId: Int? = null
        // A step matching none of the branches leaves all four ids null, so title, detail and both
        // image containers end up hidden.
        when (tipStep) {
            0 -> {
                updatePagers(1, 4)
                titleText = R.string.tips_intro_title
                detailText = R.string.tips_intro_detail
            }
            1 -> {
                updatePagers(2, 4)
                titleText = R.string.scanner_tips1_title
                detailText = R.string.scanner_tips1_detail
                scannerTipId = R.drawable.guide_ok
                cropTipId = R.drawable.guide1_2
            }
            2 -> {
                updatePagers(3, 4)
                titleText = R.string.scanner_tips2_title
                detailText = R.string.scanner_tips2_detail
                scannerTipId = R.drawable.guide_ok
                cropTipId = R.drawable.guide2_2
            }
            3 -> {
                updatePagers(4, 4)
                titleText = R.string.scanner_tips3_title
                detailText = R.string.scanner_tips3_detail
                scannerTipId = R.drawable.guide_ok
                cropTipId = R.drawable.guide5_2
            }
            4 -> {
                //GO TO CAMERA
                val nextIntent = Intent(this, ScannerBaseActivity.activityClass)
                scanData.writeToIntent(nextIntent)
                docData.writeToIntent(nextIntent)
                startActivity(nextIntent)
                finish()
                return
            }
            10 -> {
                //CROP TIPS
                updatePagers(1, 2) // 1st pager - next.  2nd pager - Get it
                titleText = R.string.crop_tips1_title
                detailText = R.string.crop_tips1_detail
                scannerTipId = R.drawable.guide_crop_ok
                cropTipId = R.drawable.guide3_2
            }
            11 -> {
                updatePagers(2, 2)
                titleText = R.string.crop_tips2_title
                detailText = R.string.crop_tips2_detail
                scannerTipId = R.drawable.guide_crop_ok
                cropTipId = R.drawable.guide4_2
            }
            12 -> {
                //GO TO CROP
                val nextIntent = Intent(this, CropActivity::class.java)
                scanData.writeToIntent(nextIntent)
                docData.writeToIntent(nextIntent)
                nextIntent.putExtra("from_camera", true)
                startActivity(nextIntent)
                finish()
                return
            }
            20 -> {
                //REVIEW TIPS
                updatePagers(0, 0) // no pagers
                titleText = R.string.review_tips1_title
                detailText = R.string.review_tips1_detail
                scannerTipId = R.drawable.guide6_1
            }
            21 -> {
                //GO TO REVIEW
                val nextIntent = Intent(this, DocReviewActivity::class.java)
                scanData.writeToIntent(nextIntent)
                docData.writeToIntent(nextIntent)
                nextIntent.putExtra("FROM_SCANNER", true)
                startActivity(nextIntent)
                // mark tips as read
                prefs.setFlag(FlagSetting.HAS_SEEN_SCANNER_TIPS, true)
                finish()
                return
            }
        }
        if (titleText != null) {
            tips_title.setText(titleText)
        } else {
            tips_title.visibility = View.GONE
        }
        if (detailText != null) {
            tips_detail.text = getText(detailText)
        } else {
            tips_detail.visibility = View.GONE
        }
        if (scannerTipId != null) {
            tips_img_1.setImageResource(scannerTipId)
        }
        // Both containers are set every call, so an image shown on one step is hidden on a later
        // step that has no image.
        tips_img_1_container.visibility = if (scannerTipId != null) View.VISIBLE else View.GONE
        if (cropTipId != null) {
            tips_img_2.setImageResource(cropTipId)
        }
        tips_img_2_container.visibility = if (cropTipId != null) View.VISIBLE else View.GONE
        // Only step 20 has a first image without a second. For example, a drawable minimumWidth of
        // 300 gives a width of 200.
        if (scannerTipId != null && cropTipId == null) {
            // make scannerTip ImageView narrower
            tips_img_1.layoutParams.width = (tips_img_1.drawable.minimumWidth*2)/3
        } else {
            // match the second image's width
            tips_img_1.layoutParams.width = tips_img_2.layoutParams.width
        }
        // Incremented after rendering so the next click advances. The navigation branches return
        // before this line because the activity is finishing.
        tipStep++
    }
}
