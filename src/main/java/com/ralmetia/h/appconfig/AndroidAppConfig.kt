/*
 * Supplies the app's AppConfig values from Android resources and the package manager, reading them
 * again on every property access rather than caching them. The version lookups fall back to fixed
 * values when the package lookup fails or the version name is not three numbers.
 */
package com.ralmetia.h.appconfig

import android.app.Application
import android.content.pm.PackageManager
import com.ralmetia.util.ErrorReporter
import com.ralmetia.loans.client.s__54020.R

class AndroidAppConfig(private val application: Application) : AppConfig() {

    override val passcodeLength: Int
        get() = application.resources.getInteger(R.integer.passcode_length)

    override val primaryId: String
        get() = " ".trim()

    override val alternateId: String
        get() = " ".trim()

    override val appId: String
        get() = application.getString(R.string.app_id)

    override val appName: String
        get() = application.getString(R.string.app_name)

    /**
     * If the package info lookup throws NameNotFoundException, the error is printed and reported,
     * and 1 is returned.
     */
    override val versionCode: Int
        get() = try {
            application.packageManager.getPackageInfo(application.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ErrorReporter.report(e)
            1
        }

    override val versionName: String
        get() = try {
            // If versionName is null, !! throws, and the catch below turns that into "1"; "2.4.1"
            // passes through unchanged and "2.4" becomes "99.9.9".
            val version: String = application.packageManager.getPackageInfo(application.packageName, 0).versionName!!
            // Fall back when the version name is not 3 dot-delimited numbers.
            version.takeIf(this::isVersionNumeric)
                    ?: "99.9.9"
        } catch (e: Exception) {
            timber.log.Timber.w(e)
            "1"
        }

    /**
     * Each of the three parts must parse with toInt, so "1.2.3-rc" fails on "3-rc", while "1.-2.3"
     * passes because toInt accepts a sign.
     */
    private fun isVersionNumeric(s: String): Boolean {
        val split = s.split(".")
        return if (split.size == 3) {
            try {
                split.forEach(String::toInt)
                true
            } catch (e: NumberFormatException) {
                false
            }
        } else false
    }

    override
    val clientGuid: String
        get() = "YOUR_CLIENT_GUID"

    override val notConnectedMessage: String
        get() = application.getString(R.string.not_connected_message)
}
