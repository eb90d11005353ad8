package com.ralmetia.loans.client.views

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.R
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.nav.WebLogBridge
import com.ralmetia.util.JsonUtils
import com.ralmetia.common.util.handleConnectionError
import com.ralmetia.util.handleLoadError
import com.ralmetia.util.showNotConnectedDialog
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity
import com.ralmetia.pdf.PdfPresenter
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONObject

/**
 * Hosts the loan letter page of the current environment and lets that page close its screen, set
 * the toolbar title and share a PDF through the WebBridge methods.
 */
class DynamicLetterWebView : WebView {

  lateinit var application: GlobalApplication
  lateinit var logUtils: AnalyticsTracker
  lateinit var pdfUtils: PdfPresenter
  var activity: DynamicLetterWebViewActivity? = null
  lateinit var envCache: EnvironmentManager

  /**
   * Gates computeScroll, overScrollBy and scrollTo; while false, all three do nothing and
   * over-scroll reports false.
   */
  private var scrollEnabled = true
  lateinit var sessionStorage: SessionStorage
  /**
   * loadWithHeaders sets this for each navigation, and onPageFinished reads it once to clear the
   * back history and then resets it to false.
   */
  var isFirstLoad = true

  var touchInput = Pair(0, 0)


  private val progressData = MutableLiveData<Int>()
  /**
   * Set to true by onPageStarted and false by onPageFinished; callers observe it read-only through
   * inProgress.
   */
  private val inProgressData = MutableLiveData<Boolean>()


  val progress: LiveData<Int>
    get() = progressData

  val inProgress: LiveData<Boolean>
    get() = inProgressData

  lateinit var prefs: SettingsStore



  constructor(
    context: Context
  ): super(context) {

    // Injection must come first because envCache, sessionStorage, application and the other
    // lateinit fields are read below and would throw if still unset.
    GlobalApplication.appComponent.inject(this)
    val url = "${envCache.getCurrentEnvName()}/letters/loan"


    settings.run {
      javaScriptEnabled = true
      setGeolocationEnabled(true)
      builtInZoomControls = true
      javaScriptCanOpenWindowsAutomatically = true
      allowContentAccess = true
      domStorageEnabled = true
      displayZoomControls = false
      loadWithOverviewMode = true
      useWideViewPort = true
      setSupportZoom(true)
      defaultTextEncodingName = "utf-8"
    }

    // The client is installed before the first load so that its page start and finish callbacks
    // already apply to the letter page.
    webViewClient = LetterWebViewClient(this)
    loadLetter(url)

    addJavascriptInterface(WebBridge(), "webkit")
  }

  constructor(
    context: Context,
    attributeSet: AttributeSet
  ): super(context, attributeSet) {
    // Same setup as the single-argument constructor, used when the view is inflated from layout
    // XML.
    GlobalApplication.appComponent.inject(this)
    val url = "${envCache.getCurrentEnvName()}/letters/loan"

    settings.run {
      javaScriptEnabled = true
      setGeolocationEnabled(true)
      builtInZoomControls = true
      javaScriptCanOpenWindowsAutomatically = true
      allowContentAccess = true
      domStorageEnabled = true
      displayZoomControls = false
      loadWithOverviewMode = true
      useWideViewPort = true
      setSupportZoom(true)
      defaultTextEncodingName = "utf-8"
    }
    webViewClient = LetterWebViewClient(this)
    loadLetter(url)
    addJavascriptInterface(WebBridge(), "webkit")
  }

  private fun appendMobileFlag(url: String): String {
    return if (url.contains("?") && !url.contains("fromMobile")) "$url&fromMobile=true"
      else if (!url.contains("fromMobile")) "$url?fromMobile=true"
      else return url
  }

  /**
   * The headers are rebuilt on every call, so the current session token is used. If the URL does
   * not parse, nothing loads, but isFirstLoad is still updated.
   */
  private fun loadWithHeaders(urlString: String, firstLoad: Boolean) {
    val headers = mapOf(
      "Authorization" to "Token token=${sessionStorage.getString("token")}",
      "sn-group-id" to application.appConfig.resolvedId
    )

    val httpUrl = appendMobileFlag(urlString).toHttpUrlOrNull()

    isFirstLoad = firstLoad
    httpUrl?.let {
      val url = it.toString()
      // The token and group id headers go only to the current environment's origin; pages on any
      // other origin load without them.
      if (isEnvironmentUrl(it)) {
        loadUrl(url, headers)
      } else {
        loadUrl(url)
      }
    }
  }

  private fun isEnvironmentUrl(url: HttpUrl): Boolean {
    val base = "${envCache.getCurrentEnvName()}".toHttpUrlOrNull() ?: return false
    return url.scheme == base.scheme && url.host == base.host && url.port == base.port
  }

