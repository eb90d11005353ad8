/*
 * Static setters that write injected dependencies straight into MessagesActivity fields, one per
 * method and with no checks; the caller decides when and whether each one runs.
 */
package com.ralmetia.messages.controllers;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.messages.repository.MessagesRepository;

public final class MessagesActivityInjector {
  public static void setApplication(MessagesActivity instance, GlobalApplication application) {
    // The application is stored in the field named app.
    instance.app = application;
  }

  public static void setMessageUtils(MessagesActivity instance, MessagesRepository messageUtils) {
    instance.messageUtils = messageUtils;
  }

  /**
   * setDataService writes the image loader into the picassoImageLoader field.
   */
  public static void setDataService(MessagesActivity instance, PicassoImageLoader picassoImageLoader) {
    instance.picassoImageLoader = picassoImageLoader;
  }

  /**
   * The SettingsStore passed here is kept in the field named dataManager.
   */
  public static void setDataManager(MessagesActivity instance, SettingsStore dataManager) {
    instance.dataManager = dataManager;
  }

  public static void setProfileProvider(MessagesActivity instance,
      ProfileLoader profileProvider) {
    instance.profileProvider = profileProvider;
  }

  public static void setSessionStorage(MessagesActivity instance,
      SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
