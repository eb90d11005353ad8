package com.ralmetia.rss.data;

/**
 * Provider that wraps a fresh RssCache around the RssDao on every get().
 */
public final class RssDaoFactory implements j3.a.a {
     private final j3.a.a<RssDao> rssDao;

     public RssDaoFactory(j3.a.a<RssDao> rssDao) {
          this.rssDao = rssDao;
     }

     public static RssDaoFactory create(j3.a.a<RssDao> rssDao) {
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
