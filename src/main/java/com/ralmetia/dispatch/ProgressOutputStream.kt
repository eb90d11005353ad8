/*
 * Wraps an output stream so each write is passed on to it. When the length is known, each write
 * then adds to a running byte total and publishes a REQUEST ProgressEvent with that total.
 */
package com.ralmetia.dispatch

import java.io.IOException
import java.io.OutputStream

class ProgressOutputStream(private val identifier: String,
                           private val out: OutputStream?,
                           private val progressStream: ProgressStream,
                           private val length: Long) : OutputStream() {

	/**
	 * Running total across all writes on this instance; nothing resets it.
	 */
	private var bytesWritten: Long = 0

	private fun notifyProgress() {
		progressStream.publish(ProgressEvent(identifier,
				length,
				bytesWritten,
				ProgressEvent.REQUEST))
	}

	@Throws(IOException::class)
	override fun close() {
		out?.close()
	}

	@Throws(IOException::class)
	override fun flush() {
		out?.flush()
	}

	@Throws(IOException::class)
	override fun write(buffer: ByteArray, offset: Int, count: Int) {
		out?.write(buffer, offset, count)

		// -1 = unknown content length
		if (length < 0) {
			return
		}

		val bufferCount = buffer.size
		// Adds count, capped at the array's size; offset is not considered.
		bytesWritten += (if (count < bufferCount) count else bufferCount).toLong()
		notifyProgress()
	}

	@Throws(IOException::class)
	override fun write(oneByte: Int) {
		out?.write(oneByte)

		// -1 = unknown content length
		if (length < 0) {
			return
		}

		bytesWritten++
		notifyProgress()
	}
}
