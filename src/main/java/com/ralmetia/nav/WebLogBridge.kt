/*
 * Exposes log and logEvent to WebView JavaScript. Each runs through runSafely, which reports any
 * exception to the injected tracker and prints it instead of throwing it back to the caller.
 */
package com.ralmetia.nav

import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import javax.inject.Inject

open class WebLogBridge {

	@Inject lateinit var logUtils: AnalyticsTracker

	init {
		// Injecting in init means logUtils is assigned before any bridge method can be called.
		GlobalApplication.appComponent.inject(this)
	}

	fun runSafely(execute: () -> Unit) {
		try {
			execute()
		} catch (e: Exception) {
			logUtils.logError(e)
			e.printStackTrace()
		}
	}

	@android.webkit.JavascriptInterface
	fun log(message: String) {
		runSafely {
			timber.log.Timber.d(message)
		}
	}

	@android.webkit.JavascriptInterface
	fun logEvent(message: String) {
		runSafely {
			logUtils.logEvent(message)
		}
	}

}
