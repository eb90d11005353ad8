package com.ralmetia.rss.controllers;

import com.ralmetia.rss.data.RssCache;
import com.ralmetia.rss.data.RssPuller;

public final class ViewModelFieldInjector {
    public static void injectRssCache(RssViewModel instance, RssCache rssDao) {
        instance.rssCache = rssDao;
    }

    public static void injectRssPuller(RssViewModel instance, RssPuller rssRepository) {
        instance.rssPuller = rssRepository;
    }
}
