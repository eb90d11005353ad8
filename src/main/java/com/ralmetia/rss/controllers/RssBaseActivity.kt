/*
 * Builds the shared news and articles screen, where a subclass fixes the feed type. onCreate sets
 * the layout, the toolbar title chosen from that type and the bottom navigation, then attaches one
 * RssFeedFragment for the type. The fragment is first looked up by a tag made from the type, so a
 * new one is added only when none is already attached, as after recreation. An Espresso counting
 * idling resource is created on the first request and reused afterwards.
 */
package com.ralmetia.rss.controllers

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralmetia.util.initBottomNav
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.feed.model.FeedType
import com.ralmetia.loans.client.AppResources.R
import androidx.test.espresso.idling.CountingIdlingResource

abstract class RssBaseActivity(
    private val rssType: FeedType
) : SNBaseActivity() {

    private var idlingResource: CountingIdlingResource? = null

    /**
     * For NEWS the tag is "RSS_NEWS", and each type gets its own tag.
     */
    private fun fragmentTag(type: FeedType): String = "RSS_${type.name}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.main_rss)

        // This when has no else branch, so a FeedType with no title here would not compile.
        val titleRes = when (rssType) {
            FeedType.NEWS -> R.string.news
            FeedType.ARTICLE -> R.string.articles
        }
        val router = createRouter()
        router.setBackClickToFinish()
        router.setTitle(titleRes)
        router.applyToolbar()
        this.initBottomNav(R.id.rssBtn, R.id.rssBtnTxt)
        val existing = supportFragmentManager.findFragmentByTag(fragmentTag(rssType)) as RssFeedFragment?
        if (existing == null) {
            val fragment: Fragment = RssFeedFragment.newInstance(rssType).apply {
                // The fragment is marked retained, so it survives configuration changes and the
                // tag lookup finds it again.
                retainInstance = true
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.frag_container, fragment, fragmentTag(rssType))
                .commit()
        }
    }

    /**
     * The same instance is returned on every later call.
     */
    fun getIdlingResource(): CountingIdlingResource = idlingResource ?: CountingIdlingResource("Rss_Call").also {
        idlingResource = it
    }
}
