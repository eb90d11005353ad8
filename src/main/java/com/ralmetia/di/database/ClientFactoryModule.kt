/*
 * Builds a new ProfileLoader from six collaborators that the caller supplies, passing them
 * unchanged and in the same order to its constructor.
 */
package com.ralmetia.di.database

import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.contact.serialization.ProfileCache
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.util.PicassoImageLoader

open class ClientFactoryModule {

    open fun provideClient(
        application: GlobalApplication,
        prefs: SettingsStore,
        sessionStorage: SessionStorage,
        picassoUtils: PicassoImageLoader,
        serviceProvider: ServiceClients,
        profileCache: ProfileCache
    ): ProfileLoader {
        // The module keeps no state, so each call makes a separate loader; reusing one is up to
        // whoever holds the result.
        return ProfileLoader(application, prefs, sessionStorage, picassoUtils, serviceProvider, profileCache)
    }
}
