// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout reject_loan_app_dialog,
// read from a View by their ids.
package kotlinx.android.synthetic.main.reject_loan_app_dialog.view

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R

val View.phase_selector_label: TextView get() = findViewById<TextView>(R.id.phase_selector_label)!!
val View.phase_selector_group: RadioGroup get() = findViewById<RadioGroup>(R.id.phase_selector_group)!!
val View.rejection_msg: EditText get() = findViewById<EditText>(R.id.rejection_msg)!!
