/*
 * Represents a loan with one nested property object. invoke reads ten fields from a ResponseReader
 * and delegates the loan_property object to LoanProperty's invoke. marshaller writes the fields
 * back in the same index order and delegates the nested object to LoanProperty.marshaller. Each
 * class keeps its own RESPONSE_FIELDS array, so an index only has meaning within the class that
 * declares it. Three fields are required: __typename, last_email_sent and guid.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanFragment(
  val __typename: String,
  val lastEmailSent: java.util.Date,
  val loanProductType: Int?,
  val verifiedPhone: Boolean?,
  val remoteId: String?,
  val loanNumber: String?,
  val loanAppGuid: String?,
  val guid: String,
  val bankId: String?,
  val loanProperty: LoanProperty?
) : GraphqlFragment {
  /**
   * When loanProperty is null, writeObject receives a null marshaller instead of a nested object.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanFragment.__typename)
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@LoanFragment.lastEmailSent)
    writer.writeInt(RESPONSE_FIELDS[2], this@LoanFragment.loanProductType)
    writer.writeBoolean(RESPONSE_FIELDS[3], this@LoanFragment.verifiedPhone)
    writer.writeString(RESPONSE_FIELDS[4], this@LoanFragment.remoteId)
    writer.writeString(RESPONSE_FIELDS[5], this@LoanFragment.loanNumber)
    // loanAppGuid and guid are Strings sent as ID custom scalars, which is why both go through
    // writeCustom with a CustomTypeField cast.
    writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, this@LoanFragment.loanAppGuid)
    writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, this@LoanFragment.guid)
    writer.writeString(RESPONSE_FIELDS[8], this@LoanFragment.bankId)
    writer.writeObject(RESPONSE_FIELDS[9], this@LoanFragment.loanProperty?.marshaller())
  }

  companion object {
    /**
     * Entry 1 is a non-optional ISO8601DATETIME, unlike the optional last_email_sent in
     * LoanAppFragment, so lastEmailSent is a non-null Date here.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("last_email_sent", "last_email_sent", null, false, CustomType.ISO8601DATETIME, null),
      ResponseField.forInt("loan_product_type", "loan_product_type", null, true, null),
      ResponseField.forBoolean("verified_phone", "verified_phone", null, true, null),
      ResponseField.forString("remote_id", "remote_id", null, true, null),
      ResponseField.forString("loan_number", "loan_number", null, true, null),
      ResponseField.forCustomType("loan_app_guid", "loan_app_guid", null, true, CustomType.ID, null),
      ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
      ResponseField.forString("bank_id", "bank_id", null, true, null),
      ResponseField.forObject("loan_property", "loan_property", null, true, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment LoanFragment on Loan {\n" +
            "  __typename\n" +
            "  last_email_sent\n" +
            "  loan_product_type\n" +
            "  verified_phone\n" +
            "  remote_id\n" +
            "  loan_number\n" +
            "  loan_app_guid\n" +
            "  guid\n" +
            "  bank_id\n" +
            "  loan_property {\n" +
            "    __typename\n" +
            "    street\n" +
            "  }\n" +
            "}"

    /**
     * The three !! reads throw when __typename, last_email_sent or guid is missing. For example, a
     * response with a null last_email_sent fails here even if every other field is present.
     */
    operator fun invoke(reader: ResponseReader): LoanFragment = reader.run {
      LoanFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        lastEmailSent = readCustomType<java.util.Date>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
        loanProductType = readInt(RESPONSE_FIELDS[2]),
        verifiedPhone = readBoolean(RESPONSE_FIELDS[3]),
        remoteId = readString(RESPONSE_FIELDS[4]),
        loanNumber = readString(RESPONSE_FIELDS[5]),
        loanAppGuid = readCustomType<String>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField),
        guid = readCustomType<String>(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField)!!,
        bankId = readString(RESPONSE_FIELDS[8]),
        loanProperty = readObject<LoanProperty>(RESPONSE_FIELDS[9]) { reader -> LoanProperty(reader) }
      )
    }
  }

  /**
   * Nested loan_property selection holding a street string; LoanFragment builds it inside
   * readObject by calling invoke with the nested object's reader.
   */
  data class LoanProperty(
    val __typename: String,
    val street: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoanProperty.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@LoanProperty.street)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("street", "street", null, true, null)
      )

      /**
       * __typename is required and throws via !! if absent; street stays null when the response
       * omits it.
       */
      operator fun invoke(reader: ResponseReader): LoanProperty = reader.run {
        LoanProperty(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          street = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }
}
