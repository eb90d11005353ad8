// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout aus_activity,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.aus_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.snui.widget.SNUIButtonPrimary

val Activity.btn_primary: SNUIButtonPrimary get() = findViewById<SNUIButtonPrimary>(R.id.btn_primary)!!
val Activity.aus_ll_waiting_for_aus: View get() = findViewById<View>(R.id.aus_ll_waiting_for_aus)!!
val Activity.aus_ll_run_aus: View get() = findViewById<View>(R.id.aus_ll_run_aus)!!
val Activity.aus_ll_submitted: View get() = findViewById<View>(R.id.aus_ll_submitted)!!
val Activity.du_summary_ll: View get() = findViewById<View>(R.id.du_summary_ll)!!
val Activity.aus_submission_date_text: TextView get() = findViewById<TextView>(R.id.aus_submission_date_text)!!
val Activity.loan_type_label: TextView get() = findViewById<TextView>(R.id.loan_type_label)!!
val Activity.loan_amount_text: TextView get() = findViewById<TextView>(R.id.loan_amount_text)!!
val Activity.ltv_text: TextView get() = findViewById<TextView>(R.id.ltv_text)!!
val Activity.note_rate_text: TextView get() = findViewById<TextView>(R.id.note_rate_text)!!
val Activity.housing_expense_text: TextView get() = findViewById<TextView>(R.id.housing_expense_text)!!
val Activity.dti_text: TextView get() = findViewById<TextView>(R.id.dti_text)!!
val Activity.du_summary_ll2: View? get() = findViewById<View>(R.id.du_summary_ll2)
val Activity.aus_zero_state_illustration: ImageView get() = findViewById<ImageView>(R.id.aus_zero_state_illustration)!!
val Activity.tpo_details_cv: View get() = findViewById<View>(R.id.tpo_details_cv)!!
val Activity.aus_name_text: TextView get() = findViewById<TextView>(R.id.aus_name_text)!!
