/*
 * Lookup table indexed by FeedType ordinal that gives a switch case number: ARTICLE gives 1, NEWS
 * gives 2, and any other constant keeps the default 0.
 */
package com.ralmetia.rss.controllers;

import com.ralmetia.feed.model.FeedType;

public final class ArticleTypeSwitchMap {
     public static final int[] $SwitchMap$com$ralmetia$feed$model$FeedType = new int[FeedType.values().length];

     static {
          $SwitchMap$com$ralmetia$feed$model$FeedType[FeedType.ARTICLE.ordinal()] = 1;
          $SwitchMap$com$ralmetia$feed$model$FeedType[FeedType.NEWS.ordinal()] = 2;
     }
}
