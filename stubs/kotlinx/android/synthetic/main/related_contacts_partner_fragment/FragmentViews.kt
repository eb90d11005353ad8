// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout related_contacts_partner_fragment,
// read from a Fragment by their ids.
package kotlinx.android.synthetic.main.related_contacts_partner_fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.loans.client.s__54020.R

/**
 * requireView() throws when the fragment has no view, where the plugin returns null; views are not
 * cached either.
 */
val Fragment.add_buyers_agent: View get() = requireView().findViewById<View>(R.id.add_buyers_agent)!!
val Fragment.add_sellers_agent: View get() = requireView().findViewById<View>(R.id.add_sellers_agent)!!
val Fragment.other_partners_label: TextView get() = requireView().findViewById<TextView>(R.id.other_partners_label)!!
val Fragment.other_partners_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.other_partners_list)!!
val Fragment.related_contacts_refresh: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.related_contacts_refresh)!!
val Fragment.loading_animation: View get() = requireView().findViewById<View>(R.id.loading_animation)!!
