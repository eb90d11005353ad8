package com.ralmetia.rss.data;

/**
 * Provider that wraps a fresh RssCache around the RssDao on every get().
 */
public final class RssDaoFactory implements javax.inject.Provider {
     private final javax.inject.Provider<RssDao> rssDao;

     public RssDaoFactory(javax.inject.Provider<RssDao> rssDao) {
          this.rssDao = rssDao;
     }

     public static RssDaoFactory create(javax.inject.Provider<RssDao> rssDao) {
          return new RssDaoFactory(rssDao);
     }

     /**
      * Builds the cache directly from a resolved DAO.
      */
     public static RssCache createDao(RssDao rssDao) {
          return new RssCache(rssDao);
     }

     @Override
     public RssCache get() {
          return createDao(this.rssDao.get());
     }
}
