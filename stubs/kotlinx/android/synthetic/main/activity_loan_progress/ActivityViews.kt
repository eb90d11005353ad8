// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout activity_loan_progress,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.activity_loan_progress

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.loans.client.s__54020.R

val Activity.swipe_container: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!
val Activity.loan_milestone_list: RecyclerView get() = findViewById<RecyclerView>(R.id.loan_milestone_list)!!
