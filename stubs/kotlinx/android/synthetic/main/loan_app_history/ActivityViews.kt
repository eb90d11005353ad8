// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout loan_app_history,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.loan_app_history

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.loans.client.s__54020.R

val Activity.swipe_container: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!
val Activity.history_list: RecyclerView get() = findViewById<RecyclerView>(R.id.history_list)!!
