/*
 * Reads and writes the loan application status fragment of a GraphQL response, through Apollo's
 * reader and marshaller. LoanApplicationStatusFragment reads __typename and then a Status of five
 * optional strings, but only for LoanDetailsLoanApplicationStatus objects. Both marshallers write
 * their fields at the same indexes their invoke reads them from.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanApplicationStatusFragment(
  val __typename: String,
  val status: Status?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanApplicationStatusFragment.__typename)
    // A null status passes a null marshaller to writeFragment.
    writer.writeFragment(this@LoanApplicationStatusFragment.status?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsLoanApplicationStatus"))))
    )

    operator fun invoke(reader: ResponseReader): LoanApplicationStatusFragment = reader.run {
      LoanApplicationStatusFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        status = readFragment<Status>(RESPONSE_FIELDS[1]) { reader -> Status(reader) }
      )
    }
  }

  /**
   * titleText holds the response field buttonText, not a field named titleText. Each property's
   * response name is set only by RESPONSE_FIELDS.
   */
  data class Status(
    val __typename: String,
    val title: String?,
    val loanAppGuid: String?,
    val status: String?,
    val titleText: String?,
    val description: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Status.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Status.title)
      writer.writeString(RESPONSE_FIELDS[2], this@Status.loanAppGuid)
      writer.writeString(RESPONSE_FIELDS[3], this@Status.status)
      writer.writeString(RESPONSE_FIELDS[4], this@Status.titleText)
      writer.writeString(RESPONSE_FIELDS[5], this@Status.description)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("loanAppGuid", "loanAppGuid", null, true, null),
        ResponseField.forString("status", "status", null, true, null),
        ResponseField.forString("buttonText", "buttonText", null, true, null),
        ResponseField.forString("description", "description", null, true, null)
      )

      /**
       * Only __typename is forced; any other string that is missing from the response becomes
       * null.
       */
      operator fun invoke(reader: ResponseReader): Status = reader.run {
        Status(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          title = readString(RESPONSE_FIELDS[1]),
          loanAppGuid = readString(RESPONSE_FIELDS[2]),
          status = readString(RESPONSE_FIELDS[3]),
          titleText = readString(RESPONSE_FIELDS[4]),
          description = readString(RESPONSE_FIELDS[5])
        )
      }
    }
  }
}
