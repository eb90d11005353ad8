/*
 * Builds ChannelSummaryCache objects from a ServiceClients and a ChatDao, either through get()
 * with two injected providers or directly through newInstance. Every call to either path
 * constructs a new cache.
 */
package com.ralmetia.chat.utils;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.chat.data.ChatDao;

public final class ChatHelperFactory implements javax.inject.Provider<ChannelSummaryCache> {
    private final javax.inject.Provider<ServiceClients> clientProvider;
    private final javax.inject.Provider<ChatDao> dataProvider;

    public ChatHelperFactory(javax.inject.Provider<ServiceClients> clientProvider,
                             javax.inject.Provider<ChatDao> dataProvider) {
        this.clientProvider = clientProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public ChannelSummaryCache get() {
        // The client provider is asked before the data provider because Java evaluates arguments
        // left to right; if either get() throws, no cache is built.
        return newInstance(this.clientProvider.get(), this.dataProvider.get());
    }

    public static ChatHelperFactory create(javax.inject.Provider<ServiceClients> clientProvider,
                                           javax.inject.Provider<ChatDao> dataProvider) {
        return new ChatHelperFactory(clientProvider, dataProvider);
    }

    public static ChannelSummaryCache newInstance(ServiceClients client, ChatDao data) {
        return new ChannelSummaryCache(client, data);
    }
}
