/*
 * Consumer that discards each PushToken, for subscriptions that only need an error handler.
 */
package com.ralmetia.core.services

import com.ralmetia.device.PushToken
import io.reactivex.functions.Consumer

object NoOpConsumer: Consumer<PushToken> {
    override fun accept(value: PushToken) {
    }
}
