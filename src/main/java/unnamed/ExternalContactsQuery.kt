/*
 * Builds and decodes the paged externalContacts GraphQL query, which takes four optional filters:
 * search, first, after and type. Each filter is an Input, and only the defined ones reach the
 * variables map and the variables JSON, so an omitted filter is left out of the request rather
 * than sent as null. The response descends Data → ExternalContacts, which carries PageInfo,
 * filteredTotal and a list of Edge → Node → AsContact, each read by its companion invoke from a
 * RESPONSE_FIELDS table. Under the cursor connection shape the query uses, a page's endCursor is
 * the value passed back as after to ask for the next page.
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
 * All four default to Input.absent(), so ExternalContactsQuery() sends no variables at all; equals
 * and hashCode compare the four Input values.
 */
data class ExternalContactsQuery(
  val search: Input<String> = Input.absent(),
  val first: Input<Int> = Input.absent(),
  val after: Input<String> = Input.absent(),
  val type: Input<String> = Input.absent()
) : ApolloQuery<ExternalContactsQuery.Data, ExternalContactsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Example: ExternalContactsQuery(first = Input.fromNullable(20)) yields the map {first=20}; an
    // Input that is defined but holds null puts a null value under its key.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@ExternalContactsQuery.search.defined) this["search"] = this@ExternalContactsQuery.search.value
      if (this@ExternalContactsQuery.first.defined) this["first"] = this@ExternalContactsQuery.first.value
      if (this@ExternalContactsQuery.after.defined) this["after"] = this@ExternalContactsQuery.after.value
      if (this@ExternalContactsQuery.type.defined) this["type"] = this@ExternalContactsQuery.type.value
    }

    // Mirrors valueMap key for key: a defined Input is written even when its value is null, and an
    // absent one writes nothing.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@ExternalContactsQuery.search.defined) {
        writer.writeString("search", this@ExternalContactsQuery.search.value)
      }
      if (this@ExternalContactsQuery.first.defined) {
        // first is written as an Int, matching the Int type in the query signature.
        writer.writeInt("first", this@ExternalContactsQuery.first.value)
      }
      if (this@ExternalContactsQuery.after.defined) {
        writer.writeString("after", this@ExternalContactsQuery.after.value)
      }
      if (this@ExternalContactsQuery.type.defined) {
        writer.writeString("type", this@ExternalContactsQuery.type.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns data unchanged, so callers receive the same Data the mapper built.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Every decode starts at Data's companion invoke, which reads the whole tree below it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val externalContacts: ExternalContacts?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.externalContacts?.marshaller())
    }

    companion object {
      /**
       * The optional externalContacts object is at index 0, used by both marshaller and invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("externalContacts", "externalContacts", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          externalContacts = readObject<ExternalContacts>(RESPONSE_FIELDS[0]) { reader -> ExternalContacts(reader) }
        )
      }
    }
  }

  /**
   * Paging state for one page: endCursor may be null, while hasNextPage is required.
   */
  data class PageInfo(
    val __typename: String,
    val endCursor: String?,
    val hasNextPage: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PageInfo.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@PageInfo.endCursor)
      // hasNextPage is non-null in Kotlin, so it is always written as a Boolean.
      writer.writeBoolean(RESPONSE_FIELDS[2], this@PageInfo.hasNextPage)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null),
        ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null)
      )

      /**
       * hasNextPage uses !!, so a response without it fails the decode; a null endCursor is kept.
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
   * Contact fields read from a node that passed the Contact type condition; guid is required, and
   * id and every text field may be null.
   */
  data class AsContact(
    val __typename: String,
    val guid: String,
    val id: String?,
    val firstName: String?,
    val lastName: String?,
    val phone: String?,
    val email: String?,
    val title: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsContact.__typename)
      // These casts need indices 1 and 2 to stay forCustomType entries; guid and id are both
      // encoded as ID.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@AsContact.guid)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@AsContact.id)
      writer.writeString(RESPONSE_FIELDS[3], this@AsContact.firstName)
      writer.writeString(RESPONSE_FIELDS[4], this@AsContact.lastName)
      writer.writeString(RESPONSE_FIELDS[5], this@AsContact.phone)
      writer.writeString(RESPONSE_FIELDS[6], this@AsContact.email)
      writer.writeString(RESPONSE_FIELDS[7], this@AsContact.title)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("title", "title", null, true, null)
      )

      /**
       * Reads follow table order; only __typename and guid are forced with !!.
       */
      operator fun invoke(reader: ResponseReader): AsContact = reader.run {
        AsContact(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          id = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
          firstName = readString(RESPONSE_FIELDS[3]),
          lastName = readString(RESPONSE_FIELDS[4]),
          phone = readString(RESPONSE_FIELDS[5]),
          email = readString(RESPONSE_FIELDS[6]),
          title = readString(RESPONSE_FIELDS[7])
        )
      }
    }
  }

  /**
   * A node of the connection; asContact is null whenever the node's type is not Contact.
   */
  data class Node(
    val __typename: String,
    val asContact: AsContact?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      // writeFragment merges the Contact fields into this object next to __typename; a null
      // asContact adds nothing.
      writer.writeFragment(this@Node.asContact?.marshaller())
    }

    companion object {
      /**
       * The type condition on Contact makes the reader build AsContact only when the node's
       * __typename is Contact; any other type gives null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Contact"))))
      )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          asContact = readFragment<AsContact>(RESPONSE_FIELDS[1]) { reader -> AsContact(reader) }
        )
      }
    }
  }

  /**
   * One edge of the page; node may be null.
   */
  data class Edge(
    val __typename: String,
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Edge.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Edge.node?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      /**
       * Reads the required __typename, then the optional node through Node's invoke.
       */
      operator fun invoke(reader: ResponseReader): Edge = reader.run {
        Edge(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          node = readObject<Node>(RESPONSE_FIELDS[1]) { reader -> Node(reader) }
        )
      }
    }
  }

  /**
   * One page of results: filteredTotal is a nullable Int count, and edges may be null or may hold
   * null entries, which are kept.
   */
  data class ExternalContacts(
    val __typename: String,
    val pageInfo: PageInfo?,
    val filteredTotal: Int?,
    val edges: List<Edge?>?
  ) {
    /**
     * Writes in table order; pageInfo goes through its own marshaller, and a null pageInfo or
     * filteredTotal is written as null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ExternalContacts.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@ExternalContacts.pageInfo?.marshaller())
      writer.writeInt(RESPONSE_FIELDS[2], this@ExternalContacts.filteredTotal)
      writer.writeList(RESPONSE_FIELDS[3], this@ExternalContacts.edges) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, true, null),
        ResponseField.forInt("filteredTotal", "filteredTotal", null, true, null),
        ResponseField.forList("edges", "edges", null, true, null)
      )

      /**
       * pageInfo and edges are read through their nested invokes; edges is read without !!, so
       * null entries stay in the list.
       */
      operator fun invoke(reader: ResponseReader): ExternalContacts = reader.run {
        ExternalContacts(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[1]) { reader -> PageInfo(reader) },
          filteredTotal = readInt(RESPONSE_FIELDS[2]),
          edges = readList<Edge>(RESPONSE_FIELDS[3]) { reader -> reader.readObject<Edge> { reader -> Edge(reader) } }
        )
      }
    }
  }

  companion object {
    /**
     * Constant that operationId returns as this operation's identifier.
     */
    val OPERATION_ID: String = "4cbe1da505eea2c5846f4bba6e465998b1b573052d86eb008014c10ade21a017"

    /**
     * Minified once, when the companion initializes; the four nullable variables declared here
     * match the four keys that valueMap and the marshaller may write.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query externalContacts(\$search: String, \$first: Int, \$after: String, \$type: String) {\n" +
        "  externalContacts(search: \$search, first: \$first, after: \$after, type: \$type) {\n" +
        "    __typename\n" +
        "    pageInfo {\n" +
        "      __typename\n" +
        "      endCursor\n" +
        "      hasNextPage\n" +
        "    }\n" +
        "    filteredTotal\n" +
        "    edges {\n" +
        "      __typename\n" +
        "      node {\n" +
        "        __typename\n" +
        "        ... on Contact {\n" +
        "          guid\n" +
        "          id\n" +
        "          first_name\n" +
        "          last_name\n" +
        "          phone\n" +
        "          email\n" +
        "          title\n" +
        "        }\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Returned by name(); it matches the operation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "externalContacts"
    }
  }
}
