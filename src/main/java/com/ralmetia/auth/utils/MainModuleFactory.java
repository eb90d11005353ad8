package com.ralmetia.auth.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.chat.data.ChatDao;
import com.ralmetia.chat.utils.ChannelSummaryCache;
import com.ralmetia.chat.utils.SNChatServiceProvider;
import com.ralmetia.contact.serialization.ContactRepository;
import com.ralmetia.contact.sharing.LinksRepository;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.customform.cache.RequestRepository;
import com.ralmetia.disclosure.cache.DisclosurePackageRepository;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.AssignmentService;
import com.ralmetia.loans.client.util.CountyLimitRepository;
import com.ralmetia.loans.client.util.LoanService;
import com.ralmetia.loans.client.util.LoanStateCache;
import com.ralmetia.loans.client.util.ScreenshotManager;
import com.ralmetia.loans.client.util.Updater;
import com.ralmetia.messages.data.MessagesDao;
import com.ralmetia.messages.repository.PushTokenRepository;
import com.ralmetia.pricing.utils.OBUtils;
import com.ralmetia.rss.data.RssCache;
import com.ralmetia.scanner.utils.ScannerUtils;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.analytics.stats.AnalyticsTracker;

/**
 * Builds a SessionChangeRegistrar. Only the listener registry, service clients and chat service
 * provider are resolved right away; the other twenty-four dependencies are handed over as lazy
 * wrappers.
 */
public final class MainModuleFactory implements j3.a.a<SessionChangeRegistrar> {
    private final j3.a.a<SessionListenerRegistry> stateProvider;
    private final j3.a.a<LoanService> loanProvider;
    private final j3.a.a<MessagesDao> messagesProvider;
    private final j3.a.a<ContactRepository> eventProvider;
    private final j3.a.a<PassCodeStore> helperProvider;
    private final j3.a.a<SessionStorage> sessionProvider;
    private final j3.a.a<AuthRepository> userProvider;
    private final j3.a.a<PushTokenRepository> nodeProvider;
    private final j3.a.a<CountyLimitRepository> loanServiceProvider;
    private final j3.a.a<ServiceClients> clientProvider;
    private final j3.a.a<SNChatServiceProvider> chatProvider;
    private final j3.a.a<Updater> paymentProvider;
    private final j3.a.a<SettingsStore> repositoryProvider;
    private final j3.a.a<AnalyticsTracker> dataProvider;
    private final j3.a.a<ScannerUtils> scannerProvider;
    private final j3.a.a<ScreenshotManager> loanPaymentProvider;
    private final j3.a.a<OBUtils> pricingProvider;
    private final j3.a.a<RssCache> rssProvider;
    private final j3.a.a<LoanAppsRepository> loanClientProvider;
    private final j3.a.a<DisclosurePackageRepository> eventClientProvider;
    private final j3.a.a<AssignmentService> loanHelperProvider;
    private final j3.a.a<RequestRepository> notifierProvider;
    private final j3.a.a<LinksRepository> cacheProvider;
    private final j3.a.a<LoanStateCache> loanOptionProvider;
    private final j3.a.a<ChannelSummaryCache> chatUtilsProvider;
    private final j3.a.a<ChatDao> chatDataProvider;
    private final j3.a.a<GlobalApplication> applicationProvider;

