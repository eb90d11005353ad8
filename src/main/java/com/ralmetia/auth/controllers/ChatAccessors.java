/*
 * Static setters that place four dependencies on an AppSettingsViewModel, each by a single field
 * assignment without checks; every setter here targets that view model.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.chat.utils.ChannelSummaryCache;
import com.ralmetia.chat.utils.SNChatServiceProvider;
import com.ralmetia.api.client.ServiceClients;

public final class ChatAccessors {
  public static void injectChannelSummaryCache(AppSettingsViewModel appSettingsViewModel,
      ChannelSummaryCache channelSummaryCache) {
    appSettingsViewModel.channelSummaryCache = channelSummaryCache;
  }

  public static void injectSessionUtils(AppSettingsViewModel appSettingsViewModel, AuthRepository sessionUtils) {
    appSettingsViewModel.sessionUtils = sessionUtils;
  }

  public static void injectChatServiceProvider(AppSettingsViewModel appSettingsViewModel,
      SNChatServiceProvider snChatServiceProvider) {
    appSettingsViewModel.snChatServiceProvider = snChatServiceProvider;
  }

  public static void injectServiceProvider(AppSettingsViewModel appSettingsViewModel,
      ServiceClients serviceClients) {
    // ServiceClients is stored in snServiceProvider, a separate field from the
    // SNChatServiceProvider above, so the two providers must not be confused.
    appSettingsViewModel.snServiceProvider = serviceClients;
  }
}
