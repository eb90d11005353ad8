/*
 * For requests to localhost or the service.example and preview.example domains, adds a group_id
 * query parameter, identifying headers and any stored session and two-factor tokens. For every
 * response it records the status code. On a 401 outside logout paths, it reads a copy of the body
 * and notifies logged-out listeners when the body mentions Bad Token.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.ralmetia.network

import android.os.Build

import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionListenerRegistry
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.util.ErrorReporter
import com.ralmetia.util.ObjectUtils

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Interceptor

/**
 * An interceptor that will attach user session information to the server request and handle the server response.
 */
class SessionInterceptor(
        private val application: GlobalApplication,
        private val sessionStorage: SessionStorage,
        private val sessionChanges: SessionListenerRegistry,
        private val prefs: SettingsStore
) : Interceptor {

    private fun isApiHost(host: String): Boolean {
        return host == "localhost" ||
                isSameOrSubdomain(host, "service.example") ||
                isSameOrSubdomain(host, "preview.example")
    }

    /**
     * Matches the domain itself or any subdomain, ignoring case: api.service.example matches,
     * while xservice.example does not because the leading dot is required.
     */
    private fun isSameOrSubdomain(host: String, domain: String): Boolean {
        return host.equals(domain, ignoreCase = true) ||
                host.endsWith(".$domain", ignoreCase = true)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val authenticatedRequest = chain.request().newBuilder()
        var url =  chain.request().url()

        if (isApiHost(url.host())) {
            // Skips the parameter when the raw query already contains group_id anywhere; a null
            // query also gets it added.
            if (url.query()?.contains("group_id") != true) {
                url = url
                        .newBuilder()
                        .addQueryParameter("group_id", application.appConfig.resolvedId)
                        .build()
                // The builder's url must be set because url was rebuilt; the later 401 check also
                // uses this rebuilt url.
                authenticatedRequest.url(url)
            }

            ErrorReporter.breadcrumb(url.toString(), "Request URL")

            authenticatedRequest.addHeader("User-Agent", "Android/v" + application.appConfig.versionName + "/" + application.appConfig.appId)
            authenticatedRequest.addHeader("sn-app-version", application.appConfig.versionName)
            authenticatedRequest.addHeader("sn-device-type", ObjectUtils.getSafeDeviceName())
            authenticatedRequest.addHeader("sn-device-os", "android")
            authenticatedRequest.addHeader("sn-device-os-version", Build.VERSION.RELEASE)
            authenticatedRequest.addHeader("sn-group-id", application.appConfig.resolvedId)
            authenticatedRequest.addHeader("sn-unique-app-id", "UNIQUE_APP_ID")

            // Tokens are added only when non-blank, so a logged-out session sends no Authorization
            // header.
            val token = sessionStorage.getString("token");
            if (!token.isNullOrBlank()) {
                authenticatedRequest.addHeader("Authorization", "Token token=$token")
            }
            val twoFactorToken = prefs.getStringOrDefault(PrefKey.TWO_FACTOR_AUTH_TOKEN)
            if (!twoFactorToken.isNullOrBlank()) {
                authenticatedRequest.addHeader("sn-two-factor-auth-token", twoFactorToken)
            }
        }

        val response = chain.proceed(authenticatedRequest.build())

        ErrorReporter.breadcrumb(response.code().toString(), "Response Code")

        // Applies to every host, not only API hosts; paths containing logout are excluded.
        if (response.code() == 401 && !url.encodedPath().contains("logout")) {
            val source = response.body()?.source()
            // Asks the source to buffer the whole body, then reads from a clone of that buffer so
            // the caller can still read the body unchanged.
            source?.request(Long.MAX_VALUE)
            val buffer = source?.buffer()
            val responseBody = buffer?.clone()?.readString(Charset.forName("UTF-8")) ?: ""
            if (responseBody.contains("Bad Token")) {
                sessionChanges.notifyLoggedOut()
            }
        }
        return response
    }
}
