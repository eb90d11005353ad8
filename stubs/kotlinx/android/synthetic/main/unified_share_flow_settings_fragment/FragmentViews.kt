// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout unified_share_flow_settings_fragment,
// read from a Fragment by their ids.
package kotlinx.android.synthetic.main.unified_share_flow_settings_fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.snui.widget.SNUICheckbox

val Fragment.share_link: TextView get() = requireView().findViewById<TextView>(R.id.share_link)!!
val Fragment.contacts_permission_checkbox: SNUICheckbox get() = requireView().findViewById<SNUICheckbox>(R.id.contacts_permission_checkbox)!!
val Fragment.permissions_badge: View get() = requireView().findViewById<View>(R.id.permissions_badge)!!
