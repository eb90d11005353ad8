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

/**
 * Factory for PushHandler with thirteen dependencies, passed in the same order to the constructor,
 * create() and provide(); reordering one list without the others swaps same-typed arguments
 * silently only where types match, otherwise it fails to compile.
 */
public final class LoanScreenFactory implements j3.a.a<PushHandler> {
  private final j3.a.a<GlobalApplication> applicationProvider;

  private final j3.a.a<SettingsStore> coreDataProvider;

  private final j3.a.a<PicassoImageLoader> loanServiceProvider;

  private final j3.a.a<ProfileLoader> loanDataProvider;

  /**
   * Unlike the other providers this one is never called directly; get() wraps it in a lazy handle.
   */
  private final j3.a.a<Updater> lazyLoanProvider;

  private final j3.a.a<SessionStorage> sessionProvider;

  private final j3.a.a<ServiceClients> apiProvider;

  private final j3.a.a<AnalyticsTracker> pricingProvider;

  private final j3.a.a<UserPermissions> userProvider;

  private final j3.a.a<ChatUtils> chatUtilsProvider;

  private final j3.a.a<LoanService> loanClientProvider;

  private final j3.a.a<LoanAppsRepository> loanConfigProvider;

  private final j3.a.a<SNChatServiceProvider> chatServiceProvider;

  public LoanScreenFactory(j3.a.a<GlobalApplication> applicationProvider,
      j3.a.a<SettingsStore> coreDataProvider,
      j3.a.a<PicassoImageLoader> loanServiceProvider, j3.a.a<ProfileLoader> loanDataProvider,
      j3.a.a<Updater> lazyLoanProvider, j3.a.a<SessionStorage> sessionProvider,
      j3.a.a<ServiceClients> apiProvider, j3.a.a<AnalyticsTracker> pricingProvider,
      j3.a.a<UserPermissions> userProvider, j3.a.a<ChatUtils> chatUtilsProvider,
      j3.a.a<LoanService> loanClientProvider, j3.a.a<LoanAppsRepository> loanConfigProvider,
      j3.a.a<SNChatServiceProvider> chatServiceProvider) {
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
    // g3.b.a.a so PushHandler decides when, or whether, to obtain it.
    return provide(applicationProvider.get(), coreDataProvider.get(), loanServiceProvider.get(), loanDataProvider.get(),  g3.b.a.a(lazyLoanProvider), sessionProvider.get(), apiProvider.get(), pricingProvider.get(), userProvider.get(), chatUtilsProvider.get(), loanClientProvider.get(), loanConfigProvider.get(), chatServiceProvider.get());
  }

  public static LoanScreenFactory create(j3.a.a<GlobalApplication> applicationProvider,
      j3.a.a<SettingsStore> coreDataProvider,
      j3.a.a<PicassoImageLoader> loanServiceProvider, j3.a.a<ProfileLoader> loanDataProvider,
      j3.a.a<Updater> lazyLoanProvider, j3.a.a<SessionStorage> sessionProvider,
      j3.a.a<ServiceClients> apiProvider, j3.a.a<AnalyticsTracker> pricingProvider,
      j3.a.a<UserPermissions> userProvider, j3.a.a<ChatUtils> chatUtilsProvider,
      j3.a.a<LoanService> loanClientProvider, j3.a.a<LoanAppsRepository> loanConfigProvider,
      j3.a.a<SNChatServiceProvider> chatServiceProvider) {
    return new LoanScreenFactory(applicationProvider, coreDataProvider, loanServiceProvider, loanDataProvider, lazyLoanProvider, sessionProvider, apiProvider, pricingProvider, userProvider, chatUtilsProvider, loanClientProvider, loanConfigProvider, chatServiceProvider);
  }

  /**
   * Takes the Updater as a g3.a handle rather than an instance, so callers of this static method
   * must supply the wrapper, not a resolved Updater.
   */
  public static PushHandler provide(GlobalApplication application, SettingsStore coreData,
      PicassoImageLoader loanService, ProfileLoader loanData, g3.a<Updater> lazyLoan,
      SessionStorage session, ServiceClients api, AnalyticsTracker pricing, UserPermissions user,
      ChatUtils chatUtils, LoanService loanClient, LoanAppsRepository loanConfig,
      SNChatServiceProvider chatService) {
    return new PushHandler(application, coreData, loanService, loanData, lazyLoan, session, api, pricing, user, chatUtils, loanClient, loanConfig, chatService);
  }
}
