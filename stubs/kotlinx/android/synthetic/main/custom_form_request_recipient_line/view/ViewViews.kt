// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout custom_form_request_recipient_line,
// read from a View by their ids.
package kotlinx.android.synthetic.main.custom_form_request_recipient_line.view

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R

val View.contact_name: TextView get() = findViewById<TextView>(R.id.contact_name)!!
val View.contact_email: TextView get() = findViewById<TextView>(R.id.contact_email)!!
val View.status_label: TextView get() = findViewById<TextView>(R.id.status_label)!!
val View.checkbox: CheckBox get() = findViewById<CheckBox>(R.id.checkbox)!!
