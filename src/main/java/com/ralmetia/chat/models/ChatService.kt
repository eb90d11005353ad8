package com.ralmetia.chat.models

import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import io.reactivex.Flowable

/**
 * The chat websocket as seen through Scarlet: incoming messages, typing and the server's acknowledgements of sent messages as streams, outgoing messages
 * and typing indicators as single sends.
 */
interface ChatService {
    @Receive
    fun observeMessages(): Flowable<ReceivedMessage>

    @Receive
    fun observeTypingIndicators(): Flowable<TypingIndicator>

    @Receive
    fun observeAcknowledgements(): Flowable<Acknowledgement>

    @Send
    fun sendMessage(message: SentMessage): Boolean

    @Send
    fun sendTypingIndicator(indicator: TypingIndicator): Boolean
}
