// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout loan_list,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.loan_list

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.views.SNFilterDrawer

/**
 * Uncached here, and a missing id throws at once; the plugin caches each view and returns null
 * instead.
 */
val Activity.loan_tab_viewPager: ViewPager get() = findViewById<ViewPager>(R.id.loan_tab_viewPager)!!
val Activity.loan_tab_layout: TabLayout get() = findViewById<TabLayout>(R.id.loan_tab_layout)!!
val Activity.filter_drawer: SNFilterDrawer get() = findViewById<SNFilterDrawer>(R.id.filter_drawer)!!
val Activity.page_layout: View get() = findViewById<View>(R.id.page_layout)!!
val Activity.sn_search_text_view: EditText get() = findViewById<EditText>(R.id.sn_search_text_view)!!
val Activity.sn_clear_icon: ImageView get() = findViewById<ImageView>(R.id.sn_clear_icon)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