    /**
     * Twenty-seven providers, stored by position. The field names do not always describe the type
     * they hold, so the generic type is the guide when rewiring.
     */
    public MainModuleFactory(j3.a.a<SessionListenerRegistry> j3aProvider, j3.a.a<LoanService> j3aProvider2, j3.a.a<MessagesDao> j3aProvider3, j3.a.a<ContactRepository> j3aProvider4, j3.a.a<PassCodeStore> j3aProvider5, j3.a.a<SessionStorage> j3aProvider6, j3.a.a<AuthRepository> j3aProvider7, j3.a.a<PushTokenRepository> j3aProvider8, j3.a.a<CountyLimitRepository> j3aProvider9, j3.a.a<ServiceClients> j3aProvider10, j3.a.a<SNChatServiceProvider> j3aProvider11, j3.a.a<Updater> j3aProvider12, j3.a.a<SettingsStore> j3aProvider13, j3.a.a<AnalyticsTracker> j3aProvider14, j3.a.a<ScannerUtils> j3aProvider15, j3.a.a<ScreenshotManager> j3aProvider16, j3.a.a<OBUtils> j3aProvider17, j3.a.a<RssCache> j3aProvider18, j3.a.a<LoanAppsRepository> j3aProvider19, j3.a.a<DisclosurePackageRepository> j3aProvider20, j3.a.a<AssignmentService> j3aProvider21, j3.a.a<RequestRepository> j3aProvider22, j3.a.a<LinksRepository> j3aProvider23, j3.a.a<LoanStateCache> j3aProvider24, j3.a.a<ChannelSummaryCache> j3aProvider25, j3.a.a<ChatDao> j3aProvider26, j3.a.a<GlobalApplication> j3aProvider27) {
        this.stateProvider = j3aProvider;
        this.loanProvider = j3aProvider2;
        this.messagesProvider = j3aProvider3;
        this.eventProvider = j3aProvider4;
        this.helperProvider = j3aProvider5;
        this.sessionProvider = j3aProvider6;
        this.userProvider = j3aProvider7;
        this.nodeProvider = j3aProvider8;
        this.loanServiceProvider = j3aProvider9;
        this.clientProvider = j3aProvider10;
        this.chatProvider = j3aProvider11;
        this.paymentProvider = j3aProvider12;
        this.repositoryProvider = j3aProvider13;
        this.dataProvider = j3aProvider14;
        this.scannerProvider = j3aProvider15;
        this.loanPaymentProvider = j3aProvider16;
        this.pricingProvider = j3aProvider17;
        this.rssProvider = j3aProvider18;
        this.loanClientProvider = j3aProvider19;
        this.eventClientProvider = j3aProvider20;
        this.loanHelperProvider = j3aProvider21;
        this.notifierProvider = j3aProvider22;
        this.cacheProvider = j3aProvider23;
        this.loanOptionProvider = j3aProvider24;
        this.chatUtilsProvider = j3aProvider25;
        this.chatDataProvider = j3aProvider26;
        this.applicationProvider = j3aProvider27;
    }

    public static MainModuleFactory create(j3.a.a<SessionListenerRegistry> j3aProvider, j3.a.a<LoanService> j3aProvider2, j3.a.a<MessagesDao> j3aProvider3, j3.a.a<ContactRepository> j3aProvider4, j3.a.a<PassCodeStore> j3aProvider5, j3.a.a<SessionStorage> j3aProvider6, j3.a.a<AuthRepository> j3aProvider7, j3.a.a<PushTokenRepository> j3aProvider8, j3.a.a<CountyLimitRepository> j3aProvider9, j3.a.a<ServiceClients> j3aProvider10, j3.a.a<SNChatServiceProvider> j3aProvider11, j3.a.a<Updater> j3aProvider12, j3.a.a<SettingsStore> j3aProvider13, j3.a.a<AnalyticsTracker> j3aProvider14, j3.a.a<ScannerUtils> j3aProvider15, j3.a.a<ScreenshotManager> j3aProvider16, j3.a.a<OBUtils> j3aProvider17, j3.a.a<RssCache> j3aProvider18, j3.a.a<LoanAppsRepository> j3aProvider19, j3.a.a<DisclosurePackageRepository> j3aProvider20, j3.a.a<AssignmentService> j3aProvider21, j3.a.a<RequestRepository> j3aProvider22, j3.a.a<LinksRepository> j3aProvider23, j3.a.a<LoanStateCache> j3aProvider24, j3.a.a<ChannelSummaryCache> j3aProvider25, j3.a.a<ChatDao> j3aProvider26, j3.a.a<GlobalApplication> j3aProvider27) {
        return new MainModuleFactory(j3aProvider, j3aProvider2, j3aProvider3, j3aProvider4, j3aProvider5, j3aProvider6, j3aProvider7, j3aProvider8, j3aProvider9, j3aProvider10, j3aProvider11, j3aProvider12, j3aProvider13, j3aProvider14, j3aProvider15, j3aProvider16, j3aProvider17, j3aProvider18, j3aProvider19, j3aProvider20, j3aProvider21, j3aProvider22, j3aProvider23, j3aProvider24, j3aProvider25, j3aProvider26, j3aProvider27);
    }

