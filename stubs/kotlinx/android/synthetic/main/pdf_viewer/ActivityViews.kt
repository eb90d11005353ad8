// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout pdf_viewer,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.pdf_viewer

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R

val Activity.pdf_viewer_progress_bar: ProgressBar get() = findViewById<ProgressBar>(R.id.pdf_viewer_progress_bar)!!
val Activity.pdf_viewer_progress_view: View get() = findViewById<View>(R.id.pdf_viewer_progress_view)!!
val Activity.btn_back: View get() = findViewById<View>(R.id.btn_back)!!
val Activity.screenTitle: TextView get() = findViewById<TextView>(R.id.screenTitle)!!
val Activity.btn_menu: View get() = findViewById<View>(R.id.btn_menu)!!
