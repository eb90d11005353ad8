/*
 * Sends a request body's bytes through a ProgressOutputStream into the network sink, so upload
 * progress is published under the identifier; length and type come from the wrapped body.
 */
package com.ralmetia.dispatch

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.buffer
import okio.sink

class ProgressRequestBody(private val identifier: String,
                          private val body: RequestBody,
                          private val stream: ProgressStream) : RequestBody() {

	@Throws(IOException::class)
	override fun contentLength(): Long {
		return body.contentLength()
	}

	override fun contentType(): MediaType? {
		return body.contentType()
	}

	@Throws(IOException::class)
	override fun writeTo(destination: BufferedSink) {
		destination
				.run {
					outputStream()
				}
				.run {
					ProgressOutputStream(identifier,
							this,
							stream,
							contentLength())
				}
				.run {
					// The final flush pushes the buffered bytes through the counter before writeTo
					// returns.
					sink()
				}
				.run {
					buffer()
				}
				.also { sink -> body.writeTo(sink) }
				.flush()
	}
}
