// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout expert_chooser,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.expert_chooser

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.s__54020.R

val Activity.list: RecyclerView get() = findViewById<RecyclerView>(R.id.list)!!
val Activity.searchBtn: View get() = findViewById<View>(R.id.searchBtn)!!
val Activity.inputSearch: EditText get() = findViewById<EditText>(R.id.inputSearch)!!
val Activity.backButton: View get() = findViewById<View>(R.id.backButton)!!
val Activity.searchAction: View get() = findViewById<View>(R.id.searchAction)!!
val Activity.themed_title: TextView get() = findViewById<TextView>(R.id.themed_title)!!
val Activity.closeButton: View get() = findViewById<View>(R.id.closeButton)!!
val Activity.notConnectedLayout: View get() = findViewById<View>(R.id.notConnectedLayout)!!
