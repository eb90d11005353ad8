/*
 * Builds an RssPuller from five injected providers. get reads the application, profile loader,
 * service clients, RSS cache and settings store, then hands them in that order to createPuller,
 * which calls the RssPuller constructor. create wraps the five providers in a new factory.
 */
package com.ralmetia.rss.data;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;

public final class RssRepositoryFactory implements javax.inject.Provider {
     private final javax.inject.Provider<GlobalApplication> application;
     private final javax.inject.Provider<ProfileLoader> profileLoader;
     private final javax.inject.Provider<ServiceClients> serviceClients;
     private final javax.inject.Provider<RssCache> rssCache;
     private final javax.inject.Provider<SettingsStore> settingsStore;

     public RssRepositoryFactory(javax.inject.Provider<GlobalApplication> application, javax.inject.Provider<ProfileLoader> profileLoader, javax.inject.Provider<ServiceClients> serviceClients, javax.inject.Provider<RssCache> rssCache, javax.inject.Provider<SettingsStore> settingsStore) {
          this.application = application;
          this.profileLoader = profileLoader;
          this.serviceClients = serviceClients;
          this.rssCache = rssCache;
          this.settingsStore = settingsStore;
     }

     public static RssRepositoryFactory create(javax.inject.Provider<GlobalApplication> application, javax.inject.Provider<ProfileLoader> profileLoader, javax.inject.Provider<ServiceClients> serviceClients, javax.inject.Provider<RssCache> rssCache, javax.inject.Provider<SettingsStore> settingsStore) {
          return new RssRepositoryFactory(application, profileLoader, serviceClients, rssCache, settingsStore);
     }

     /**
      * The parameter names differ from their types: the profile loader is passed as
      * contactDisplay, the service clients as httpClient and the cache as rssDao. Only their
      * position decides where each lands.
      */
     public static RssPuller createPuller(GlobalApplication application, ProfileLoader contactDisplay, ServiceClients httpClient, RssCache rssDao, SettingsStore settingsStore) {
          return new RssPuller(application, contactDisplay, httpClient, rssDao, settingsStore);
     }

     @Override
     public RssPuller get() {
          // Every call builds a new RssPuller. Whether its dependencies are fresh or shared is
          // decided by each provider.
          return createPuller(this.application.get(), this.profileLoader.get(), this.serviceClients.get(), this.rssCache.get(), this.settingsStore.get());
     }
}
