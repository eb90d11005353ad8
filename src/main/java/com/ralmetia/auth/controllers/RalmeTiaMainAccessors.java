/*
 * Static setters that fill the dependency fields of a RalmeTiaMain, one field per method, eighteen
 * in all. None of them reads another field, checks for null or depends on call order, so the
 * activity holds whatever was last passed to each setter. Every dependency is held directly; none
 * arrives in a dagger.Lazy as on the activity feed and passcode screens, so each one must already
 * be built when its setter is called.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.AuthHelper;
import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.auth.utils.DynamicLinkResolver;
import com.ralmetia.auth.utils.EnvironmentManager;
import com.ralmetia.auth.utils.SessionChangeRegistrar;
import com.ralmetia.chat.utils.ChannelSummaryCache;
import com.ralmetia.chat.utils.SNChatServiceProvider;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.nav.ConfigSyncManager;
import com.ralmetia.analytics.stats.StatsReporter;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.AppShortcuts;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.messages.repository.NotificationChannels;
import com.ralmetia.scanner.utils.ScannerUtils;

/**
 * Static setters placing each dependency on a RalmeTiaMain field; each stores its argument as
 * given. Several fields are named unlike their types, so check the type, not the name, when
 * wiring: featureUtils holds a ConfigSyncManager and passcodeUtils an AuthHelper. pushChannelUtils
 * holds NotificationChannels and statsUploader a StatsReporter.
 */
public final class RalmeTiaMainAccessors {
  public static void injectApp(RalmeTiaMain ralmeTiaMain, GlobalApplication app) {
    // The GlobalApplication instance itself is stored, giving the activity a direct reference to
    // the app object.
    ralmeTiaMain.app = app;
  }

  public static void injectAppShortcuts(RalmeTiaMain ralmeTiaMain, AppShortcuts appShortcuts) {
    ralmeTiaMain.appShortcuts = appShortcuts;
  }

  public static void injectChannelSummaryCache(RalmeTiaMain ralmeTiaMain,
      ChannelSummaryCache channelSummaryCache) {
    ralmeTiaMain.channelSummaryCache = channelSummaryCache;
  }

  public static void injectDynamicLinkResolver(RalmeTiaMain ralmeTiaMain,
      DynamicLinkResolver dynamicLinkResolver) {
    ralmeTiaMain.dynamicLinkResolver = dynamicLinkResolver;
  }

  public static void injectEnvCache(RalmeTiaMain ralmeTiaMain, EnvironmentManager envCache) {
    // An EnvironmentManager is stored under envCache, the same field name
    // AuthenticationMainActivity uses for it.
    ralmeTiaMain.envCache = envCache;
  }

  public static void injectFeatureUtils(RalmeTiaMain ralmeTiaMain, ConfigSyncManager featureUtils) {
    ralmeTiaMain.featureUtils = featureUtils;
  }

  public static void injectLoanAppsRepository(RalmeTiaMain ralmeTiaMain,
      LoanAppsRepository loanAppsRepository) {
    // LoanAppsRepository is the only loan data source set here, and its field name matches its
    // type.
    ralmeTiaMain.loanAppsRepository = loanAppsRepository;
  }

  public static void injectPasscodeUtils(RalmeTiaMain ralmeTiaMain, AuthHelper passcodeUtils) {
    ralmeTiaMain.passcodeUtils = passcodeUtils;
  }

  public static void injectPicassoUtils(RalmeTiaMain ralmeTiaMain, PicassoImageLoader picassoUtils) {
    ralmeTiaMain.picassoUtils = picassoUtils;
  }

  public static void injectSettingsStore(RalmeTiaMain ralmeTiaMain, SettingsStore settingsStore) {
    // The setter is named after the type, but the value goes into the field prefs.
    ralmeTiaMain.prefs = settingsStore;
  }

  /**
   * The ProfileLoader is stored in profileProvider.
   */
  public static void injectProfileProvider(RalmeTiaMain ralmeTiaMain, ProfileLoader profileLoader) {
    ralmeTiaMain.profileProvider = profileLoader;
  }

  public static void injectPushChannelUtils(RalmeTiaMain ralmeTiaMain,
      NotificationChannels pushChannelUtils) {
    ralmeTiaMain.pushChannelUtils = pushChannelUtils;
  }

  public static void injectScannerUtils(RalmeTiaMain ralmeTiaMain, ScannerUtils scannerUtils) {
    // ScannerUtils is stored as is; the disclosure assignment bottom sheet receives the same type
    // through its own setter.
    ralmeTiaMain.scannerUtils = scannerUtils;
  }

  public static void injectSessionChangeHandler(RalmeTiaMain ralmeTiaMain,
      SessionChangeRegistrar sessionChangeHandler) {
    // A SessionChangeRegistrar is kept as sessionChangeHandler, the same type and name
    // AppSettingsActivity uses.
    ralmeTiaMain.sessionChangeHandler = sessionChangeHandler;
  }

  public static void injectSessionUtils(RalmeTiaMain ralmeTiaMain, AuthRepository sessionUtils) {
    // The AuthRepository is held directly here, whereas the activity feed and passcode screens
    // receive it through a Lazy.
    ralmeTiaMain.sessionUtils = sessionUtils;
  }

  public static void injectSnChatServiceProvider(RalmeTiaMain ralmeTiaMain,
      SNChatServiceProvider snChatServiceProvider) {
    // The chat service provider and the general ServiceClients below go into separate fields,
    // snChatServiceProvider and snServiceProvider, and are not interchangeable.
    ralmeTiaMain.snChatServiceProvider = snChatServiceProvider;
  }

  public static void injectSnServiceProvider(RalmeTiaMain ralmeTiaMain, ServiceClients snServiceProvider) {
    ralmeTiaMain.snServiceProvider = snServiceProvider;
  }

  public static void injectStatsUploader(RalmeTiaMain ralmeTiaMain, StatsReporter statsUploader) {
    ralmeTiaMain.statsUploader = statsUploader;
  }
}
