/*
 * Lookup table indexed by FeedType ordinal: ARTICLE maps to case 1, NEWS maps to case 2, and any
 * other constant reads the array default 0.
 */
package com.ralmetia.rss.data;

import com.ralmetia.feed.model.FeedType;

public final class FeedTypeOrdinalMap {
     public static final int[] $SwitchMap$com$ralmetia$feed$model$FeedType = new int[FeedType.values().length];

     static {
          $SwitchMap$com$ralmetia$feed$model$FeedType[FeedType.ARTICLE.ordinal()] = 1;
          $SwitchMap$com$ralmetia$feed$model$FeedType[FeedType.NEWS.ordinal()] = 2;
     }
}
