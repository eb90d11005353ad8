// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout aus_activity,
// read from a View by their ids.
package kotlinx.android.synthetic.main.aus_activity.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R

val View.findings_graphic: ImageView get() = findViewById<ImageView>(R.id.findings_graphic)!!
val View.first_assessment: TextView get() = findViewById<TextView>(R.id.first_assessment)!!
val View.first_assessment_label: TextView get() = findViewById<TextView>(R.id.first_assessment_label)!!
val View.second_assessment: TextView get() = findViewById<TextView>(R.id.second_assessment)!!
val View.second_assessment_label: TextView get() = findViewById<TextView>(R.id.second_assessment_label)!!
val View.du_summary_mortgage_insurance_recommendation_ll: View get() = findViewById<View>(R.id.du_summary_mortgage_insurance_recommendation_ll)!!
