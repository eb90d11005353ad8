/*
 * Builds a SessionChangeRegistrar from 27 injected providers. Only three of them are resolved at
 * construction; the other 24 are handed over as dagger.Lazy handles. The SessionListenerRegistry,
 * the ServiceClients and the SNChatServiceProvider are fetched immediately, while the loan,
 * message, contact, passcode, session, auth, push-token, settings, analytics, scanner, pricing,
 * RSS, disclosure, request, link, chat and application dependencies wait until the registrar asks
 * for them. Nothing is cached between calls: each get() yields a new registrar with its own set of
 * Lazy wrappers. createInstance is the one place that fixes the constructor's argument order.
 */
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

public final class MainModuleFactory implements javax.inject.Provider<SessionChangeRegistrar> {
    /**
     * Resolved eagerly in get(), before any Lazy wrapper is made, so a failure here prevents the
     * registrar from being built at all.
     */
    private final javax.inject.Provider<SessionListenerRegistry> stateProvider;
    /**
     * This field and every other field except stateProvider, clientProvider and chatProvider is
     * only wrapped in get(), never called there. Its target is created the first time the
     * registrar reads the matching Lazy, or never if the registrar never reads it.
     */
    private final javax.inject.Provider<LoanService> loanProvider;
    private final javax.inject.Provider<MessagesDao> messagesProvider;
    private final javax.inject.Provider<ContactRepository> eventProvider;
    private final javax.inject.Provider<PassCodeStore> helperProvider;
    private final javax.inject.Provider<SessionStorage> sessionProvider;
    private final javax.inject.Provider<AuthRepository> userProvider;
    private final javax.inject.Provider<PushTokenRepository> nodeProvider;
    private final javax.inject.Provider<CountyLimitRepository> loanServiceProvider;
    /**
     * One of the three eager dependencies. It is resolved after stateProvider, because Java
     * evaluates arguments left to right and the lazy wrappers in between call no provider.
     */
    private final javax.inject.Provider<ServiceClients> clientProvider;
    /**
     * Resolved last of the eager three, right after clientProvider. It reaches createInstance as a
     * plain SNChatServiceProvider, not a Lazy.
     */
    private final javax.inject.Provider<SNChatServiceProvider> chatProvider;
    private final javax.inject.Provider<Updater> paymentProvider;
    private final javax.inject.Provider<SettingsStore> repositoryProvider;
    private final javax.inject.Provider<AnalyticsTracker> dataProvider;
    private final javax.inject.Provider<ScannerUtils> scannerProvider;
    private final javax.inject.Provider<ScreenshotManager> loanPaymentProvider;
    private final javax.inject.Provider<OBUtils> pricingProvider;
    private final javax.inject.Provider<RssCache> rssProvider;
    private final javax.inject.Provider<LoanAppsRepository> loanClientProvider;
    private final javax.inject.Provider<DisclosurePackageRepository> eventClientProvider;
    private final javax.inject.Provider<AssignmentService> loanHelperProvider;
    private final javax.inject.Provider<RequestRepository> notifierProvider;
    private final javax.inject.Provider<LinksRepository> cacheProvider;
    private final javax.inject.Provider<LoanStateCache> loanOptionProvider;
    private final javax.inject.Provider<ChannelSummaryCache> chatUtilsProvider;
    private final javax.inject.Provider<ChatDao> chatDataProvider;
    /**
     * Even the application is deferred: the registrar receives a Lazy<GlobalApplication> as its
     * final argument. Anything inside it must call get() on that handle rather than expect a ready
     * instance.
     */
    private final javax.inject.Provider<GlobalApplication> applicationProvider;

