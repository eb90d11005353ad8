// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout custom_form_request_sender_fragment,
// read from a Fragment by their ids.
package kotlinx.android.synthetic.main.custom_form_request_sender_fragment

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.s__54020.R

val Fragment.recipient_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recipient_list)!!
val Fragment.sendRequest: View get() = requireView().findViewById<View>(R.id.sendRequest)!!
val Fragment.selectAll: CheckBox get() = requireView().findViewById<CheckBox>(R.id.selectAll)!!
