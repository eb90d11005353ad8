// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout chat_creation_row,
// read from a View by their ids.
package kotlinx.android.synthetic.main.chat_creation_row.view

import android.view.View
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.snui.widget.SNUIAvatar

val View.chat_creation_avatar: SNUIAvatar get() = findViewById<SNUIAvatar>(R.id.chat_creation_avatar)!!
val View.chat_creation_text: TextView get() = findViewById<TextView>(R.id.chat_creation_text)!!
val View.title_and_email: TextView get() = findViewById<TextView>(R.id.title_and_email)!!
