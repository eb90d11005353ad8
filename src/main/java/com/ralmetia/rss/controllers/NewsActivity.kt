/*
 * Shows the news feed by fixing the shared RSS screen to the NEWS type and logging two events
 * after the base setup.
 */
package com.ralmetia.rss.controllers

import android.os.Bundle
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.feed.model.FeedType

class NewsActivity : RssBaseActivity(FeedType.NEWS) {

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectNewsActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both events are logged after super.onCreate, so they follow the screen setup.
        logUtils.logEvent("news_displayed")
        logUtils.logEvent("LEARN_news_list")
    }
}
