/*
 * Builds ProfilePhotoUploader objects from a ServiceClients, a SessionStorage and a
 * ContactRepository. get() pulls one value from each of the three held providers and passes them
 * to newInstance, which calls the constructor. Callers that already hold the values can call
 * newInstance directly.
 */
package com.ralmetia.contact.sharing;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.contact.serialization.ContactRepository;
import javax.inject.Provider;

public final class AccountRepositoryFactory implements Provider<ProfilePhotoUploader> {
  private final Provider<ServiceClients> apiClientProvider;

  private final Provider<SessionStorage> sessionProvider;

  private final Provider<ContactRepository> contactProvider;

  public AccountRepositoryFactory(
      Provider<ServiceClients> apiClientProvider,
      Provider<SessionStorage> sessionProvider,
      Provider<ContactRepository> contactProvider) {
    // No null checks happen here, so a null provider only fails later, with a
    // NullPointerException, when get() calls it.
    this.apiClientProvider = apiClientProvider;
    this.sessionProvider = sessionProvider;
    this.contactProvider = contactProvider;
  }

  public static AccountRepositoryFactory create(
      Provider<ServiceClients> apiClientProvider,
      Provider<SessionStorage> sessionProvider,
      Provider<ContactRepository> contactProvider) {
    return new AccountRepositoryFactory(apiClientProvider, sessionProvider, contactProvider);
  }

  public static ProfilePhotoUploader newInstance(
      ServiceClients apiClient, SessionStorage sessionHandler, ContactRepository contactRepository1) {
    return new ProfilePhotoUploader(apiClient, sessionHandler, contactRepository1);
  }

  @Override
  public ProfilePhotoUploader get() {
    // Java evaluates arguments left to right, so the providers are asked in the order client,
    // session, contacts, and a new uploader is made on every call.
    return newInstance(
        apiClientProvider.get(), sessionProvider.get(), contactProvider.get());
  }
}
