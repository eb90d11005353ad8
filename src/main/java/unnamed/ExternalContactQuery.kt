/*
 * Builds and decodes the externalContact GraphQL query, which fetches the contacts connection for
 * one guid. The outer class gives the client the query text, the operation ID, the name and the
 * variables, and composeRequestBody passes them to OperationRequestBodyComposer. Decoding runs
 * Data → Contacts → each Edge → Node, and a Node fills AsContact only when its type condition on
 * Contact matches. Each type's marshaller writes its fields back in RESPONSE_FIELDS order, and the
 * casts to CustomTypeField rely on that order.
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
 * equals and hashCode compare guid alone, because variables is declared in the class body.
 */
data class ExternalContactQuery(
  val guid: String
) : ApolloQuery<ExternalContactQuery.Data, ExternalContactQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map per call; the key guid matches $guid in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["guid"] = this@ExternalContactQuery.guid
    }

    // guid is encoded through the adapter registered for the ID custom scalar.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("guid", CustomType.ID, this@ExternalContactQuery.guid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Every decode starts at Data's companion invoke, which reads the whole tree below it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * autoPersistQueries and withQueryDocument choose what goes into the body; scalarTypeAdapters
   * encodes the ID variable.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val contacts: Contacts?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.contacts?.marshaller())
    }

    companion object {
      /**
       * The server field externalContacts is exposed as the property contacts; only this table
       * holds the server name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("externalContacts", "externalContacts", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          contacts = readObject<Contacts>(RESPONSE_FIELDS[0]) { reader -> Contacts(reader) }
        )
      }
    }
  }

  /**
   * Contact fields read from a node that passed the Contact type condition; guid is the only field
   * besides __typename that must be present.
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
    /**
     * guid and id are both written as ID custom scalars; firstName and lastName go out under
     * first_name and last_name.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsContact.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@AsContact.guid)
      // The cast needs index 2 to stay a forCustomType entry; a null id is written as null.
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
       * Reads follow table order; guid uses !!, so a Contact without guid fails the decode, while
       * a null id or name is kept.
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
      // writeFragment places the Contact fields in the same object as __typename rather than under
      // a nested key; a null asContact adds nothing.
      writer.writeFragment(this@Node.asContact?.marshaller())
    }

    companion object {
      /**
       * Index 1 is a fragment entry with a type condition on Contact: a node whose __typename is
       * Contact yields an AsContact, and a node of any other type yields null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Contact"))))
      )

      /**
       * __typename is read first, then the fragment reader decides from the type condition whether
       * to build AsContact.
       */
      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          asContact = readFragment<AsContact>(RESPONSE_FIELDS[1]) { reader -> AsContact(reader) }
        )
      }
    }
  }

  /**
   * One edge of the connection; node may be null.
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
   * edges may be null as a whole and may also contain null entries, which are kept, so callers see
   * List<Edge?> and have to skip nulls.
   */
  data class Contacts(
    val __typename: String,
    val edges: List<Edge?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Contacts.__typename)
      // A null edge is passed to writeObject as a null marshaller; a null list is written as null.
      writer.writeList(RESPONSE_FIELDS[1], this@Contacts.edges) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("edges", "edges", null, true, null)
      )

      /**
       * Unlike a list read with !!, this keeps null entries, so [edge, null] decodes to a
       * two-element list.
       */
      operator fun invoke(reader: ResponseReader): Contacts = reader.run {
        Contacts(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          edges = readList<Edge>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Edge> { reader -> Edge(reader) } }
        )
      }
    }
  }

  companion object {
    /**
     * Constant that operationId returns as this operation's identifier.
     */
    val OPERATION_ID: String = "547a7d0cb84918eb202a5cb9086ce1a6e8593be3702ef0531f1d9381c7b7950c"

    /**
     * Minified once, when the companion initializes; the inline fragment on Contact here is what
     * the Node table's type condition mirrors.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query externalContact(\$guid: ID!) {\n" +
        "  externalContacts(guid: \$guid) {\n" +
        "    __typename\n" +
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
      override fun name(): String = "externalContact"
    }
  }
}
