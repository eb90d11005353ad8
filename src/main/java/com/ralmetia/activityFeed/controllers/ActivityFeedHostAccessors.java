/*
 * Static setters that write five dependencies into fields of an ActivityFeedViewModel, one field
 * per method, with no null checks and no required call order.
 */
package com.ralmetia.activityFeed.controllers;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.contact.sharing.LinksRepository;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.messages.repository.MessagesRepository;

public final class ActivityFeedHostAccessors {
  public static void injectLinkUtils(ActivityFeedViewModel activityFeedViewModel, LinksRepository linkUtils) {
    // The LinksRepository goes into a field named linkUtils.
    activityFeedViewModel.linkUtils = linkUtils;
  }

  public static void injectMessageUtils(ActivityFeedViewModel activityFeedViewModel,
      MessagesRepository messageUtils) {
    // The MessagesRepository goes into messageUtils.
    activityFeedViewModel.messageUtils = messageUtils;
  }

  public static void injectProfileProvider(ActivityFeedViewModel activityFeedViewModel,
      ProfileLoader profileProvider) {
    activityFeedViewModel.profileProvider = profileProvider;
  }

  public static void injectSnServiceProvider(ActivityFeedViewModel activityFeedViewModel,
      ServiceClients snServiceProvider) {
    // ServiceClients is held in snServiceProvider.
    activityFeedViewModel.snServiceProvider = snServiceProvider;
  }

  public static void injectAuthUtils(ActivityFeedViewModel activityFeedViewModel, UserPermissions userPermissions) {
    // UserPermissions is held in authUtils.
    activityFeedViewModel.authUtils = userPermissions;
  }
}