    /**
     * The order is strict: registry, eight lazy values, then the two eager ServiceClients and
     * SNChatServiceProvider, then sixteen more lazy values. It must line up with the
     * SessionChangeRegistrar constructor, because the lazy parameters share one generic wrapper
     * type.
     */
    public static SessionChangeRegistrar createInstance(SessionListenerRegistry sessionListenerRegistry, g3.a<LoanService> lazyProvider, g3.a<MessagesDao> lazyProvider2, g3.a<ContactRepository> lazyProvider3, g3.a<PassCodeStore> lazyProvider4, g3.a<SessionStorage> lazyProvider5, g3.a<AuthRepository> lazyProvider6, g3.a<PushTokenRepository> lazyProvider7, g3.a<CountyLimitRepository> lazyProvider8, ServiceClients serviceClients, SNChatServiceProvider sNChatServiceProvider, g3.a<Updater> lazyProvider9, g3.a<SettingsStore> lazyProvider10, g3.a<AnalyticsTracker> lazyProvider11, g3.a<ScannerUtils> lazyProvider12, g3.a<ScreenshotManager> lazyProvider13, g3.a<OBUtils> lazyProvider14, g3.a<RssCache> lazyProvider15, g3.a<LoanAppsRepository> lazyProvider16, g3.a<DisclosurePackageRepository> lazyProvider17, g3.a<AssignmentService> lazyProvider18, g3.a<RequestRepository> lazyProvider19, g3.a<LinksRepository> lazyProvider20, g3.a<LoanStateCache> lazyProvider21, g3.a<ChannelSummaryCache> lazyProvider22, g3.a<ChatDao> lazyProvider23, g3.a<GlobalApplication> lazyProvider24) {
        return new SessionChangeRegistrar(sessionListenerRegistry, lazyProvider, lazyProvider2, lazyProvider3, lazyProvider4, lazyProvider5, lazyProvider6, lazyProvider7, lazyProvider8, serviceClients, sNChatServiceProvider, lazyProvider9, lazyProvider10, lazyProvider11, lazyProvider12, lazyProvider13, lazyProvider14, lazyProvider15, lazyProvider16, lazyProvider17, lazyProvider18, lazyProvider19, lazyProvider20, lazyProvider21, lazyProvider22, lazyProvider23, lazyProvider24);
    }

    @Override
    public SessionChangeRegistrar get() {
        // Each g3.b.a.a call wraps a provider so its get() runs only when the registrar first asks
        // for that value. This keeps building the registrar from constructing the loan, chat,
        // scanner and other services up front. Moving a dependency between eager and lazy changes
        // when it is created and requires matching changes to createInstance and the constructor.
        return createInstance(stateProvider.get(), g3.b.a.a(this.loanProvider), g3.b.a.a(this.messagesProvider), g3.b.a.a(this.eventProvider), g3.b.a.a(this.helperProvider), g3.b.a.a(this.sessionProvider), g3.b.a.a(this.userProvider), g3.b.a.a(this.nodeProvider), g3.b.a.a(this.loanServiceProvider), this.clientProvider.get(), this.chatProvider.get(), g3.b.a.a(this.paymentProvider), g3.b.a.a(this.repositoryProvider), g3.b.a.a(this.dataProvider), g3.b.a.a(this.scannerProvider), g3.b.a.a(this.loanPaymentProvider), g3.b.a.a(this.pricingProvider), g3.b.a.a(this.rssProvider), g3.b.a.a(this.loanClientProvider), g3.b.a.a(this.eventClientProvider), g3.b.a.a(this.loanHelperProvider), g3.b.a.a(this.notifierProvider), g3.b.a.a(this.cacheProvider), g3.b.a.a(this.loanOptionProvider), g3.b.a.a(this.chatUtilsProvider), g3.b.a.a(this.chatDataProvider), g3.b.a.a(this.applicationProvider));
    }
}
