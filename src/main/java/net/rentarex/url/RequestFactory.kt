/*
 * Declares one operation: producing an OkHttp Request.
 */
package net.rentarex.url

import okhttp3.Request

public interface RequestFactory {
    public fun createRequest(): Request
}
