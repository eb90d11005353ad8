/*
 * Fills seven UnifiedShareFlowViewModel fields, one per method: contact sharer, application, photo
 * uploader, profile loader, ContactsRepository, service clients and user permissions. Each method
 * is a plain assignment, so they may run in any order, and a null argument simply leaves the field
 * null.
 */
package com.ralmetia.sharing;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.sharing.ContactSharer;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.contact.sharing.ProfilePhotoUploader;
import com.ralmetia.contacts2.ContactsRepository;

public final class ParticipantFieldInjectorAll {
    public static void injectContactUtils(UnifiedShareFlowViewModel instance,
            ContactSharer contactSharer) {
        instance.contactUtils = contactSharer;
    }

    public static void injectGlobalApp(UnifiedShareFlowViewModel instance,
            GlobalApplication application) {
        instance.globalApp = application;
    }

    public static void injectImageUploadUtils(UnifiedShareFlowViewModel instance,
            ProfilePhotoUploader profileImageUploader) {
        instance.imageUploadUtils = profileImageUploader;
    }

    public static void injectLoProfileProvider(UnifiedShareFlowViewModel instance,
            ProfileLoader contactDisplay) {
        instance.loProfileProvider = contactDisplay;
    }

    /**
     * A ContactsRepository, the type that ProviderFactory produces, is stored under
     * phoneContactsPuller.
     */
    public static void injectPhoneContactsPuller(UnifiedShareFlowViewModel instance,
            ContactsRepository phoneContactsPuller) {
        instance.phoneContactsPuller = phoneContactsPuller;
    }

    /**
     * The service clients, passed as snsServiceUtils, end up in snServiceProvider.
     */
    public static void injectSnServiceProvider(UnifiedShareFlowViewModel instance,
            ServiceClients snsServiceUtils) {
        instance.snServiceProvider = snsServiceUtils;
    }

    public static void injectUserPermissions(UnifiedShareFlowViewModel instance,
            UserPermissions userPermissions) {
        instance.userPermissions = userPermissions;
    }
}
