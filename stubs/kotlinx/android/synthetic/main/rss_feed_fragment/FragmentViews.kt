// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout rss_feed_fragment,
// read from a Fragment by their ids.
package kotlinx.android.synthetic.main.rss_feed_fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.loans.client.s__54020.R

val Fragment.rss_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rss_list)!!
val Fragment.swipe_container: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!
val Fragment.loading_indicator: View get() = requireView().findViewById<View>(R.id.loading_indicator)!!
val Fragment.no_results_indicator: View get() = requireView().findViewById<View>(R.id.no_results_indicator)!!
