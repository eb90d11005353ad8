// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout chat_activity,
// read from a View by their ids.
package kotlinx.android.synthetic.main.chat_activity.view

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.loans.client.s__54020.R

val View.user_list: RecyclerView get() = findViewById<RecyclerView>(R.id.user_list)!!
// The screen's one message entry, which the fragments read as message_entry_view.
val View.message_entry: MessageEntryView get() = findViewById<MessageEntryView>(R.id.message_entry_view)!!
val View.contact_entry: EditText get() = findViewById<EditText>(R.id.contact_entry)!!
