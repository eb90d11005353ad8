/*
 * Describes one GraphQL query that asks for a page of prospects, optionally filtered by a search
 * string and ordered by a sort value, and turns the reply into nested Kotlin objects. The
 * constructor values feed the variables object, which the request body composer sends beside the
 * query text or its operation id. On the way back, responseFieldMapper builds Data, whose reader
 * descends into Prospects, then PageInfo and each ProspectNode. Each marshaller walks the same
 * tree outward using the same field tables.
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

data class ProspectContactsQuery(
  val first: Int,
  val after: String,
  val searchQuery: Input<String> = Input.absent(),
  val sortValue: Input<String> = Input.absent()
) : ApolloQuery<ProspectContactsQuery.Data, ProspectContactsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // valueMap and marshaller must carry the same keys, and those keys must equal the $ names in
    // QUERY_DOCUMENT. first and after are always present because the query declares them non-null.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["first"] = this@ProspectContactsQuery.first
      this["after"] = this@ProspectContactsQuery.after
      // An absent Input leaves its key out, while a defined Input holding null puts an explicit
      // null in. For example, searchQuery = Input.absent() with sortValue =
      // Input.fromNullable("x") yields the keys first, after and sortValue only.
      if (this@ProspectContactsQuery.searchQuery.defined) this["searchQuery"] = this@ProspectContactsQuery.searchQuery.value
      if (this@ProspectContactsQuery.sortValue.defined) this["sortValue"] = this@ProspectContactsQuery.sortValue.value
    }

    // Writes the same values for the request body, with searchQuery and sortValue guarded exactly
    // as in valueMap.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeInt("first", this@ProspectContactsQuery.first)
      writer.writeString("after", this@ProspectContactsQuery.after)
      if (this@ProspectContactsQuery.searchQuery.defined) {
        writer.writeString("searchQuery", this@ProspectContactsQuery.searchQuery.value)
      }
      if (this@ProspectContactsQuery.sortValue.defined) {
        writer.writeString("sortValue", this@ProspectContactsQuery.sortValue.value)
      }
    }
  }

  /**
   * When automatic persisted queries are on, the body composer sends this id in place of, or
   * beside, the query text.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data and the wrapped type are the same class, so parsed data passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * withQueryDocument decides whether the QUERY_DOCUMENT text is included, and the variables come
   * from variables() above.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val prospects: Prospects?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.prospects?.marshaller())
    }

    companion object {
      /**
       * The fourth argument marks the field optional, which is why prospects is nullable and read
       * without !!.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("prospects", "prospects", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          prospects = readObject<Prospects>(RESPONSE_FIELDS[0]) { reader -> Prospects(reader) }
        )
      }
    }
  }

  /**
   * after is a non-null String in the query, so a null endCursor cannot be passed into it as is.
   */
  data class PageInfo(
    val __typename: String,
    val endCursor: String?,
    val hasNextPage: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PageInfo.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@PageInfo.endCursor)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@PageInfo.hasNextPage)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null),
        ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null)
      )

      /**
       * readString and readBoolean return null when the reply holds null, so the !! on the
       * required fields throws NullPointerException rather than building a half-filled object.
       */
      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        PageInfo(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          endCursor = readString(RESPONSE_FIELDS[1]),
          hasNextPage = readBoolean(RESPONSE_FIELDS[2])!!
        )
      }
    }
  }

  /**
   * The field table below maps the reply's snake_case names, such as source_id and first_name,
   * onto these properties. Only __typename and guid are required.
   */
  data class ProspectNode(
    val __typename: String,
    val guid: String,
    val sourceId: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val unformattedPhone: String?,
    val createdAt: java.util.Date?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ProspectNode.__typename)
      // guid and createdAt are custom scalars, so they are written through the CustomTypeField
      // cast and the scalar adapters rather than as plain strings.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@ProspectNode.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@ProspectNode.sourceId)
      writer.writeString(RESPONSE_FIELDS[3], this@ProspectNode.firstName)
      writer.writeString(RESPONSE_FIELDS[4], this@ProspectNode.lastName)
      writer.writeString(RESPONSE_FIELDS[5], this@ProspectNode.email)
      writer.writeString(RESPONSE_FIELDS[6], this@ProspectNode.unformattedPhone)
      writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, this@ProspectNode.createdAt)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
        ResponseField.forString("source_id", "source_id", null, true, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null),
        ResponseField.forCustomType("created_at", "created_at", null, true, CustomType.ISO8601DATETIME, null)
      )

      /**
       * readCustomType converts through the ScalarTypeAdapters entries for CustomType.ID and
       * CustomType.ISO8601DATETIME. createdAt becomes a java.util.Date only through the adapter
       * held for the date-time type.
       */
      operator fun invoke(reader: ResponseReader): ProspectNode = reader.run {
        ProspectNode(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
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
   * pageInfo is required, while filteredTotal and nodes may be null, and nodes may itself hold
   * null entries.
   */
  data class Prospects(
    val __typename: String,
    val pageInfo: PageInfo,
    val filteredTotal: Int?,
    val nodes: List<ProspectNode?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Prospects.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Prospects.pageInfo.marshaller())
      writer.writeInt(RESPONSE_FIELDS[2], this@Prospects.filteredTotal)
      // A null nodes list reaches the lambda as null, so nothing is iterated. A null element is
      // written as a null object.
      writer.writeList(RESPONSE_FIELDS[3], this@Prospects.nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
        ResponseField.forInt("filteredTotal", "filteredTotal", null, true, null),
        ResponseField.forList("nodes", "nodes", null, true, null)
      )

      /**
       * Each nodes item is read as an object and mapped to ProspectNode, keeping null items as
       * null. pageInfo is forced non-null with !!.
       */
      operator fun invoke(reader: ResponseReader): Prospects = reader.run {
        Prospects(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[1]) { reader -> PageInfo(reader) }!!,
          filteredTotal = readInt(RESPONSE_FIELDS[2]),
          nodes = readList<ProspectNode>(RESPONSE_FIELDS[3]) { reader -> reader.readObject<ProspectNode> { reader -> ProspectNode(reader) } }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "5cb453c5e893f665fa7dbb17645afeb2d7c8da839b24673fd87016603f46a9e0"

    /**
     * searchQuery and sortValue are passed under the argument names search and order. The $ names
     * must match the variable keys above, and QueryDocumentMinifier collapses the whitespace
     * before the text is used.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query prospectContacts(\$first: Int!, \$after: String!, \$searchQuery: String, \$sortValue: String) {\n" +
        "  prospects(first: \$first, after: \$after, search: \$searchQuery, order: \$sortValue) {\n" +
        "    __typename\n" +
        "    pageInfo {\n" +
        "      __typename\n" +
        "      endCursor\n" +
        "      hasNextPage\n" +
        "    }\n" +
        "    filteredTotal\n" +
        "    nodes {\n" +
        "      __typename\n" +
        "      guid\n" +
        "      source_id\n" +
        "      first_name\n" +
        "      last_name\n" +
        "      email\n" +
        "      unformatted_phone\n" +
        "      created_at\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Matches the name after query in QUERY_DOCUMENT and is written as the operation name in the
     * request body.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "prospectContacts"
    }
  }
}
