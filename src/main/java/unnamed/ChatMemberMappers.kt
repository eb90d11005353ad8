package unnamed

import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.models.ChannelInfo
import com.ralmetia.chat.models.ChannelMember
import com.ralmetia.chat.models.ChannelSummary
import fragment.ContactsAdapter
import java.util.Date

/**
 * The suggested chat contacts of a channel: its users other than the signed-in one ([myGuid]),
 * named by their first and last names. As in ChatMappers.toUser, the email field takes the phone
 * (the query asks no email); isMe is false for each.
 */
fun ContactsAdapter.Node.toChannelMembers(myGuid: String?): List<ChannelMember> {
    return this.users.orEmpty().filter { it.userId != myGuid }.map {
        ChannelMember(0, it.userId, it.firstName, it.lastName, "${it.firstName} ${it.lastName}".trim(),
                it.photoUrl ?: "", false, it.phone ?: "", it.role ?: "")
    }
}

/** Same mapping as the toChannelSummary versions in ChatMappers, for the checkRelationship channel. */
fun CheckRelationshipMutation.Channel.toRelationshipChannelSummary(chatDAO: ChatDao): ChannelSummary {
    val channel = ChannelInfo(this.id.toInt(), this.key,
            this.name ?: "", this.type, this.description ?: "",
            this.updatedAt ?: Date(0), chatDAO.getLatestFailedDate(this.key) ?: Date(0))
    val users = this.users?.map {
        ChannelMember(0, it.userId, it.firstName, it.lastName, null,
                it.photoUrl ?: "", it.isOnline, it.phone ?: "", it.role ?: "")
    } ?: listOf()
    return ChannelSummary(channel, users)
}
