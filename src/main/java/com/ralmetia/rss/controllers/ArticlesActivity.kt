/*
 * Shows the article feed by fixing the shared RSS screen to the ARTICLE type and logging two
 * events after the base setup.
 */
package com.ralmetia.rss.controllers

import android.os.Bundle
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.feed.model.FeedType

class ArticlesActivity : RssBaseActivity(FeedType.ARTICLE) {

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectArticlesActivity(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both events are logged after super.onCreate, so they follow the screen setup.
        logUtils.logEvent("articles_displayed")
        logUtils.logEvent("LEARN_articles_list")
    }
}
