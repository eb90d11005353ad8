/*
 * Builds and decodes a GraphQL query for the prospects linked to an owner on the Apollo runtime.
 * Three required arguments become the ownerGuid, ownerType and linkType variables. The response is
 * read as Data, then Contacts, a list of LinkNode, and finally an optional Prospect per node. Each
 * nested class keeps a positional RESPONSE_FIELDS array shared by its reader invoke and its
 * marshaller, so the query text, arrays, readers and marshallers must change together.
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
 * All three arguments are required non-null variables in QUERY_DOCUMENT (ID!, String!, String!),
 * so none of them is wrapped in Input. Equality of two queries depends only on these three values.
 */
data class PartnerLinksQuery(
  val ownerGuid: String,
  val ownerType: String,
  val linkType: String
) : ApolloQuery<PartnerLinksQuery.Data, PartnerLinksQuery.Data, Operation.Variables> {
  /**
   * Kept out of the constructor so it does not take part in data-class equality or copy, and
   * marked transient for Java serialization. Both methods read the current query properties on
   * each call.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Always holds exactly the three keys, because no variable here is optional.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["ownerGuid"] = this@PartnerLinksQuery.ownerGuid
      this["ownerType"] = this@PartnerLinksQuery.ownerType
      this["linkType"] = this@PartnerLinksQuery.linkType
    }

    // ownerGuid is written as the ID custom scalar through the registered scalar adapters, while
    // valueMap carries the raw String. The other two are written as plain strings.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("ownerGuid", CustomType.ID, this@PartnerLinksQuery.ownerGuid)
      writer.writeString("ownerType", this@PartnerLinksQuery.ownerType)
      writer.writeString("linkType", this@PartnerLinksQuery.linkType)
    }
  }

  /**
   * Returns the fixed companion id. That id stands for QUERY_DOCUMENT when requests are composed
   * with autoPersistQueries.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Root of the response. The server's partner_links field is stored in a property named contacts,
   * and it is null when partner_links is null.
   */
  data class Data(
    val contacts: Contacts?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.contacts?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("partner_links", "partner_links", null, true, null)
      )

      /**
       * Parses partner_links with Contacts.invoke. readObject skips the lambda and yields null for
       * a null field.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          contacts = readObject<Contacts>(RESPONSE_FIELDS[0]) { reader -> Contacts(reader) }
        )
      }
    }
  }

  /**
   * Linked prospect record. Only __typename is non-null. createdAt is a java.util.Date produced
   * from the ISO8601DATETIME custom scalar, so parsing it relies on the ScalarTypeAdapters in use
   * having an adapter that yields a Date.
   */
  data class Prospect(
    val __typename: String,
    val guid: String?,
    val sourceId: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val unformattedPhone: String?,
    val createdAt: java.util.Date?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Prospect.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Prospect.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@Prospect.sourceId)
      writer.writeString(RESPONSE_FIELDS[3], this@Prospect.firstName)
      writer.writeString(RESPONSE_FIELDS[4], this@Prospect.lastName)
      writer.writeString(RESPONSE_FIELDS[5], this@Prospect.email)
      writer.writeString(RESPONSE_FIELDS[6], this@Prospect.unformattedPhone)
      // Writes createdAt back through the same custom-scalar path it was read with. The cast
      // assumes index 7 was built by forCustomType.
      writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, this@Prospect.createdAt)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null),
        ResponseField.forString("source_id", "source_id", null, true, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null),
        ResponseField.forCustomType("created_at", "created_at", null, true, CustomType.ISO8601DATETIME, null)
      )

      /**
       * __typename uses !!, so a prospect without it makes parsing throw a NullPointerException.
       * Every other field accepts null.
       */
      operator fun invoke(reader: ResponseReader): Prospect = reader.run {
        Prospect(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          sourceId = readString(RESPONSE_FIELDS[2]),
          firstName = readString(RESPONSE_FIELDS[3]),
          lastName = readString(RESPONSE_FIELDS[4]),
          email = readString(RESPONSE_FIELDS[5]),
          unformattedPhone = readString(RESPONSE_FIELDS[6]),
          createdAt = readCustomType<java.util.Date>(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * One link entry, which carries an optional prospect. A node can therefore exist with prospect
   * null.
   */
  data class LinkNode(
    val __typename: String,
    val prospect: Prospect?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LinkNode.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@LinkNode.prospect?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("prospect", "prospect", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): LinkNode = reader.run {
        LinkNode(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          prospect = readObject<Prospect>(RESPONSE_FIELDS[1]) { reader -> Prospect(reader) }
        )
      }
    }
  }

  /**
   * The partner_links payload: a nullable list whose elements may themselves be null.
   */
  data class Contacts(
    val __typename: String,
    val nodes: List<LinkNode?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Contacts.__typename)
      // Writes each list element as an object, or a null object for null entries, so positions in
      // the list are preserved.
      writer.writeList(RESPONSE_FIELDS[1], this@Contacts.nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("nodes", "nodes", null, true, null)
      )

      /**
       * readList invokes the lambda per element, and each element is read as an object through
       * LinkNode.invoke. A null nodes field gives a null list instead of an empty one.
       */
      operator fun invoke(reader: ResponseReader): Contacts = reader.run {
        Contacts(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          nodes = readList<LinkNode>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<LinkNode> { reader -> LinkNode(reader) } }
        )
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId(). It must be updated by hand whenever
     * QUERY_DOCUMENT changes.
     */
    val OPERATION_ID: String = "4db850876669ffa01d7fd6587a743a2484b86cf149c1fcb832c11ff1939fd2f8"

    /**
     * The $-variable names here are the keys used by valueMap and the marshaller. The server
     * receives them under owner_guid, owner_type and link_type.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query partnerLinks(\$ownerGuid: ID!, \$ownerType: String!, \$linkType: String!) {\n" +
        "  partner_links(owner_guid: \$ownerGuid, owner_type: \$ownerType, link_type: \$linkType) {\n" +
        "    __typename\n" +
        "    nodes {\n" +
        "      __typename\n" +
        "      prospect {\n" +
        "        __typename\n" +
        "        guid\n" +
        "        source_id\n" +
        "        first_name\n" +
        "        last_name\n" +
        "        email\n" +
        "        unformatted_phone\n" +
        "        created_at\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Returned by name(). It matches the operation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "partnerLinks"
    }
  }
}
