/*
 * Loads a profile by code, trying the memory cache, then the disk cache, then the network, and
 * returns the first one found unless networkOnly is set. A network result refreshes both caches,
 * the saved state preference and the session feature map, and starts preloading the profile's
 * images. Results are delivered on the Android main thread.
 */
package com.ralmetia.contact.sharing

import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contact.serialization.ProfileCache
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.core.exceptions.NotConnectedException
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.maybeOf
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class ProfileLoader(private val application: GlobalApplication, private val prefs: SettingsStore,
                         private val sessionStorage: SessionStorage, private val picassoUtils: PicassoImageLoader,
                         private val serviceProvider: ServiceClients, private val profileCache: ProfileCache) {

    /**
     * Runs as soon as loadProfile is called, so connectivity and token are checked at that point.
     * When offline, the NotConnectedException is only seen if both caches miss, because concat
     * subscribes to the network source last. Without a token, the profile is requested by code.
     * With a token, the current profile is requested and the code is not sent. In both cases the
     * activation code falls back to "" when the setting is null.
     */
    @Throws(Exception::class)
    private fun requestFromNetwork(code: String): Maybe<LoProfile> {
        if (!application.isConnected) {
            return Maybe.error(NotConnectedException())
        } else if (!sessionStorage.hasToken()) {
            return serviceProvider.service.requestProfileByCode(code, null, application.userInfo.firstName, application.userInfo.lastName, application.userInfo.phone, application.userInfo.email, prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE)?: "", false)
        } else {
            return serviceProvider.service.requestCurrentProfile(null, application.userInfo.firstName, application.userInfo.lastName, application.userInfo.phone, application.userInfo.email, prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE)?: "", false)
        }
    }

    open fun loadProfile(inputCode: String, networkOnly: Boolean): Maybe<LoProfile> {
        // An empty code means the current user's profile, looked up under the device ID.
        val code = if (inputCode.isEmpty()) prefs.getDeviceId() else inputCode
        val memLookup = maybeOf(profileCache.getFromMemory(code))

        // The disk read runs asynchronously, and a hit is also stored in the memory cache.
        val disk = RxSchedulers.maybeAsync<LoProfile> {
            val profile = profileCache.loadFromDisk(code)
            if (profile != null) {
                it.onSuccess(profile)
            } else {
                it.onComplete()
            }
        }.doOnSuccess {
            profileCache[code] = it
        }

        val networkLookup = requestFromNetwork(code)
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                // Only update the global profile update timestamp if we set the current users profile
                if (code == prefs.getDeviceId()) {
                    prefs.setLong(TimestampSetting.LAST_PROFILE_UPDATE, System.currentTimeMillis())
                }
                profileCache[code] = it
                profileCache.save(code, it)
                prefs.putOrClearString(PrefKey.DEFAULT_LO_STATE, it.state)
                sessionStorage.setFeatures(it.toFeatureMap())

                // Preload the profile's images
                picassoUtils.preloadLoanImages(it).subscribe(
                    { },
                    { e -> e.printStackTrace() }
                )
            }

        // firstElement stops at the first source that emits, so the network is queried only when
        // both the memory and disk lookups complete empty.
        val response = (if (!networkOnly) Maybe.concat(memLookup, disk, networkLookup).firstElement() else networkLookup)
            .observeOn(AndroidSchedulers.mainThread())

        return response
    }

    /** The current profile as a stream, for callers that take the first one. */
    fun getProfile(networkOnly: Boolean): io.reactivex.Observable<LoProfile> = loadCurrentProfile(networkOnly).toObservable()

    /**
     * Uses the device ID as the cache and lookup key.
     */
    open fun loadCurrentProfile(networkOnly: Boolean): Maybe<LoProfile> {
        return loadProfile(prefs.getDeviceId(), networkOnly)
    }
}
