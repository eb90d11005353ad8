/*
 * Supplies an OkHttp GET request for the URL given at construction. An invalid URL throws when the
 * request is built.
 */
package net.rentarex.url

import okhttp3.Request

public class UrlRequestFactory (
    private val url: String
) : RequestFactory {
    override fun createRequest(): Request {
        return Request.Builder()
            .url(this.url)
            .build()
    }
}
