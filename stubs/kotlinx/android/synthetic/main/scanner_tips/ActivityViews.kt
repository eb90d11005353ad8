// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout scanner_tips,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.scanner_tips

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R

/**
 * Each read here looks the view up again and throws on an absent id; the plugin's accessor caches
 * it and gives null instead.
 */
val Activity.tips_scroll: ScrollView get() = findViewById<ScrollView>(R.id.tips_scroll)!!
val Activity.btn_next: Button get() = findViewById<Button>(R.id.btn_next)!!
val Activity.tip_progress_1: View get() = findViewById<View>(R.id.tip_progress_1)!!
val Activity.tip_progress_2: View get() = findViewById<View>(R.id.tip_progress_2)!!
val Activity.tip_progress_3: View get() = findViewById<View>(R.id.tip_progress_3)!!
val Activity.tip_progress_4: View get() = findViewById<View>(R.id.tip_progress_4)!!
val Activity.tips_title: TextView get() = findViewById<TextView>(R.id.tips_title)!!
val Activity.tips_detail: TextView get() = findViewById<TextView>(R.id.tips_detail)!!
val Activity.tips_img_1: ImageView get() = findViewById<ImageView>(R.id.tips_img_1)!!
val Activity.tips_img_1_container: View get() = findViewById<View>(R.id.tips_img_1_container)!!
val Activity.tips_img_2: ImageView get() = findViewById<ImageView>(R.id.tips_img_2)!!
val Activity.tips_img_2_container: View get() = findViewById<View>(R.id.tips_img_2_container)!!
