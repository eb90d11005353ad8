/*
 * Table sized to the FeedType count that turns an ordinal into a case number: ARTICLE is 1, NEWS
 * is 2, and the rest are 0.
 */
package com.ralmetia.rss.data;

import com.ralmetia.feed.model.FeedType;

public final class FeedTypeSwitchMap {
     public static final int[] $SwitchMap$com$ralmetia$feed$model$FeedType = new int[FeedType.values().length];

     static {
          $SwitchMap$com$ralmetia$feed$model$FeedType[FeedType.ARTICLE.ordinal()] = 1;
          $SwitchMap$com$ralmetia$feed$model$FeedType[FeedType.NEWS.ordinal()] = 2;
     }
}
