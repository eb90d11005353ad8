// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout custom_form,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.custom_form

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ralmetia.loans.client.s__54020.R

val Activity.final_review_page: LinearLayout get() = findViewById<LinearLayout>(R.id.final_review_page)!!
val Activity.pager: ViewPager get() = findViewById<ViewPager>(R.id.pager)!!
val Activity.final_review_header: TextView get() = findViewById<TextView>(R.id.final_review_header)!!
val Activity.progress_bar: ProgressBar get() = findViewById<ProgressBar>(R.id.progress_bar)!!
val Activity.btn_next: View get() = findViewById<View>(R.id.btn_next)!!
val Activity.btn_finish: View get() = findViewById<View>(R.id.btn_finish)!!
