/*
 * Holds a sync record with a state string and two ISO-8601 timestamps. The companion's map
 * function reads it from a ResponseReader, and marshaller writes it back. Both sides walk
 * RESPONSE_FIELDS by index, and entries 2 and 3 are cast to CustomTypeField, so they must stay
 * forCustomType entries or the cast throws ClassCastException. There is no FRAGMENT_DEFINITION,
 * and the reader entry point is named map rather than invoke.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class HermesSyncFragment(
  val __typename: String,
  val state: String?,
  val createdAt: java.util.Date?,
  val updatedAt: java.util.Date?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@HermesSyncFragment.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@HermesSyncFragment.state)
    writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@HermesSyncFragment.createdAt)
    writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@HermesSyncFragment.updatedAt)
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("state", "state", null, true, null),
      ResponseField.forCustomType("createdAt", "createdAt", null, true, CustomType.ISO8601DATETIME, null),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, true, CustomType.ISO8601DATETIME, null)
    )

    /**
     * Only __typename is forced non-null with !!, which throws if the response lacks it; state and
     * both dates stay null when absent.
     */
    fun map(reader: ResponseReader): HermesSyncFragment = reader.run {
      HermesSyncFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        state = readString(RESPONSE_FIELDS[1]),
        createdAt = readCustomType<java.util.Date>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
        updatedAt = readCustomType<java.util.Date>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
      )
    }
  }
}
