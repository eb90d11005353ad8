/*
 * Shows one feed item, passed in the intent, inside a WebView. When the item has content or a
 * summary, that text gets a style block and is stripped to plain ASCII. If isValidWebUrl accepts
 * the link, an escaped title, date and a link to the source are added around it. The result is
 * then loaded as HTML. With no content, the item's link itself is loaded. Without the extra, only
 * the layout and bottom navigation are set up.
 */
package com.ralmetia.rss.controllers

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.isMeaningful
import com.ralmetia.util.isValidWebUrl
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.feed.model.FeedItem
import com.ralmetia.feed.model.FeedType
import com.ralmetia.loans.client.AppResources.R
import java.text.Normalizer

class RssDetailActivity : SNBaseActivity() {
    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectRssDetailActivity(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rss_detail)
        this.initBottomNav(R.id.rssBtn, R.id.rssBtnTxt)
        // The item is read under the "RSS_ITEM" key, and a null result skips logging, the toolbar
        // and the WebView.
        val feedItem = intent.getParcelableExtra("RSS_ITEM") as FeedItem?

        if (feedItem != null) {
            when (feedItem.type){
                FeedType.ARTICLE -> logUtils.logEvent("articles_detail_displayed")
                FeedType.NEWS -> logUtils.logEvent("news_detail_displayed")
                else -> { /* dont log */ }
            }
            val router = createRouter()
            router.setBackClickToFinish()
            router.applyToolbar()

            // The style block is added even to a null body, so originalText is never null.
            val originalText = wrapHtml(feedItem.getContentOrSummary())
            val webUrl = feedItem.link
            val webView = findViewById<WebView>(ViewIds.webview)

            val webViewSettings = webView.settings

            webViewSettings.setGeolocationEnabled(true)
            webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true)
            webViewSettings.javaScriptEnabled = true
            webViewSettings.allowContentAccess = true
            webViewSettings.domStorageEnabled = true
            webViewSettings.setBuiltInZoomControls(false)
            webViewSettings.setLoadWithOverviewMode(true)
            webViewSettings.setUseWideViewPort(true)
            // Text is drawn at 250 percent of normal size, and the single-column layout reflows it
            // to the view's width.
            webViewSettings.textZoom = 250
            webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)

            // NFD splits an accented letter into its base letter and a combining mark, and the
            // mark is then removed. Any other non-ASCII character is dropped, so "café" becomes
            // "cafe" and characters with no ASCII base disappear.
            val normalizedContent = Normalizer.normalize(originalText, Normalizer.Form.NFD)
                    .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
                    .replace("[^\\p{ASCII}]".toRegex(), "")

            // The raw content is checked, not the wrapped text, because the wrapper always adds a
            // style block.
            if (feedItem.getContentOrSummary().isNullOrBlank()) {
                if (webUrl != null) {
                    findViewById<WebView>(ViewIds.webview).loadUrl(webUrl)
                }
            } else {
                // The title and date appear only when isMeaningful accepts them, and each inserted
                // value is HTML-escaped. normalizedContent goes in as is because it is markup.
                val htmlContent = if (isValidWebUrl(feedItem.link)) {
                    /*open in browser*/
                    ("${(if (isMeaningful(feedItem.title)) "<h1>${escapeText(feedItem.title)}</h1>" else "")}" +
                            (if (isMeaningful(feedItem.publishedAt)) "<h4>${escapeText(feedItem.publishedAt)}</h4>" else "") +
                            (normalizedContent)) +
                            "<br><a href=\"${escapeText(feedItem.link)}\">${escapeText(getString(R.string.view_in_browser))}</a><br>"
                } else {
                    normalizedContent
                }

                // With a null base URL, relative links in the content are not resolved against the
                // item's site.
                findViewById<WebView>(ViewIds.webview).loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
            }
        }

    }

    /**
     * Null becomes an empty string, and any other value is converted with toString before it is
     * escaped.
     */
    private fun escapeText(text: Any?): String = TextUtils.htmlEncode(text?.toString() ?: "")

    private fun wrapHtml(html: String?): String {
        val stylingStyle = "<style>li {margin-left: 30px;}body {padding: 30px;}</style>"
        return stylingStyle + (html ?: "")
    }
}
