/*
 * Builds ContactsActivityTarget objects around a SessionStorage taken from a provider.
 */
package com.ralmetia.contact.sharing;

import com.ralmetia.auth.utils.SessionStorage;
import javax.inject.Provider;

public final class SessionHandlerFactory implements Provider<ContactsActivityTarget> {
  private final Provider<SessionStorage> sessionProvider;

  public SessionHandlerFactory(Provider<SessionStorage> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  public static SessionHandlerFactory create(Provider<SessionStorage> sessionProvider) {
    return new SessionHandlerFactory(sessionProvider);
  }

  /**
   * Static entry point for callers that already hold a SessionStorage, skipping the provider.
   */
  public static ContactsActivityTarget newInstance(SessionStorage sessionHandler) {
    return new ContactsActivityTarget(sessionHandler);
  }

  @Override
  public ContactsActivityTarget get() {
    // Resolves the session on each call and returns a new target, so repeated calls never return
    // the same object.
    return newInstance(sessionProvider.get());
  }
}
