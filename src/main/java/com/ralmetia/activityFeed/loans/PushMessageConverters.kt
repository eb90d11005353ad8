/*
 * Reads paging metadata and read message ids out of push-message query and mutation responses.
 * Both functions are generic over the response type and branch at runtime on the concrete Data
 * class. The four operations expose the same pushMessageRecordMetaData fragment, each at a
 * different path. Unrecognised or null data yields default values instead of an error.
 */
package com.ralmetia.activityfeed.loans

import com.ralmetia.device.MessageMetaData
import com.apollographql.apollo.api.Response
import unnamed.MarkAllPushMessageRecordsAsReadMutation
import unnamed.MarkPushMessageRecordsAsReadMutation
import unnamed.PushMessageRecordMetaDataQuery
import unnamed.PushMessageRecordsQuery

fun <T> toMetaData(apolloResponse: Response<T>): MessageMetaData {
    // An unknown data type, or a null anywhere along the path, returns MessageMetaData(0, 0, "").
    val cursor = when(apolloResponse.data()) {
        is PushMessageRecordsQuery.Data -> (apolloResponse.data() as PushMessageRecordsQuery.Data).currentUser()?.pushMessageRecords()?.fragments()?.pushMessageRecordMetaData()
        is PushMessageRecordMetaDataQuery.Data -> (apolloResponse.data() as PushMessageRecordMetaDataQuery.Data).currentUser()?.pushMessageRecords()?.fragments()?.pushMessageRecordMetaData()
        is MarkPushMessageRecordsAsReadMutation.Data -> (apolloResponse.data() as MarkPushMessageRecordsAsReadMutation.Data).markPushMessageRecordsAsRead()?.pushMessageRecords()?.fragments()?.pushMessageRecordMetaData()
        is MarkAllPushMessageRecordsAsReadMutation.Data -> (apolloResponse.data() as MarkAllPushMessageRecordsAsReadMutation.Data).markAllPushMessageRecordsAsRead()?.pushMessageRecords()?.fragments()?.pushMessageRecordMetaData()
        else -> null
    } ?: return MessageMetaData(0, 0, "")
    val dataCount = cursor.dataCount()
    val pageCount = cursor.pageCount()
    // A null end cursor becomes an empty string.
    val endCursor = cursor.endCursor() ?: ""
    return MessageMetaData(dataCount, pageCount, endCursor)
}

fun <T> toMessageIdList(apolloResponse: Response<T>): List<String> {
    // Only the two mark-as-read mutations carry message ids, and null ids are filtered out. Any
    // other response type gives an empty list.
    return when(apolloResponse.data()) {
        is MarkPushMessageRecordsAsReadMutation.Data -> (apolloResponse.data() as MarkPushMessageRecordsAsReadMutation.Data).markPushMessageRecordsAsRead()?.messageIds()?.filterNotNull()
        is MarkAllPushMessageRecordsAsReadMutation.Data -> (apolloResponse.data() as MarkAllPushMessageRecordsAsReadMutation.Data).markAllPushMessageRecordsAsRead()?.messageIds()?.filterNotNull()
        else -> null
    } ?: emptyList()
}
