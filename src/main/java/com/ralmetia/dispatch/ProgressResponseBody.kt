/*
 * Wraps a response body so reading it goes through ProgressSource, which publishes a RESPONSE
 * ProgressEvent with the running total; length and type come from the wrapped body.
 */
package com.ralmetia.dispatch

import java.io.IOException

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.BufferedSource
import okio.Buffer
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(private val identifier: String,
                           private val body: ResponseBody,
                           private val stream: ProgressStream) : ResponseBody() {

	private var cachedSource: BufferedSource? = null

	override fun contentLength(): Long {
		return body.contentLength()
	}

	override fun contentType(): MediaType? {
		return body.contentType()
	}

	override fun source(): BufferedSource {
		// Built once and cached, so repeated source() calls share one buffer and one running
		// total.
		if (null == cachedSource) {
			cachedSource = body.source()
					.run {
						ProgressSource(this)
					}
					.run {
						buffer()
					}
		}
		return cachedSource!!
	}

	private inner class ProgressSource(delegate: Source) : ForwardingSource(delegate) {

		private var totalRead: Long = 0

		init {
			// Publishes a 0-byte event as soon as the source is created.
			notifyProgress()
		}

		private fun notifyProgress() {
			stream.publish(ProgressEvent(identifier,
					contentLength(),
					totalRead,
					ProgressEvent.RESPONSE))
		}

		@Throws(IOException::class)
		override fun read(sink: Buffer, byteCount: Long): Long {
			val bytesRead = super.read(sink, byteCount)

			if (bytesRead != -1L) {
				totalRead += bytesRead
			}
			// Also publishes at end of stream (-1) with the total unchanged.
			notifyProgress()

			return bytesRead
		}
	}
}
