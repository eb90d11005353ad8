/*
 * Sets two lazy push dependencies on FirebaseMessagingService. injectNotificationHandler puts the
 * PushTokenRepository handle in pushTokenUtils, and injectTokenHandler puts the PushHandler handle
 * in pushUtils. Because these are dagger.Lazy, neither object is built until its get() is first
 * called.
 */
package com.ralmetia.core.services;

import com.ralmetia.messages.repository.PushHandler;
import com.ralmetia.messages.repository.PushTokenRepository;

public final class FirebaseMessagingServiceInjector
{
    public static void injectNotificationHandler(FirebaseMessagingService notificationService, dagger.Lazy<PushTokenRepository> pushTokenRepository) {
        notificationService.pushTokenUtils = pushTokenRepository;
    }

    public static void injectTokenHandler(FirebaseMessagingService tokenService, dagger.Lazy<PushHandler> pushHandler) {
        tokenService.pushUtils = pushHandler;
    }
}
