/*
 * Turns channel and user records from three GraphQL result shapes (the channel list query, the
 * single channel query and the create-or-update mutation) into the app's ChannelInfo,
 * ChannelSummary and ChannelMember models, and does the same for users from a HermesResponse
 * payload. Each toChannelSummary first builds the ChannelInfo with the matching toChannel, then
 * maps the channel's users with the matching toUser. Every toChannel reads the channel's latest
 * failed date from ChatDao by channel key, so a DAO must be passed in.
 */
package unnamed

import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.models.ChannelInfo
import com.ralmetia.chat.models.ChannelMember
import com.ralmetia.chat.models.ChannelSummary
import unnamed.CreateOrUpdateChannelMutation as ChannelMutation
import unnamed.GetChannelQuery as ChannelQuery
import unnamed.GetChannelsQuery as ChannelsQuery
import java.util.Date

// Missing dates fall back to the epoch.
fun ChannelsQuery.Channel.toChannel(chatDAO: ChatDao): ChannelInfo {
    // Null name and description become empty strings, and the failed date is looked up by key, not
    // by the converted id.
    return ChannelInfo(this.id.toInt(), this.key,
            this.name ?: "", this.type, this.description ?: "",
            this.updatedAt ?: Date(0), chatDAO.getLatestFailedDate(this.key) ?: Date(0))
}


fun ChannelQuery.Channel.toChannel(chatDAO: ChatDao): ChannelInfo {
    return ChannelInfo(this.id.toInt(), this.key,
            this.name ?: "", this.type, this.description ?: "",
            this.updatedAt ?: Date(0), chatDAO.getLatestFailedDate(this.key) ?: Date(0))
}

fun ChannelMutation.Channel.toChannel(chatDAO: ChatDao): ChannelInfo {
    return ChannelInfo(this.id.toInt(), this.key,
            this.name ?: "", this.type, this.description ?: "",
            this.updatedAt ?: Date(0), chatDAO.getLatestFailedDate(this.key) ?: Date(0))
}

fun ChannelsQuery.Channel.toChannelSummary(chatDAO: ChatDao): ChannelSummary {
    val channel = this.toChannel(chatDAO)
    // A null users list gives an empty member list, so a channel with users = null yields
    // ChannelSummary(channel, []).
    val users = this.users?.map { it.toUser() } ?: listOf()
    return ChannelSummary(channel, users)
}

fun ChannelQuery.Channel.toChannelSummary(chatDAO: ChatDao): ChannelSummary {
    val channel = this.toChannel(chatDAO)
    val users = this.users?.map { it.toUser() } ?: listOf()
    return ChannelSummary(channel, users)
}

fun ChannelMutation.Channel.toChannelSummary(chatDAO: ChatDao): ChannelSummary {
    val channel = this.toChannel(chatDAO)
    val users = this.users?.map { it.toUser() } ?: listOf()
    return ChannelSummary(channel, users)
}

/**
 * The first argument is always 0 and the fifth always null here, and a null photoUrl, phone or
 * role becomes an empty string.
 */
fun ChannelsQuery.User.toUser(): ChannelMember {
    return ChannelMember(0, this.userId, this.firstName, this.lastName,
            null, this.photoUrl ?: "", this.isOnline, this.phone ?: "", this.role ?: "")
}

fun ChannelQuery.User.toUser(): ChannelMember {
    return ChannelMember(0, this.userId, this.firstName, this.lastName,
            null, this.photoUrl ?: "", this.isOnline, this.phone ?: "", this.role ?: "")
}

fun ChannelMutation.User.toUser(): ChannelMember {
    return ChannelMember(0, this.userId, this.firstName, this.lastName, null,
            this.photoUrl ?: "", this.isOnline, this.phone ?: "", this.role ?: "")
}

/**
 * Unlike the three GraphQL user mappers, this one passes the payload's email as the fifth
 * argument.
 */
fun HermesResponse.Payload.User.toUser(): ChannelMember {
    return ChannelMember(0, this.userId, this.firstName, this.lastName, this.email,
            this.photoUrl ?: "", this.isOnline, this.phone ?: "", this.role ?: "")
}
