package unnamed

import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.models.ChannelInfo
import com.ralmetia.chat.models.ChannelMember
import com.ralmetia.chat.models.ChannelSummary
import fragment.ContactsAdapter
import java.util.Date

/**
 * A suggested chat contact: the channel's first listed user, mapped as in ChatMappers.toUser.
 * A node without users gives null.
 */
fun ContactsAdapter.Node.toChannelMember(): ChannelMember? {
    return this.users?.firstOrNull()?.let {
        ChannelMember(0, it.userId, it.firstName, it.lastName, null,
                it.photoUrl ?: "", it.isOnline, it.phone ?: "", it.role ?: "")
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
