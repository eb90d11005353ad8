/*
 * Checks email and phone strings against Android's built-in patterns, and treats null or empty
 * input as invalid.
 */
package com.ralmetia.loans.client.util

import android.util.Patterns

object InputValidator {

    fun isValidEmail(email: String?): Boolean {
        return !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isValidPhone(phone: String?): Boolean {
        return !phone.isNullOrEmpty() && Patterns.PHONE.matcher(phone).matches()
    }
}
