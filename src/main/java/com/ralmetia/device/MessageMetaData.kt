/*
 * Holds mutable unread and total counts with a subtitle string.
 */
package com.ralmetia.device

data class MessageMetaData(
    var unreadCount: Int,
    var totalCount: Int,
    var subtitle: String
)
