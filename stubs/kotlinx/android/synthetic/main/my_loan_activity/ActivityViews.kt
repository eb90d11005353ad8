// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout my_loan_activity,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.my_loan_activity

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.loans.client.s__54020.R

val Activity.toolbar_widget: Toolbar get() = findViewById<Toolbar>(R.id.toolbar_widget)!!
val Activity.swipe_container: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!
val Activity.my_loan_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.my_loan_progress)!!
val Activity.footer_extras_include: View get() = findViewById<View>(R.id.footer_extras_include)!!
val Activity.emptyView: View get() = findViewById<View>(R.id.emptyView)!!
