package com.ralmetia.auth.model

/**
 * The two-factor methods the server offers (for example SMS or email), in display order.
 */
data class AuthMethods(val methods: List<AuthMethod> = emptyList()) {

    data class AuthMethod(val label: String = "", val type: String = "")

    /** The method shown at [index], or null when there is none. */
    fun getMethod(index: Int): AuthMethod? = methods.getOrNull(index)
}