    /**
     * Assigns strictly by position: the nth argument lands in the nth field declared above. When
     * tracing a dependency, go by each field's type parameter; for example, eventProvider holds
     * ContactRepository and paymentProvider holds Updater. All 27 types differ, so adding or
     * removing a dependency means editing this list, create, createInstance and get() together,
     * and the compiler flags any slot left mismatched.
     */
    public MainModuleFactory(javax.inject.Provider<SessionListenerRegistry> j3aProvider, javax.inject.Provider<LoanService> j3aProvider2, javax.inject.Provider<MessagesDao> j3aProvider3, javax.inject.Provider<ContactRepository> j3aProvider4, javax.inject.Provider<PassCodeStore> j3aProvider5, javax.inject.Provider<SessionStorage> j3aProvider6, javax.inject.Provider<AuthRepository> j3aProvider7, javax.inject.Provider<PushTokenRepository> j3aProvider8, javax.inject.Provider<CountyLimitRepository> j3aProvider9, javax.inject.Provider<ServiceClients> j3aProvider10, javax.inject.Provider<SNChatServiceProvider> j3aProvider11, javax.inject.Provider<Updater> j3aProvider12, javax.inject.Provider<SettingsStore> j3aProvider13, javax.inject.Provider<AnalyticsTracker> j3aProvider14, javax.inject.Provider<ScannerUtils> j3aProvider15, javax.inject.Provider<ScreenshotManager> j3aProvider16, javax.inject.Provider<OBUtils> j3aProvider17, javax.inject.Provider<RssCache> j3aProvider18, javax.inject.Provider<LoanAppsRepository> j3aProvider19, javax.inject.Provider<DisclosurePackageRepository> j3aProvider20, javax.inject.Provider<AssignmentService> j3aProvider21, javax.inject.Provider<RequestRepository> j3aProvider22, javax.inject.Provider<LinksRepository> j3aProvider23, javax.inject.Provider<LoanStateCache> j3aProvider24, javax.inject.Provider<ChannelSummaryCache> j3aProvider25, javax.inject.Provider<ChatDao> j3aProvider26, javax.inject.Provider<GlobalApplication> j3aProvider27) {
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

    /**
     * Static entry point equal to calling the constructor. It takes the same 27 providers in the
     * same order and adds no checks or caching.
     */
    public static MainModuleFactory create(javax.inject.Provider<SessionListenerRegistry> j3aProvider, javax.inject.Provider<LoanService> j3aProvider2, javax.inject.Provider<MessagesDao> j3aProvider3, javax.inject.Provider<ContactRepository> j3aProvider4, javax.inject.Provider<PassCodeStore> j3aProvider5, javax.inject.Provider<SessionStorage> j3aProvider6, javax.inject.Provider<AuthRepository> j3aProvider7, javax.inject.Provider<PushTokenRepository> j3aProvider8, javax.inject.Provider<CountyLimitRepository> j3aProvider9, javax.inject.Provider<ServiceClients> j3aProvider10, javax.inject.Provider<SNChatServiceProvider> j3aProvider11, javax.inject.Provider<Updater> j3aProvider12, javax.inject.Provider<SettingsStore> j3aProvider13, javax.inject.Provider<AnalyticsTracker> j3aProvider14, javax.inject.Provider<ScannerUtils> j3aProvider15, javax.inject.Provider<ScreenshotManager> j3aProvider16, javax.inject.Provider<OBUtils> j3aProvider17, javax.inject.Provider<RssCache> j3aProvider18, javax.inject.Provider<LoanAppsRepository> j3aProvider19, javax.inject.Provider<DisclosurePackageRepository> j3aProvider20, javax.inject.Provider<AssignmentService> j3aProvider21, javax.inject.Provider<RequestRepository> j3aProvider22, javax.inject.Provider<LinksRepository> j3aProvider23, javax.inject.Provider<LoanStateCache> j3aProvider24, javax.inject.Provider<ChannelSummaryCache> j3aProvider25, javax.inject.Provider<ChatDao> j3aProvider26, javax.inject.Provider<GlobalApplication> j3aProvider27) {
        return new MainModuleFactory(j3aProvider, j3aProvider2, j3aProvider3, j3aProvider4, j3aProvider5, j3aProvider6, j3aProvider7, j3aProvider8, j3aProvider9, j3aProvider10, j3aProvider11, j3aProvider12, j3aProvider13, j3aProvider14, j3aProvider15, j3aProvider16, j3aProvider17, j3aProvider18, j3aProvider19, j3aProvider20, j3aProvider21, j3aProvider22, j3aProvider23, j3aProvider24, j3aProvider25, j3aProvider26, j3aProvider27);
    }

    /**
     * Takes values that are already resolved rather than providers, so callers outside dependency
     * injection can build a registrar directly. The parameter list mixes kinds: one plain
     * SessionListenerRegistry, then eight Lazy handles (LoanService through
     * CountyLimitRepository), then plain ServiceClients and SNChatServiceProvider, then sixteen
     * Lazy handles (Updater through GlobalApplication), 27 in all. The lazy numbering does not
     * count the plain pair, so lazyProvider9 is the Updater, which is the twelfth argument.
     */
    public static SessionChangeRegistrar createInstance(SessionListenerRegistry sessionListenerRegistry, dagger.Lazy<LoanService> lazyProvider, dagger.Lazy<MessagesDao> lazyProvider2, dagger.Lazy<ContactRepository> lazyProvider3, dagger.Lazy<PassCodeStore> lazyProvider4, dagger.Lazy<SessionStorage> lazyProvider5, dagger.Lazy<AuthRepository> lazyProvider6, dagger.Lazy<PushTokenRepository> lazyProvider7, dagger.Lazy<CountyLimitRepository> lazyProvider8, ServiceClients serviceClients, SNChatServiceProvider sNChatServiceProvider, dagger.Lazy<Updater> lazyProvider9, dagger.Lazy<SettingsStore> lazyProvider10, dagger.Lazy<AnalyticsTracker> lazyProvider11, dagger.Lazy<ScannerUtils> lazyProvider12, dagger.Lazy<ScreenshotManager> lazyProvider13, dagger.Lazy<OBUtils> lazyProvider14, dagger.Lazy<RssCache> lazyProvider15, dagger.Lazy<LoanAppsRepository> lazyProvider16, dagger.Lazy<DisclosurePackageRepository> lazyProvider17, dagger.Lazy<AssignmentService> lazyProvider18, dagger.Lazy<RequestRepository> lazyProvider19, dagger.Lazy<LinksRepository> lazyProvider20, dagger.Lazy<LoanStateCache> lazyProvider21, dagger.Lazy<ChannelSummaryCache> lazyProvider22, dagger.Lazy<ChatDao> lazyProvider23, dagger.Lazy<GlobalApplication> lazyProvider24) {
        // Forwards all 27 arguments unchanged and in order. No Lazy is read here, so nothing
        // deferred is created yet.
        return new SessionChangeRegistrar(sessionListenerRegistry, lazyProvider, lazyProvider2, lazyProvider3, lazyProvider4, lazyProvider5, lazyProvider6, lazyProvider7, lazyProvider8, serviceClients, sNChatServiceProvider, lazyProvider9, lazyProvider10, lazyProvider11, lazyProvider12, lazyProvider13, lazyProvider14, lazyProvider15, lazyProvider16, lazyProvider17, lazyProvider18, lazyProvider19, lazyProvider20, lazyProvider21, lazyProvider22, lazyProvider23, lazyProvider24);
    }

    /**
     * Every call makes 24 new Lazy wrappers, so DoubleCheck's once-only creation holds per
     * registrar. Two registrars built by two get() calls each resolve loanProvider separately,
     * unless that provider itself returns a shared object. Within one registrar, repeated reads of
     * a Lazy return the first object it produced. The eager work per call is exactly three
     * provider calls, in the order stateProvider, clientProvider, chatProvider. An exception from
     * a deferred provider appears only when the registrar first reads that Lazy, not here.
     */
    @Override
    public SessionChangeRegistrar get() {
        // Each dagger.internal.DoubleCheck.lazy call wraps a provider so its get() runs only when the registrar first asks
        // for that value. This keeps building the registrar from constructing the loan, chat,
        // scanner and other services up front. Moving a dependency between eager and lazy changes
        // when it is created and requires matching changes to createInstance and the constructor.
        return createInstance(stateProvider.get(), dagger.internal.DoubleCheck.lazy(this.loanProvider), dagger.internal.DoubleCheck.lazy(this.messagesProvider), dagger.internal.DoubleCheck.lazy(this.eventProvider), dagger.internal.DoubleCheck.lazy(this.helperProvider), dagger.internal.DoubleCheck.lazy(this.sessionProvider), dagger.internal.DoubleCheck.lazy(this.userProvider), dagger.internal.DoubleCheck.lazy(this.nodeProvider), dagger.internal.DoubleCheck.lazy(this.loanServiceProvider), this.clientProvider.get(), this.chatProvider.get(), dagger.internal.DoubleCheck.lazy(this.paymentProvider), dagger.internal.DoubleCheck.lazy(this.repositoryProvider), dagger.internal.DoubleCheck.lazy(this.dataProvider), dagger.internal.DoubleCheck.lazy(this.scannerProvider), dagger.internal.DoubleCheck.lazy(this.loanPaymentProvider), dagger.internal.DoubleCheck.lazy(this.pricingProvider), dagger.internal.DoubleCheck.lazy(this.rssProvider), dagger.internal.DoubleCheck.lazy(this.loanClientProvider), dagger.internal.DoubleCheck.lazy(this.eventClientProvider), dagger.internal.DoubleCheck.lazy(this.loanHelperProvider), dagger.internal.DoubleCheck.lazy(this.notifierProvider), dagger.internal.DoubleCheck.lazy(this.cacheProvider), dagger.internal.DoubleCheck.lazy(this.loanOptionProvider), dagger.internal.DoubleCheck.lazy(this.chatUtilsProvider), dagger.internal.DoubleCheck.lazy(this.chatDataProvider), dagger.internal.DoubleCheck.lazy(this.applicationProvider));
    }
}
