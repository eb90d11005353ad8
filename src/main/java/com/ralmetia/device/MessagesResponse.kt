/*
 * Builds a MessagesResponse either from a JSON body, through a Retrofit converter, or from an
 * Apollo push message records result. On the Apollo path the page cursor and next-page flag are
 * stored on the last message.
 */
package com.ralmetia.device

import com.apollographql.apollo.api.Response
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import org.json.JSONObject
import unnamed.PushMessageRecordsQuery

data class MessagesResponse(val messages: List<Message> = emptyList()) {

    companion object {
        private val PARSER: (JSONObject) -> MessagesResponse = { MessagesResponse(JsonUtils.getConvertedList<Message>(it, "conversations", Message.fromJson)) }

        val CONVERTER = RetrofitConverters.responseConverter(PARSER)

        /**
         * Any null along the user, service, fragment or data chain yields an empty
         * MessagesResponse instead of an error, and null items are dropped before mapping.
         */
        val MAPPER : (Response<PushMessageRecordsQuery.Data>) -> MessagesResponse = { response ->
            val pushMessageRecords = response?.data?.user?.pushMessageRecordService?.let {
                it.fragments?.pushMessageRecordList?.let {
                    val records = it.data?.items?.filterNotNull()?.map {
                        Message.fromNode(it)
                    } ?: emptyList()
                    val pageInfo = it.data?.pageInfo?.fragments?.pushMessageRecordMetaData

                    MessagesResponse(records).let {
                        it.messages.apply {
                            // With no records, lastOrNull is null, so the paging info is
                            // discarded.
                            lastOrNull()?.apply {
                                cursor = pageInfo?.cursor
                                hasNextPage = pageInfo?.hasNextPage
                            }
                        }
                        it
                    }
                }
            } ?: MessagesResponse()
            pushMessageRecords
        }
    }
}
