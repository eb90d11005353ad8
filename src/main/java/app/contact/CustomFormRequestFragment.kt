/*
 * Converts a GraphQL object into a CustomFormRequestFragment and writes it back out. invoke reads
 * the required __typename, then reads a Request from the same object through a fragment field
 * conditioned on the type CustomFormRequest. marshaller writes __typename and then has the Request
 * write its fields into that same object.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class CustomFormRequestFragment(
  val __typename: String,
  val request: Request?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@CustomFormRequestFragment.__typename)
    // A null request gives a null marshaller, so only __typename is written.
    writer.writeFragment(this@CustomFormRequestFragment.request?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CustomFormRequest"))))
    )

    operator fun invoke(reader: ResponseReader): CustomFormRequestFragment = reader.run {
      CustomFormRequestFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        request = readFragment<Request>(RESPONSE_FIELDS[1]) { reader -> Request(reader) }
      )
    }
  }

  /**
   * The properties are filled from keys with other names: id from formRequestGuid, guid from
   * formRequestName, isRequired from formRequestIsAccepted, completed from formRequestIsCompleted,
   * and form from form.
   */
  data class Request(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val isRequired: Boolean?,
    val completed: Boolean?,
    val form: String?
  ) {
    /**
     * Writes in RESPONSE_FIELDS order, so each value goes back to the key it was read from. For
     * example, isRequired goes to formRequestIsAccepted.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Request.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Request.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Request.guid)
      writer.writeBoolean(RESPONSE_FIELDS[3], this@Request.isRequired)
      writer.writeBoolean(RESPONSE_FIELDS[4], this@Request.completed)
      writer.writeString(RESPONSE_FIELDS[5], this@Request.form)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("formRequestGuid", "formRequestGuid", null, true, null),
        ResponseField.forString("formRequestName", "formRequestName", null, true, null),
        ResponseField.forBoolean("formRequestIsAccepted", "formRequestIsAccepted", null, true, null),
        ResponseField.forBoolean("formRequestIsCompleted", "formRequestIsCompleted", null, true, null),
        ResponseField.forString("form", "form", null, true, null)
      )

      /**
       * Every field except __typename is optional. The two Booleans stay null, not false, when
       * their keys are absent.
       */
      operator fun invoke(reader: ResponseReader): Request = reader.run {
        Request(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readString(RESPONSE_FIELDS[1]),
          guid = readString(RESPONSE_FIELDS[2]),
          isRequired = readBoolean(RESPONSE_FIELDS[3]),
          completed = readBoolean(RESPONSE_FIELDS[4]),
          form = readString(RESPONSE_FIELDS[5])
        )
      }
    }
  }
}
