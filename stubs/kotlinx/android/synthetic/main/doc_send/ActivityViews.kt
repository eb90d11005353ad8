// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout doc_send,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.doc_send

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.ralmetia.loans.client.s__54020.R

/**
 * Each accessor here runs findViewById anew and throws on a missing id, where the plugin caches
 * the view and yields null.
 */
val Activity.docNameTextView: AutoCompleteTextView get() = findViewById<AutoCompleteTextView>(R.id.docNameTextView)!!
val Activity.progressView: View get() = findViewById<View>(R.id.progressView)!!
val Activity.successView: View get() = findViewById<View>(R.id.successView)!!
val Activity.error_message_call: TextView get() = findViewById<TextView>(R.id.error_message_call)!!
val Activity.errorContainer: View get() = findViewById<View>(R.id.errorContainer)!!
val Activity.sendBtn: View get() = findViewById<View>(R.id.sendBtn)!!
val Activity.progressBar: ProgressBar get() = findViewById<ProgressBar>(R.id.progressBar)!!
val Activity.recipientSpinner: Spinner get() = findViewById<Spinner>(R.id.recipientSpinner)!!
val Activity.actionButton: Button get() = findViewById<Button>(R.id.actionButton)!!
val Activity.docLoanContainer: View get() = findViewById<View>(R.id.docLoanContainer)!!
