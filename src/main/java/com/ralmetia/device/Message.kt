/*
 * Models a message built either from a JSON object or from a push-record node. Both factories
 * leave encryptedMessage empty and isSeen false, then set the mutable message text after
 * construction. equals and hashCode are written out by hand so that the byte array compares by
 * content and message takes part; title, cursor and hasNextPage are left out of both.
 */
package com.ralmetia.device

import app.contact.PushMessageRecordList
import com.facebook.crypto.Entity
import com.ralmetia.util.JsonUtils
import java.text.DateFormat
import java.util.Date
import org.json.JSONObject

data class Message(
    var messageId: Long = 0,
    val serverMessageId: String,
    val encryptedMessage: ByteArray,
    val action: String,
    val origin: String,
    val detail: String,
    var isRead: Boolean,
    val isSeen: Boolean,
    val createdAt: Date?,
    val source: MessageSource?,
    val title: String = "res:new_notification",
    var cursor: String? = null,
    var hasNextPage: Boolean? = null
) {

    /**
     * Declared in the body rather than the constructor, so the generated copy and toString skip
     * it; both factories fill it in their apply block.
     */
    var message: String = ""

    companion object {

        val messageDb = Entity("MESSAGE_DB")

        /**
         * Runs once during companion initialization, in declaration order: after messageDb and
         * before the two factory lambdas are assigned.
         */
        init {
            // the returned format is not kept
            DateFormat.getDateInstance()
        }

        /**
         * Reads id, action, origin, detail and message as strings, client_read_msg as a boolean
         * defaulting to false, created_at as a date, and the nested from object through
         * MessageSource.fromJson; messageId stays 0 and title keeps its default.
         */
        val fromJson: (JSONObject) -> Message = { o ->
            Message(
                serverMessageId = JsonUtils.getString(o, "id"),
                encryptedMessage = ByteArray(0),
                action = JsonUtils.getString(o, "action"),
                origin = JsonUtils.getString(o, "origin"),
                detail = JsonUtils.getString(o, "detail"),
                isRead = JsonUtils.getBoolean(o, "client_read_msg", false),
                isSeen = false,
                createdAt = JsonUtils.getDate(o, "created_at"),
                source = JsonUtils.getObject(o, "from", MessageSource.fromJson)
            ).apply {
                message = JsonUtils.getString(o, "message")
            }
        }

        /**
         * Null actionType or detail become empty strings, origin is always empty, a null fromUser
         * gives a null source through MessageSource.fromNode, and title comes from effectiveTitle
         * instead of the default.
         */
        val fromNode: (PushMessageRecordList.Node) -> Message = { n ->
            val details = n.record.details
            Message(
                serverMessageId = details.id,
                encryptedMessage = ByteArray(0),
                action = details.actionType ?: "",
                origin = "",
                detail = details.detail ?: "",
                isRead = details.markedAsRead,
                isSeen = false,
                createdAt = details.createdAt,
                source = MessageSource.fromNode(details.fromUser),
                title = details.effectiveTitle
            ).apply {
                message = details.message
            }
        }
    }

    /**
     * Compares message and every constructor field except title, cursor and hasNextPage.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Message) return false

        if (messageId != other.messageId) return false
        if (serverMessageId != other.serverMessageId) return false
        // Arrays otherwise compare by identity, so two equal-content byte arrays would make
        // otherwise identical messages unequal.
        if (!encryptedMessage.contentEquals(other.encryptedMessage)) return false
        if (action != other.action) return false
        if (origin != other.origin) return false
        if (detail != other.detail) return false
        if (isRead != other.isRead) return false
        if (isSeen != other.isSeen) return false
        if (createdAt != other.createdAt) return false
        if (source != other.source) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Uses the same fields in the same order as equals, so equal messages hash equally; a null
     * createdAt or source contributes 0.
     */
    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + serverMessageId.hashCode()
        result = 31 * result + encryptedMessage.contentHashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + origin.hashCode()
        result = 31 * result + detail.hashCode()
        result = 31 * result + isRead.hashCode()
        result = 31 * result + isSeen.hashCode()
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + message.hashCode()
        return result
    }

    /**
     * For view_milestones, view_loan_app or view_documents a non-blank action is enough; any other
     * action also needs a non-blank detail. For example, view_documents with an empty detail is
     * displayable, while any other action with an empty detail is not.
     */
    val hasDisplayableContent: Boolean
        get() = when (action in arrayOf("view_milestones", "view_loan_app", "view_documents")) {
            true -> action.isNotBlank()
            else -> action.isNotBlank() && detail.isNotBlank()
        }

}