  private fun hideProgress() {
    inProgressData.safeSetValue(false)
  }

  private fun showProgress() {
    inProgressData.safeSetValue(true)
  }

  /**
   * Entry point for a fresh letter: marks the load as first, so the history before it is cleared
   * once the page finishes.
   */
  fun loadLetter(urlString: String) = loadWithHeaders(urlString, true)

  override fun computeScroll() {
    if (scrollEnabled) {
      super.computeScroll()
    }
  }

  override fun overScrollBy(
    deltaX: Int,
    deltaY: Int,
    scrollX: Int,
    scrollY: Int,
    scrollRangeX: Int,
    scrollRangeY: Int,
    maxOverScrollX: Int,
    maxOverScrollY: Int,
    isTouchEvent: Boolean
  ) = if (scrollEnabled) {
    super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
      scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
  } else false

  override fun scrollTo(x: Int, y: Int) {
    if (scrollEnabled) {
      super.scrollTo(x, y)
    }
  }

  data class NavTitle(val title: String) {
    companion object {
      /**
       * Builds a NavTitle from the "title" field of the payload sent by the page.
       */
      val PARSER = {json: JSONObject -> NavTitle(JsonUtils.getString(json, "title"))}
    }
  }

  data class SharedDoc(val name: String, val url: String) {
    companion object {
      /**
       * The "url" field is a path that shareDocumentUrl appends to the environment name.
       */
      val PARSER = {json: JSONObject -> SharedDoc(JsonUtils.getString(json, "name"), JsonUtils.getString(json, "url"))}
    }
  }

  /**
   * The page calls these methods under the name "webkit" on a WebView background thread, not the
   * main thread.
   */
  @Suppress("UNUSED")
  inner class WebBridge : WebLogBridge() {
    @JavascriptInterface
    fun close(payload: String) {
      runSafely {
        activity?.finish()
      }
    }

    @JavascriptInterface
    fun setNavigation(payload: String) {
      // JSONObject throws JSONException on a malformed payload, and nothing here catches it.
      val json = JSONObject(payload)
      val parsed = NavTitle.PARSER(json)

      activity?.run {
        // The toolbar view may only be touched on the UI thread, so the update is posted there.
        runOnUiThread {
          findViewById<TextView>(R.id.toolbar_title).text = parsed.title
        }
      }
    }

    @JavascriptInterface
    fun shareDocumentUrl(payload: String) {
      val json = JSONObject(payload)
      val parsed = SharedDoc.PARSER(json)
      val url = "${envCache.getCurrentEnvName()}${parsed.url}"

      val file = pdfUtils.getPdfFile(url, true)
      // The PDF is downloaded first; only on success is a content URI for the file sent through a
      // chooser. Failures go to handleLoadError.
      pdfUtils.downloadPdf(url, file).subscribe({
        val share = Intent()
        val uri = FileProvider.getUriForFile(context, "com.ralmetia.loans.client.sn_file_provider.s__54020", file)
        share.action = Intent.ACTION_SEND
        share.type = "application/pdf"
        share.putExtra(Intent.EXTRA_STREAM, uri)

        val chooser = Intent.createChooser(share, null)
        activity?.startActivity(chooser)
      }, { error ->
        context.handleLoadError(logUtils, error)
      })
    }
  }

  @Suppress("DEPRECATED")
  class LetterWebViewClient(private val webView: DynamicLetterWebView) : WebViewClient() {

    /**
     * Every link is reloaded through loadWithHeaders with firstLoad false, so environment pages
     * still get the auth headers. Returning true stops WebView from loading the original request
     * itself.
     */
    private fun handleUrl(url: String): Boolean {
      webView.loadWithHeaders(url, false)
      return true
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
      val url = request.url.toString()
      return handleUrl(url)
    }

    /**
     * Older overload that takes a plain URL string, routed through the same handler.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String) = handleUrl(url)

    override fun onPageFinished(view: WebView?, url: String?) {
      // After the first page loads, its history is cleared so back navigation cannot return to
      // pages from before the letter.
      if (webView.isFirstLoad) {
        webView.clearHistory()
        webView.isFirstLoad = false
      }
      webView.hideProgress()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
      webView.showProgress()
    }

    /**
     * Only timeout, host lookup and connect errors are handled; all other error codes are ignored.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
      // Connection errors show the not-connected dialog
      if (errorCode == WebViewClient.ERROR_TIMEOUT ||
        errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
        errorCode == WebViewClient.ERROR_CONNECT) {
        webView.activity?.run {
          // The dialog's action leaves the screen through onBackPressed.
          this.showNotConnectedDialog() { onBackPressed() }
        }
        view?.run { handleConnectionError(this) }
      }
    }
  }
}
