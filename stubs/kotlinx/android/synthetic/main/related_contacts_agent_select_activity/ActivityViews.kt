// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout related_contacts_agent_select_activity,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.related_contacts_agent_select_activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.snui.widget.SNUIIconButton

/**
 * Every read here calls findViewById again with no cache and throws NullPointerException for an
 * absent id, where the plugin caches views and returns null.
 */
val Activity.related_contact_list: RecyclerView get() = findViewById<RecyclerView>(R.id.related_contact_list)!!
val Activity.related_contact_swipe_layout: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.related_contact_swipe_layout)!!
val Activity.sn_search_view: View get() = findViewById<View>(R.id.sn_search_view)!!
val Activity.btn_share_empty1: SNUIIconButton get() = findViewById<SNUIIconButton>(R.id.btn_share_empty1)!!
val Activity.btn_share_empty2: SNUIIconButton get() = findViewById<SNUIIconButton>(R.id.btn_share_empty2)!!
val Activity.btn_share_empty3: SNUIIconButton get() = findViewById<SNUIIconButton>(R.id.btn_share_empty3)!!
val Activity.layout_add_partners: View get() = findViewById<View>(R.id.layout_add_partners)!!
val Activity.related_contact_list_title: TextView get() = findViewById<TextView>(R.id.related_contact_list_title)!!
val Activity.related_contact_list_empty_text: TextView get() = findViewById<TextView>(R.id.related_contact_list_empty_text)!!
val Activity.search_empty_view_wrapper: View get() = findViewById<View>(R.id.search_empty_view_wrapper)!!
val Activity.root_of_activity_agent_select: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.root_of_activity_agent_select)!!
