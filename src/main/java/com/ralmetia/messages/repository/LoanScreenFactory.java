/*
 * Assembles a PushHandler from thirteen dependencies. The constructor and create only store
 * providers, and nothing is resolved until get(). get() then pulls each dependency and forwards
 * it, in a fixed positional order, to provide, where the PushHandler constructor runs. Java
 * evaluates those arguments left to right, so the providers are asked in parameter order,
 * application first and chatService last. If one of them throws, the later ones are never asked
 * and no PushHandler is built. The static create and provide offer the same two steps as plain
 * static calls.
 */
package com.ralmetia.messages.repository;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.chat.utils.ChatUtils;
import com.ralmetia.chat.utils.SNChatServiceProvider;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanService;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.loans.client.util.Updater;

public final class LoanScreenFactory implements javax.inject.Provider<PushHandler> {
  /**
   * Each field holds a provider, not a value, so every get() call asks it again. Whether repeated
   * calls yield the same object depends on the provider passed in.
   */
  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  private final javax.inject.Provider<SettingsStore> coreDataProvider;

  private final javax.inject.Provider<PicassoImageLoader> loanServiceProvider;

  private final javax.inject.Provider<ProfileLoader> loanDataProvider;

  /**
   * Stored unwrapped like the others, so the lazy wrapping happens in get(), once per call, rather
   * than once for the factory.
   */
  private final javax.inject.Provider<Updater> lazyLoanProvider;

  private final javax.inject.Provider<SessionStorage> sessionProvider;

  private final javax.inject.Provider<ServiceClients> apiProvider;

  private final javax.inject.Provider<AnalyticsTracker> pricingProvider;

  private final javax.inject.Provider<UserPermissions> userProvider;

  private final javax.inject.Provider<ChatUtils> chatUtilsProvider;

  private final javax.inject.Provider<LoanService> loanClientProvider;

  private final javax.inject.Provider<LoanAppsRepository> loanConfigProvider;

  private final javax.inject.Provider<SNChatServiceProvider> chatServiceProvider;

  public LoanScreenFactory(javax.inject.Provider<GlobalApplication> applicationProvider,
      javax.inject.Provider<SettingsStore> coreDataProvider,
      javax.inject.Provider<PicassoImageLoader> loanServiceProvider, javax.inject.Provider<ProfileLoader> loanDataProvider,
      javax.inject.Provider<Updater> lazyLoanProvider, javax.inject.Provider<SessionStorage> sessionProvider,
      javax.inject.Provider<ServiceClients> apiProvider, javax.inject.Provider<AnalyticsTracker> pricingProvider,
      javax.inject.Provider<UserPermissions> userProvider, javax.inject.Provider<ChatUtils> chatUtilsProvider,
      javax.inject.Provider<LoanService> loanClientProvider, javax.inject.Provider<LoanAppsRepository> loanConfigProvider,
      javax.inject.Provider<SNChatServiceProvider> chatServiceProvider) {
    // No null checks are made here, so a null provider shows up only as a NullPointerException
    // when get() dereferences it.
    this.applicationProvider = applicationProvider;
    this.coreDataProvider = coreDataProvider;
    this.loanServiceProvider = loanServiceProvider;
    this.loanDataProvider = loanDataProvider;
    this.lazyLoanProvider = lazyLoanProvider;
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
    this.pricingProvider = pricingProvider;
    this.userProvider = userProvider;
    this.chatUtilsProvider = chatUtilsProvider;
    this.loanClientProvider = loanClientProvider;
    this.loanConfigProvider = loanConfigProvider;
    this.chatServiceProvider = chatServiceProvider;
  }

  // The Updater is handed over as a lazy wrapper instead of being resolved here.
  @Override
  public PushHandler get() {
    // Every provider except the Updater one is resolved immediately; the Updater is wrapped by
    // dagger.internal.DoubleCheck.lazy so PushHandler decides when, or whether, to obtain it.
    return provide(applicationProvider.get(), coreDataProvider.get(), loanServiceProvider.get(), loanDataProvider.get(),  dagger.internal.DoubleCheck.lazy(lazyLoanProvider), sessionProvider.get(), apiProvider.get(), pricingProvider.get(), userProvider.get(), chatUtilsProvider.get(), loanClientProvider.get(), loanConfigProvider.get(), chatServiceProvider.get());
  }

  /**
   * Static counterpart of the constructor: it stores the same thirteen providers in the same order
   * and resolves none of them.
   */
  public static LoanScreenFactory create(javax.inject.Provider<GlobalApplication> applicationProvider,
      javax.inject.Provider<SettingsStore> coreDataProvider,
      javax.inject.Provider<PicassoImageLoader> loanServiceProvider, javax.inject.Provider<ProfileLoader> loanDataProvider,
      javax.inject.Provider<Updater> lazyLoanProvider, javax.inject.Provider<SessionStorage> sessionProvider,
      javax.inject.Provider<ServiceClients> apiProvider, javax.inject.Provider<AnalyticsTracker> pricingProvider,
      javax.inject.Provider<UserPermissions> userProvider, javax.inject.Provider<ChatUtils> chatUtilsProvider,
      javax.inject.Provider<LoanService> loanClientProvider, javax.inject.Provider<LoanAppsRepository> loanConfigProvider,
      javax.inject.Provider<SNChatServiceProvider> chatServiceProvider) {
    return new LoanScreenFactory(applicationProvider, coreDataProvider, loanServiceProvider, loanDataProvider, lazyLoanProvider, sessionProvider, apiProvider, pricingProvider, userProvider, chatUtilsProvider, loanClientProvider, loanConfigProvider, chatServiceProvider);
  }

  /**
   * Takes the Updater as a dagger.Lazy handle rather than an instance, so callers of this static method
   * must supply the wrapper, not a resolved Updater.
   */
  public static PushHandler provide(GlobalApplication application, SettingsStore coreData,
      PicassoImageLoader loanService, ProfileLoader loanData, dagger.Lazy<Updater> lazyLoan,
      SessionStorage session, ServiceClients api, AnalyticsTracker pricing, UserPermissions user,
      ChatUtils chatUtils, LoanService loanClient, LoanAppsRepository loanConfig,
      SNChatServiceProvider chatService) {
    // Arguments go to the PushHandler constructor in the order they arrive, with lazyLoan still a
    // Lazy handle. Each call makes a new PushHandler, and no argument is checked for null first.
    return new PushHandler(application, coreData, loanService, loanData, lazyLoan, session, api, pricing, user, chatUtils, loanClient, loanConfig, chatService);
  }
}
