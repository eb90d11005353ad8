/*
 * Maps a DocDefinition GraphQL object to an immutable value and back. The companion's invoke reads
 * three string fields through a ResponseReader, and marshaller writes the same three fields out in
 * the same order. Both directions index the shared RESPONSE_FIELDS array, so position 0 is
 * __typename, 1 is definition_type and 2 is document_type. The properties are private and are
 * exposed only through the accessor functions.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class DocDefinition(
  private val __typename: String,
  private val definitionType: String?,
  private val documentType: String?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@DocDefinition.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@DocDefinition.definitionType)
    writer.writeString(RESPONSE_FIELDS[2], this@DocDefinition.documentType)
  }

  fun __typename(): String = __typename

  fun definitionType(): String? = definitionType

  fun documentType(): String? = documentType

  companion object {
    /**
     * This index order is the contract between marshaller and invoke; only __typename is declared
     * non-optional.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("definition_type", "definition_type", null, true, null),
      ResponseField.forString("document_type", "document_type", null, true, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment DocDefinition on DocDefinition {\n" +
            "  __typename\n" +
            "  definition_type\n" +
            "  document_type\n" +
            "}"

    operator fun invoke(reader: ResponseReader): DocDefinition = reader.run {
      DocDefinition(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        definitionType = readString(RESPONSE_FIELDS[1]),
        documentType = readString(RESPONSE_FIELDS[2])
      )
    }
  }
}
