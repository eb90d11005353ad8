// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout du_findings_layout,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.du_findings_layout

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.s__54020.R

val Activity.findings_list: RecyclerView get() = findViewById<RecyclerView>(R.id.findings_list)!!
