// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout authentication_container,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.authentication_container

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralmetia.auth.views.PasscodeKeypadView
import com.ralmetia.loans.client.s__54020.R

val Activity.passcode_entry_pad: PasscodeKeypadView get() = findViewById<PasscodeKeypadView>(R.id.passcode_entry_pad)!!
val Activity.fingerprint_status_view: View get() = findViewById<View>(R.id.fingerprint_status_view)!!
val Activity.passcode_primary_description: TextView get() = findViewById<TextView>(R.id.passcode_primary_description)!!
val Activity.passcode_status_icon: ImageView get() = findViewById<ImageView>(R.id.passcode_status_icon)!!
val Activity.authentication_instructions_secondary: TextView get() = findViewById<TextView>(R.id.authentication_instructions_secondary)!!
val Activity.authenticated_status_container: View get() = findViewById<View>(R.id.authenticated_status_container)!!
val Activity.fingerprint_hint: TextView get() = findViewById<TextView>(R.id.fingerprint_hint)!!
val Activity.fingerprint_hint_icon: ImageView get() = findViewById<ImageView>(R.id.fingerprint_hint_icon)!!
