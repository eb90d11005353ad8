// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout two_factor_auth_dialog,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.two_factor_auth_dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R

/**
 * No view cache here, and !! throws for an id the layout lacks, unlike the plugin, which returns
 * null.
 */
val Activity.two_factor_auth_error_message: TextView get() = findViewById<TextView>(R.id.two_factor_auth_error_message)!!
val Activity.two_factor_auth_close_button: View get() = findViewById<View>(R.id.two_factor_auth_close_button)!!
val Activity.two_factor_auth_negative_button: Button get() = findViewById<Button>(R.id.two_factor_auth_negative_button)!!
val Activity.two_factor_auth_positive_button: Button get() = findViewById<Button>(R.id.two_factor_auth_positive_button)!!
val Activity.two_factor_auth_radioGroup: RadioGroup get() = findViewById<RadioGroup>(R.id.two_factor_auth_radioGroup)!!
val Activity.two_factor_code: EditText get() = findViewById<EditText>(R.id.two_factor_code)!!
val Activity.two_factor_auth_title: TextView get() = findViewById<TextView>(R.id.two_factor_auth_title)!!
val Activity.two_factor_auth_message: TextView get() = findViewById<TextView>(R.id.two_factor_auth_message)!!
