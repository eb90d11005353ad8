/*
 * Represents a loan application record: invoke builds it from a ResponseReader and marshaller
 * writes it back, both driven by the index-ordered RESPONSE_FIELDS array. The seven fields mix
 * plain scalars with ID and ISO8601DATETIME custom scalars, which go through the reader's and
 * writer's custom type handling. Only __typename and guid are required; every other field may be
 * null.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanAppFragment(
  val __typename: String,
  val lastEmailSent: java.util.Date?,
  val progress: Int?,
  val bankId: String?,
  val guid: String,
  val id: String?,
  val submitted: Boolean?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanAppFragment.__typename)
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@LoanAppFragment.lastEmailSent)
    writer.writeInt(RESPONSE_FIELDS[2], this@LoanAppFragment.progress)
    writer.writeString(RESPONSE_FIELDS[3], this@LoanAppFragment.bankId)
    // guid is a String but travels as an ID custom scalar, so it is written with writeCustom
    // rather than writeString, matching the forCustomType entry at index 4.
    writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, this@LoanAppFragment.guid)
    writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, this@LoanAppFragment.id)
    writer.writeBoolean(RESPONSE_FIELDS[6], this@LoanAppFragment.submitted)
  }

  companion object {
    /**
     * Entry 4 (guid) is declared non-optional alongside __typename, while entry 5 (id) is optional
     * even though both use CustomType.ID.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("last_email_sent", "last_email_sent", null, true, CustomType.ISO8601DATETIME, null),
      ResponseField.forInt("progress", "progress", null, true, null),
      ResponseField.forString("bank_id", "bank_id", null, true, null),
      ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
      ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
      ResponseField.forBoolean("submitted", "submitted", null, true, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment LoanAppFragment on UserLoanApp {\n" +
            "  __typename\n" +
            "  last_email_sent\n" +
            "  progress\n" +
            "  bank_id\n" +
            "  guid\n" +
            "  id\n" +
            "  submitted\n" +
            "}"

    /**
     * A response missing __typename or guid makes the !! throw, so the object is never built
     * without them. For example, a payload with only __typename and guid present yields null for
     * every other property.
     */
    operator fun invoke(reader: ResponseReader): LoanAppFragment = reader.run {
      LoanAppFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        lastEmailSent = readCustomType<java.util.Date>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
        progress = readInt(RESPONSE_FIELDS[2]),
        bankId = readString(RESPONSE_FIELDS[3]),
        guid = readCustomType<String>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!,
        id = readCustomType<String>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField),
        submitted = readBoolean(RESPONSE_FIELDS[6])
      )
    }
  }
}
