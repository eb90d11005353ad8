package com.ralmetia.chat.models

/**
 * A channel together with its members, as cached and shown in the chat list.
 */
data class ChannelSummary(
    val channel: ChannelInfo,
    val members: List<ChannelMember>
) {
    /**
     * The summary after [message] arrived in this channel: newest preview text and time, marked
     * unread if asked. Returns null for a message of another channel.
     */
    fun applyMessage(message: ChatMessage, incrementUnread: Boolean): ChannelSummary? {
        if (message.channelGuid != channel.guid) return null
        val updated = channel.copy(
            unread = channel.unread || incrementUnread,
            previewText = message.storedPreviewText.ifEmpty { message.text },
            updatedAt = message.date,
            lastFailedMessage = if (message.isFailed) message.date else channel.lastFailedMessage
        )
        return copy(channel = updated)
    }
}
