package com.ralmetia.dispatch

import androidx.annotation.IntDef

/**
 * One progress sample; only the identifier and direction are exposed, so callers read progress
 * through getPercent.
 */
data class ProgressEvent(val progressIdentifier: String,
                         private val contentLength: Long,
                         private val bytesRead: Long,
                         @Direction val direction: Int) {

	@IntDef(RESPONSE, REQUEST)
	@Retention(AnnotationRetention.SOURCE)
	annotation class Direction

	/**
	 * Can exceed 100 or go negative when the length is unknown, and a zero length yields a float
	 * division by zero before the cast.
	 */
	fun getPercent(): Int {
		return (bytesRead / (contentLength / 100.0f)).toInt()
	}

	companion object {
		const val RESPONSE: Int = 1
		const val REQUEST: Int = 0
	}
}
