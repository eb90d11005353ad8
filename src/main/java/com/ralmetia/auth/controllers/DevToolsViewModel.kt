/*
 * Exposes the session's feature flag names as an observable list of strings, filled on demand from
 * SessionFields.
 */
package com.ralmetia.auth.controllers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.util.safeSetValue
import com.ralmetia.auth.models.SessionFields
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.core.data.SettingsStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DevToolsViewModel(app: Application) : SNBaseViewModel(app) {
    init {
        GlobalApplication.appComponent.inject(this)
    }

    lateinit var dataStore: SettingsStore
    lateinit var sessionHelper: SessionStorage
    private val mutableFeatureFlags: MutableLiveData<List<String>> = MutableLiveData()
    val featureFlags: LiveData<List<String>> = mutableFeatureFlags

    /**
     * This is a suspend function, so it must be called from a coroutine. It switches to the
     * Default dispatcher and, inside tryLaunch, posts whatever SessionFields.featureFlags()
     * returns.
     */
    suspend fun getFeatureFlags() = withContext(Dispatchers.Default) {
        tryLaunch {
            mutableFeatureFlags.safeSetValue(SessionFields.featureFlags())
        }
    }
}
