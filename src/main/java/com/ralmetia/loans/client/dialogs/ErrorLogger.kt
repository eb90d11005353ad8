/*
 * Function object that sends any throwable to Timber at error level.
 */
package com.ralmetia.loans.client.dialogs

import timber.log.Timber

internal object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}
