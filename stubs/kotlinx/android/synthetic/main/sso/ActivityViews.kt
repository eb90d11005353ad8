// Stands in for the kotlin-android-extensions plugin's generated accessors: the views of layout sso,
// read from an Activity by their ids.
package kotlinx.android.synthetic.main.sso

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.ralmetia.loans.client.s__54020.R

val Activity.webview: WebView get() = findViewById<WebView>(R.id.webview)!!
val Activity.splash_image: ImageView get() = findViewById<ImageView>(R.id.splash_image)!!
val Activity.sso_back_btn: View get() = findViewById<View>(R.id.sso_back_btn)!!
