// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout loan_app_history_item,
// read from a View by their ids.
package kotlinx.android.synthetic.main.loan_app_history_item.view

import android.view.View
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R

val View.label: TextView get() = findViewById<TextView>(R.id.label)!!
val View.date: TextView get() = findViewById<TextView>(R.id.date)!!
