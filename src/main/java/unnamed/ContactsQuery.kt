/*
 * Defines the contacts GraphQL query, which takes no variables. It parses a contacts object whose
 * edges each carry a guid, first and last name, email, profile image URL and an optional default
 * code. responseFieldMapper() reads Data, then Contacts, then each Edge and its DefaultCode. Each
 * type keeps its properties private and exposes them through accessor functions. The server's
 * snake_case fields are mapped to camelCase properties only through the RESPONSE_FIELDS entries.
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
 * The class holds no state, so every instance sends the same request.
 */
class ContactsQuery : ApolloQuery<ContactsQuery.Data, ContactsQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * The document declares no variables, so the shared empty variables object is returned.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * contacts is private and reached through contacts(). It is null when the reply has no contacts
   * object.
   */
  data class Data(
    private val contacts: Contacts?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.contacts?.marshaller())
    }

    fun contacts(): Contacts? = contacts

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("contacts", "contacts", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          contacts = readObject<Contacts>(RESPONSE_FIELDS[0]) { reader -> Contacts(reader) }
        )
      }
    }
  }

  /**
   * Only __typename is required here; code may be null.
   */
  data class DefaultCode(
    private val __typename: String,
    private val code: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@DefaultCode.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@DefaultCode.code)
    }

    fun __typename(): String = __typename

    fun code(): String? = code

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("code", "code", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): DefaultCode = reader.run {
        DefaultCode(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          code = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  /**
   * Every field except __typename is nullable, so an edge carrying only __typename still parses.
   * Callers must expect null from each accessor apart from __typename().
   */
  data class Edge(
    private val __typename: String,
    private val guid: String?,
    private val firstName: String?,
    private val lastName: String?,
    private val email: String?,
    private val profileImageUrl: String?,
    private val defaultCode: DefaultCode?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Edge.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Edge.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@Edge.firstName)
      writer.writeString(RESPONSE_FIELDS[3], this@Edge.lastName)
      writer.writeString(RESPONSE_FIELDS[4], this@Edge.email)
      writer.writeString(RESPONSE_FIELDS[5], this@Edge.profileImageUrl)
      writer.writeObject(RESPONSE_FIELDS[6], this@Edge.defaultCode?.marshaller())
    }

    fun __typename(): String = __typename

    fun guid(): String? = guid

    fun firstName(): String? = firstName

    fun lastName(): String? = lastName

    fun email(): String? = email

    fun profileImageUrl(): String? = profileImageUrl

    fun defaultCode(): DefaultCode? = defaultCode

    companion object {
      /**
       * Property and wire names differ here. firstName reads first_name, lastName reads last_name,
       * profileImageUrl reads profile_image_url, and defaultCode reads default_code. Renaming a
       * server field means changing these strings and the document together.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("guid", "guid", null, true, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("profile_image_url", "profile_image_url", null, true, null),
        ResponseField.forObject("default_code", "default_code", null, true, null)
      )

      /**
       * If default_code is null, readObject yields null and no DefaultCode is built.
       */
      operator fun invoke(reader: ResponseReader): Edge = reader.run {
        Edge(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readString(RESPONSE_FIELDS[1]),
          firstName = readString(RESPONSE_FIELDS[2]),
          lastName = readString(RESPONSE_FIELDS[3]),
          email = readString(RESPONSE_FIELDS[4]),
          profileImageUrl = readString(RESPONSE_FIELDS[5]),
          defaultCode = readObject<DefaultCode>(RESPONSE_FIELDS[6]) { reader -> DefaultCode(reader) }
        )
      }
    }
  }

  data class Contacts(
    private val __typename: String,
    private val edges: List<Edge?>?
  ) {
    /**
     * A null edge is written as a null object, which keeps the positions of the other edges.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Contacts.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@Contacts.edges) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    fun __typename(): String = __typename

    fun edges(): List<Edge?>? = edges

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("edges", "edges", null, true, null)
      )

      /**
       * Null entries are kept: no `!!` is applied, so an edge the server returns as null stays
       * null at its index in List<Edge?>.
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
    val OPERATION_ID: String = "165ad63a52dcd96eaa3f5095ea2db663f1c4ee2a63039533be119bb25f651e0d"

    /**
     * The document requests exactly the snake_case names the RESPONSE_FIELDS arrays read. A field
     * added here is ignored unless a matching entry is added to the corresponding type.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query contacts {\n" +
        "  contacts {\n" +
        "    __typename\n" +
        "    edges {\n" +
        "      __typename\n" +
        "      guid\n" +
        "      first_name\n" +
        "      last_name\n" +
        "      email\n" +
        "      profile_image_url\n" +
        "      default_code {\n" +
        "        __typename\n" +
        "        code\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "contacts"
    }
  }
}
