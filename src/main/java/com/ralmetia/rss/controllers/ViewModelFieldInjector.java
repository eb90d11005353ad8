/*
 * Writes an RssViewModel's rssCache and rssPuller fields from the objects passed in. Each method
 * is one plain assignment, so the two may run in either order.
 */
package com.ralmetia.rss.controllers;

import com.ralmetia.rss.data.RssCache;
import com.ralmetia.rss.data.RssPuller;

public final class ViewModelFieldInjector {
    public static void injectRssCache(RssViewModel instance, RssCache rssCache) {
        instance.rssCache = rssCache;
    }

    public static void injectRssPuller(RssViewModel instance, RssPuller rssPuller) {
        instance.rssPuller = rssPuller;
    }
}
