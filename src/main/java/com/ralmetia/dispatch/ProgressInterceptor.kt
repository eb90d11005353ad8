@file:Suppress("DEPRECATION_ERROR")

package com.ralmetia.dispatch

import java.io.IOException

import okhttp3.Interceptor

class ProgressInterceptor(private val stream: ProgressStream) : Interceptor {

	private fun isStreamable(response: okhttp3.Response): Boolean {
		// TODO support all types
		return STREAMABLE_TYPES.contains(response.header("content-type", ""))
	}

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
		var request = chain.request()

		// TODO use the query string and only add the request body if it's a POST

		// TODO remove all magic values
		// TODO add support for a query string param
		val progressIdentifier = request.header("sn-progress-identifier")
		// Only requests tagged with a non-blank progress header are tracked; others pass through
		// unchanged.
		if (!progressIdentifier.isNullOrBlank()) {
			// Bodyless requests such as GET keep their original request, so only the response can
			// report progress.
			request.body()?.run {
				val progressBody = ProgressRequestBody(progressIdentifier,
						this,
						stream)
				request = request.newBuilder()
						.method(request.method(), progressBody)
						.build()
			}
		}

		var response = chain.proceed(request)
		// The response is wrapped only for exact content-type matches, so a type carrying
		// parameters like a charset is not tracked.
		if (!progressIdentifier.isNullOrBlank() && isStreamable(response)) {
			response.body()?.run {
				response = response.newBuilder()
						.body(ProgressResponseBody(progressIdentifier, this, stream))
						.build()
			}
		}
		return response
	}

	companion object {
		/**
		 * Matched against the whole header value, so the comparison is exact and case-sensitive.
		 */
		private val STREAMABLE_TYPES = setOf("application/octet-stream", "application/pdf")
	}
}
