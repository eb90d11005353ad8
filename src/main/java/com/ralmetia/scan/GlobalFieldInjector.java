/*
 * Writes two DocRequestViewModel fields: the profile loader into loProfileProvider and the service
 * clients into snServiceProvider. Each setter only assigns, so they can run in any order.
 */
package com.ralmetia.scan;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.contact.sharing.ProfileLoader;

public final class GlobalFieldInjector {
     public static void injectLoProfileProvider(DocRequestViewModel instance, ProfileLoader profileLoader) {
          instance.loProfileProvider = profileLoader;
     }

     public static void injectSnServiceProvider(DocRequestViewModel instance,
             ServiceClients serviceClients) {
          instance.snServiceProvider = serviceClients;
     }
}
