/*
 * Sends error-level Timber calls that carry a reportable throwable to ErrorReporter. Before each
 * report it attaches the device id, the stored activation code when one exists, and a local IP
 * address. The init block fills the injected SessionStorage and SettingsStore from the application
 * component, so that component must exist before plant builds the tree. Calls of any other
 * priority, or calls without a throwable, are dropped.
 */
package com.ralmetia.analytics.stats

import com.ralmetia.util.ExceptionUtils
import android.util.Log
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.util.ErrorReporter
import java.net.NetworkInterface
import java.net.SocketException
import javax.inject.Inject

class RemoteLogTree(private val application: GlobalApplication) : timber.log.Timber.Tree() {
    @Inject
    lateinit var authUtils: SessionStorage

    @Inject
    lateinit var prefs: SettingsStore

    init {
        GlobalApplication.appComponent.inject(this)
    }

    companion object {
        fun plant(application: GlobalApplication) {
            timber.log.Timber.plant(RemoteLogTree(application))
        }
    }

    /**
     * Returns the host address of the first non-loopback address across all interfaces, which may
     * be IPv4 or IPv6. It returns an empty string when no such address exists, when the interface
     * list is null or when a SocketException is thrown. It returns "not connected" when the
     * application reports no connection.
     */
    private fun getLocalIpAddress(): String {
        if (application.isConnected) {
            return try {
                val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
                while (interfaces.hasMoreElements()) {
                    val addrs = interfaces.nextElement().inetAddresses
                    while (addrs.hasMoreElements()) {
                        val addr = addrs.nextElement()
                        if (!addr.isLoopbackAddress) {
                            return addr.hostAddress ?: ""
                        }
                    }
                }
                ""
            } catch (e: SocketException) {
                ""
            }
        } else {
            return "not connected"
        }
    }

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        if (priority == Log.ERROR && throwable != null && !ExceptionUtils.isIgnorable(throwable)) {
            // If attaching this context throws, that exception is reported too, and the original
            // throwable is still reported afterwards.
            try {
                ErrorReporter.setUserId(prefs.getDeviceId())
                prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE)?.let { ErrorReporter.setCustomKey(it, "Installed Profile") }
                ErrorReporter.setCustomKey(getLocalIpAddress(), "ip_address")
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.report(e)
            }
            ErrorReporter.report(throwable)
        }
    }
}
