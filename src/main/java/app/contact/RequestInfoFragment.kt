/*
 * Reads the loan request info, a title and a guid, from a response object only when its __typename
 * is LoanDetailsRequestInfo, and leaves requestInfo null otherwise. The marshallers write
 * __typename first and then the info fields inline into the same writer.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class RequestInfoFragment(
  val __typename: String,
  val requestInfo: Info?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@RequestInfoFragment.__typename)
    // Info is written into this same writer, since it was read from this object and not from a
    // child key.
    writer.writeFragment(this@RequestInfoFragment.requestInfo?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsRequestInfo"))))
    )

    operator fun invoke(reader: ResponseReader): RequestInfoFragment = reader.run {
      RequestInfoFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        requestInfo = readFragment<Info>(RESPONSE_FIELDS[1]) { reader -> Info(reader) }
      )
    }
  }

  data class Info(
    val __typename: String,
    val title: String?,
    val guid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Info.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Info.title)
      writer.writeString(RESPONSE_FIELDS[2], this@Info.guid)
    }

    companion object {
      /**
       * guid is read from the requestInfoLoanGuid key. Each index here is shared by marshaller and
       * invoke, so entries must move together.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("requestInfoLoanGuid", "requestInfoLoanGuid", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Info = reader.run {
        Info(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          title = readString(RESPONSE_FIELDS[1]),
          guid = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }
}
