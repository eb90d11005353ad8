package com.ralmetia.chat.utils;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.chat.data.ChatDao;

/**
 * Provider of ChannelSummaryCache. Every get() builds a new instance, so nothing is cached here
 * and any sharing must come from the caller.
 */
public final class ChatHelperFactory implements j3.a.a<ChannelSummaryCache> {
    private final j3.a.a<ServiceClients> clientProvider;
    private final j3.a.a<ChatDao> dataProvider;

    public ChatHelperFactory(j3.a.a<ServiceClients> clientProvider,
                             j3.a.a<ChatDao> dataProvider) {
        this.clientProvider = clientProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public ChannelSummaryCache get() {
        // Both dependency providers are asked on every call, in the order client then data, before
        // construction.
        return newInstance(this.clientProvider.get(), this.dataProvider.get());
    }

    /**
     * Static factory equal to the constructor, kept so callers can build the provider without new.
     */
    public static ChatHelperFactory create(j3.a.a<ServiceClients> clientProvider,
                                           j3.a.a<ChatDao> dataProvider) {
        return new ChatHelperFactory(clientProvider, dataProvider);
    }

    /**
     * Builds directly from resolved values, skipping the providers; usable when the dependencies
     * are already in hand.
     */
    public static ChannelSummaryCache newInstance(ServiceClients client, ChatDao data) {
        return new ChannelSummaryCache(client, data);
    }
}
