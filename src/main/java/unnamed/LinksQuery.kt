/*
 * Describes one GraphQL query that fetches the links of the contact given by guid, and turns the
 * JSON reply into LinksData. The client builds the request from this object's document text,
 * operation id and variables through composeRequestBody. It then passes the reply reader to
 * responseFieldMapper, which reads LinksData and each Link in the order of their RESPONSE_FIELDS
 * arrays. Each marshaller writes the same fields back out in that same order, so reading and
 * writing mirror each other.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import type.CustomType
import unnamed.ApolloQuery

/**
 * Equality and hashing rest on guid alone, so two queries for the same contact compare equal.
 */
data class LinksQuery(
  val guid: String
) : ApolloQuery<LinksQuery.LinksData, LinksQuery.LinksData, Operation.Variables> {
  /**
   * Transient, so Java serialization leaves this object out; it holds no state of its own and
   * reads guid through the outer instance.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // guid is non-null, so the key is always present, and the map is where variable lookups such
      // as argument resolution find it.
      this["guid"] = this@LinksQuery.guid
    }

    // Writes guid as the ID scalar to match the $guid: ID! declaration in the document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("guid", CustomType.ID, this@LinksQuery.guid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The parsed type and the result type are both LinksData, so the data is returned unchanged.
   */
  override fun wrapData(data: LinksData?): LinksData? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<LinksData> = ResponseFieldMapper.invoke { LinksData(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class LinksData(
    val links: List<Link?>?
  ) : Operation.Data {
    // A null list writes null, and a null item inside the list writes a null object, so gaps in
    // the list survive a write.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this@LinksData.links) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("links", "links", null, true, null)
      )

      /**
       * Example: {"links":[{"__typename":"Link","id":"7"}, null]} yields a two-entry list whose
       * second entry is null; a null links field yields links = null.
       */
      operator fun invoke(reader: ResponseReader): LinksData = reader.run {
        LinksData(
          links = readList<Link>(RESPONSE_FIELDS[0]) { reader -> reader.readObject<Link> { reader -> Link(reader) } }
        )
      }
    }
  }

  data class Link(
    val __typename: String,
    val id: String,
    val url: String?,
    val title: String?,
    val description: String?
  ) {
    /**
     * The indexes here must match RESPONSE_FIELDS and invoke; reordering the array without both
     * would write values under the wrong names.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Link.__typename)
      // The cast is needed because the array is typed as ResponseField while forCustomType builds
      // a CustomTypeField.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Link.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Link.url)
      writer.writeString(RESPONSE_FIELDS[3], this@Link.title)
      writer.writeString(RESPONSE_FIELDS[4], this@Link.description)
    }

    companion object {
      /**
       * The fourth argument marks a field as optional: __typename and id are required, and the
       * other three may be null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forString("url", "url", null, true, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("description", "description", null, true, null)
      )

      /**
       * A null __typename or id ends the read with an exception through the !!, while a null url,
       * title or description passes through as null.
       */
      operator fun invoke(reader: ResponseReader): Link = reader.run {
        Link(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          url = readString(RESPONSE_FIELDS[2]),
          title = readString(RESPONSE_FIELDS[3]),
          description = readString(RESPONSE_FIELDS[4])
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(); the composer can send it in place of the document text when
     * persisted queries are in use.
     */
    val OPERATION_ID: String = "a92c35fc87604921ad7c2968825500cb04fee86af63f97f566e0c1ba744f4c67"

    /**
     * The minifier collapses the whitespace, and $guid reaches the server's links field under the
     * argument name contact_guid.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query links(\$guid: ID!) {\n" +
        "  links(contact_guid: \$guid) {\n" +
        "    __typename\n" +
        "    id\n" +
        "    url\n" +
        "    title\n" +
        "    description\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      // Must match the operation name after "query" in the document.
      override fun name(): String = "links"
    }
  }
}
