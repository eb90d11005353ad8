/*
 * Passes messages to UiUtils toast helpers using the held application: toastShortText for plain
 * text and the config's displayText, toastLongText for errors.
 */
package com.ralmetia.nav

import com.ralmetia.GlobalApplication
import com.ralmetia.util.UiUtils

class AppLogger(
	private val application: GlobalApplication
) {

	fun showToast(message: String) {
		UiUtils.toastShortText(application, message)
	}

	fun showErrorToast(message: String) {
		UiUtils.toastLongText(application, message)
	}

	fun showAppInfo() {
		UiUtils.toastShortText(application, application.appConfig.displayText())
	}


}
