/*
 * Holds a Title fragment's required type name and optional text. invoke reads them from a response
 * and marshaller writes them back, and both pick fields from RESPONSE_FIELDS by index, so the
 * array order must stay in step with both.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class Title(
  private val __typename: String,
  private val text: String?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@Title.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@Title.text)
  }

  fun __typename(): String = __typename

  fun text(): String? = text

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("text", "text", null, true, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment Title on Title {\n" +
            "  __typename\n" +
            "  text\n" +
            "}"

    /**
     * The !! makes reading throw when __typename is missing, while a missing text just leaves it
     * null.
     */
    operator fun invoke(reader: ResponseReader): Title = reader.run {
      Title(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        text = readString(RESPONSE_FIELDS[1])
      )
    }
  }
}
