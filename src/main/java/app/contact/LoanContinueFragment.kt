/*
 * Reads and writes the continue-loan-application fragment of a GraphQL response.
 * LoanContinueFragment reads __typename and then a ContinueLoanApp, only for
 * LoanDetailsContinueLoanApp objects. The marshallers write the same fields at the same indexes
 * the invokes read.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanContinueFragment(
  val __typename: String,
  val continueLoanApp: ContinueLoanApp?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanContinueFragment.__typename)
    // A null continueLoanApp passes a null marshaller to writeFragment.
    writer.writeFragment(this@LoanContinueFragment.continueLoanApp?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsContinueLoanApp"))))
    )

    operator fun invoke(reader: ResponseReader): LoanContinueFragment = reader.run {
      LoanContinueFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        continueLoanApp = readFragment<ContinueLoanApp>(RESPONSE_FIELDS[1]) { reader -> ContinueLoanApp(reader) }
      )
    }
  }

  /**
   * statusMessage is read from the response field description, and loanAppGuid from guid.
   */
  data class ContinueLoanApp(
    val __typename: String,
    val title: String?,
    val statusMessage: String?,
    val loanAppGuid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ContinueLoanApp.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@ContinueLoanApp.title)
      writer.writeString(RESPONSE_FIELDS[2], this@ContinueLoanApp.statusMessage)
      writer.writeString(RESPONSE_FIELDS[3], this@ContinueLoanApp.loanAppGuid)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("guid", "guid", null, true, null)
      )

      /**
       * A missing __typename throws. The other three fields stay null when absent.
       */
      operator fun invoke(reader: ResponseReader): ContinueLoanApp = reader.run {
        ContinueLoanApp(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          title = readString(RESPONSE_FIELDS[1]),
          statusMessage = readString(RESPONSE_FIELDS[2]),
          loanAppGuid = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }
}
