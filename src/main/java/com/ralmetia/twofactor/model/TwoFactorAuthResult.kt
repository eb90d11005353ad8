package com.ralmetia.twofactor.model

/**
 * Answer to a two-factor code: the token to send with later requests, and whether the phone number
 * still has to be verified ([required], with the [phone] on file).
 */
data class TwoFactorAuthResult(val token: String? = null, val required: Boolean = false, val phone: String? = null)
