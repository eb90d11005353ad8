// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout scanner,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.scanner

import android.app.Activity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R

val Activity.scanner_page_index: TextView get() = findViewById<TextView>(R.id.scanner_page_index)!!
val Activity.scanner_btn_page_index: TextView get() = findViewById<TextView>(R.id.scanner_btn_page_index)!!
val Activity.scanner_help_button: View get() = findViewById<View>(R.id.scanner_help_button)!!
val Activity.flash_toggle: ImageButton get() = findViewById<ImageButton>(R.id.flash_toggle)!!
val Activity.scan_capture_button: View get() = findViewById<View>(R.id.scan_capture_button)!!
val Activity.scan_capture_container: View get() = findViewById<View>(R.id.scan_capture_container)!!
