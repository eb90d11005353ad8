/*
 * Reads the loan guid and document folder guid from a response object whose __typename is
 * LoanDetailsUploadButtons; any other type leaves buttons null. The marshallers write __typename
 * and then the two guids inline, in the order RESPONSE_FIELDS gives.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class UploadButtonsFragment(
  val __typename: String,
  val buttons: Buttons?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@UploadButtonsFragment.__typename)
    // Buttons writes into this writer directly, matching the inline read in invoke.
    writer.writeFragment(this@UploadButtonsFragment.buttons?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsUploadButtons"))))
    )

    operator fun invoke(reader: ResponseReader): UploadButtonsFragment = reader.run {
      UploadButtonsFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        buttons = readFragment<Buttons>(RESPONSE_FIELDS[1]) { reader -> Buttons(reader) }
      )
    }
  }

  data class Buttons(
    val __typename: String,
    val loanGuid: String?,
    val loanDocFolderGuid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Buttons.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Buttons.loanGuid)
      writer.writeString(RESPONSE_FIELDS[2], this@Buttons.loanDocFolderGuid)
    }

    companion object {
      /**
       * Both guids are optional and keep their camelCase keys. Index i is shared by the i-th write
       * and the i-th read.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("loanGuid", "loanGuid", null, true, null),
        ResponseField.forString("loanDocFolderGuid", "loanDocFolderGuid", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Buttons = reader.run {
        Buttons(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loanGuid = readString(RESPONSE_FIELDS[1]),
          loanDocFolderGuid = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }
}
