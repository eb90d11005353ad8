// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout related_contact_line,
// read from a View by their ids.
package kotlinx.android.synthetic.main.related_contact_line.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.snui.widget.SNUIAvatar

val View.related_contact_line_title: TextView get() = findViewById<TextView>(R.id.related_contact_line_title)!!
val View.related_contact_line_subtitle: TextView get() = findViewById<TextView>(R.id.related_contact_line_subtitle)!!
val View.related_contact_line_action_container: View get() = findViewById<View>(R.id.related_contact_line_action_container)!!
val View.related_contact_line_icon: ImageView get() = findViewById<ImageView>(R.id.related_contact_line_icon)!!
val View.related_contact_line_avatar: SNUIAvatar get() = findViewById<SNUIAvatar>(R.id.related_contact_line_avatar)!!
