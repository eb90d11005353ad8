/*
 * Holds the unread count, total count and a subtitle read from one object, all nullable except
 * __typename, and writes them back under the same keys.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class PushMessageRecordMetaData(
  val __typename: String,
  val unreadCount: Int?,
  val totalCount: Int?,
  val subtitle: String?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@PushMessageRecordMetaData.__typename)
    writer.writeInt(RESPONSE_FIELDS[1], this@PushMessageRecordMetaData.unreadCount)
    writer.writeInt(RESPONSE_FIELDS[2], this@PushMessageRecordMetaData.totalCount)
    writer.writeString(RESPONSE_FIELDS[3], this@PushMessageRecordMetaData.subtitle)
  }

  companion object {
    /**
     * Index i here is used by both the i-th write and the i-th read. unread_count maps to
     * unreadCount and total_count to totalCount.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forInt("unread_count", "unread_count", null, true, null),
      ResponseField.forInt("total_count", "total_count", null, true, null),
      ResponseField.forString("subtitle", "subtitle", null, true, null)
    )

    /**
     * Callers build this type with map(reader), not by invoking the companion as the other
     * fragments here do. It throws when __typename is missing.
     */
    fun map(reader: ResponseReader): PushMessageRecordMetaData = reader.run {
      PushMessageRecordMetaData(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        unreadCount = readInt(RESPONSE_FIELDS[1]),
        totalCount = readInt(RESPONSE_FIELDS[2]),
        subtitle = readString(RESPONSE_FIELDS[3])
      )
    }
  }
}
