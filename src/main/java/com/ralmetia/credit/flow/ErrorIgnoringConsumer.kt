/*
 * Drops any error from the loan lookup so it ends silently.
 */
package com.ralmetia.credit.flow

import io.reactivex.functions.Consumer

internal object ErrorIgnoringConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        // ignore
    }

}
