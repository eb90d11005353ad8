/*
 * Builds an explicit Intent for the activity class a subclass supplies and starts it from the
 * given context; when the class is null the intent is null and launch does nothing.
 */
package com.ralmetia.nav

import android.app.Activity
import android.content.Context
import android.content.Intent

abstract class BaseActivityLauncher {

	abstract fun getActivityClass(): Class<out Activity>?

	fun createIntent(context: Context): Intent? {
		return getActivityClass()?.let { cls ->
			Intent(context, cls)
		}
	}

	open fun launch(context: Context) {
		val intent = createIntent(context)
		if (intent != null) {
			context.startActivity(intent)
		}
	}

}
