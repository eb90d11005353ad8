// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout chat_activity,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.chat_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.loans.client.s__54020.R

val Activity.user_list: RecyclerView get() = findViewById<RecyclerView>(R.id.user_list)!!
val Activity.chevronIcon: ImageView get() = findViewById<ImageView>(R.id.chevronIcon)!!
val Activity.toolsLayout: View get() = findViewById<View>(R.id.toolsLayout)!!
// The screen's one message entry, which the fragments read as message_entry_view.
val Activity.message_entry: MessageEntryView get() = findViewById<MessageEntryView>(R.id.message_entry_view)!!
val Activity.add_fabs_here: FrameLayout get() = findViewById<FrameLayout>(R.id.add_fabs_here)!!
val Activity.chat_dropdown_text: TextView get() = findViewById<TextView>(R.id.chat_dropdown_text)!!
val Activity.progress_layout: View get() = findViewById<View>(R.id.progress_layout)!!
val Activity.imageToolbar: View get() = findViewById<View>(R.id.imageToolbar)!!
val Activity.contact_entry: EditText get() = findViewById<EditText>(R.id.contact_entry)!!
val Activity.bottom_toolbar_include: View get() = findViewById<View>(R.id.bottom_toolbar_include)!!
val Activity.transitionLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.transitionLayout)!!
val Activity.add_fragment_here: FrameLayout get() = findViewById<FrameLayout>(R.id.add_fragment_here)!!
