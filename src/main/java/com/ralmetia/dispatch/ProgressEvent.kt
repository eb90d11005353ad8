/*
 * One progress sample for ProgressStream subscribers: identifier, total and transferred byte
 * counts and a direction, with getPercent giving a whole percentage.
 */
package com.ralmetia.dispatch

import androidx.annotation.IntDef

data class ProgressEvent(val progressIdentifier: String,
                         private val contentLength: Long,
                         private val bytesRead: Long,
                         @Direction val direction: Int) {

	@IntDef(RESPONSE, REQUEST)
	@Retention(AnnotationRetention.SOURCE)
	annotation class Direction

	/**
	 * Returns 0 when the length is unknown (negative) or zero.
	 */
	fun getPercent(): Int {
		if (contentLength <= 0) return 0
		// For example, 50 of 200 bytes gives 50 / 2.0 = 25, and any fraction is truncated.
		return (bytesRead / (contentLength / 100.0f)).toInt()
	}

	companion object {
		const val RESPONSE: Int = 1
		const val REQUEST: Int = 0
	}
}
