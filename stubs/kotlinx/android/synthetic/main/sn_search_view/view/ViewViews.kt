// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout sn_search_view,
// read from a View by their ids.
package kotlinx.android.synthetic.main.sn_search_view.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.ralmetia.loans.client.s__54020.R

val View.sn_clear_icon: ImageView get() = findViewById<ImageView>(R.id.sn_clear_icon)!!
val View.sn_search_text_view: EditText get() = findViewById<EditText>(R.id.sn_search_text_view)!!
