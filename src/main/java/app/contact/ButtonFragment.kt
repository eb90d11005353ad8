/*
 * Converts a GraphQL object into a ButtonFragment and writes it back out. invoke reads the
 * required __typename, then reads a Button from the same object through a fragment field
 * conditioned on the type LoanDetailsButton. marshaller writes __typename and then has the Button
 * write its fields into that same object.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class ButtonFragment(
  val __typename: String,
  val button: Button?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@ButtonFragment.__typename)
    // A null button gives a null marshaller, so the fragment adds no fields.
    writer.writeFragment(this@ButtonFragment.button?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsButton"))))
    )

    operator fun invoke(reader: ResponseReader): ButtonFragment = reader.run {
      ButtonFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        button = readFragment<Button>(RESPONSE_FIELDS[1]) { reader -> Button(reader) }
      )
    }
  }

  /**
   * The property names differ from the response keys: type holds action, label holds title and
   * style holds icon. marshaller writes each value back under the key it came from.
   */
  data class Button(
    val __typename: String,
    val type: String?,
    val label: String?,
    val style: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Button.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Button.type)
      writer.writeString(RESPONSE_FIELDS[2], this@Button.label)
      writer.writeString(RESPONSE_FIELDS[3], this@Button.style)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("action", "action", null, true, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("icon", "icon", null, true, null)
      )

      /**
       * Only __typename is required. It is read with !! and throws when absent, while the three
       * button values may be null.
       */
      operator fun invoke(reader: ResponseReader): Button = reader.run {
        Button(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          type = readString(RESPONSE_FIELDS[1]),
          label = readString(RESPONSE_FIELDS[2]),
          style = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }
}
