/*
 * Defines a GraphQL query for a chat-style channel selected by any mix of four optional inputs,
 * and maps the channel and its member users into typed Kotlin objects. Each constructor argument
 * is an Input whose defined flag decides whether the variables object includes it, both in the
 * plain map and in the marshaller that writes the request variables. Parsing runs from Data.invoke
 * to Channel.invoke, which reads the users list through User.invoke. Every nested type pairs a
 * private RESPONSE_FIELDS array with a reader and a marshaller that share its indices.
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
 * All four inputs default to Input.absent(); only those passed in are sent. For example,
 * GetChannelQuery(count = Input.fromNullable(20)) gives a valueMap of just {count=20}.
 */
data class GetChannelQuery(
  val guid: Input<String> = Input.absent(),
  val text: Input<String> = Input.absent(),
  val count: Input<Int> = Input.absent(),
  val members: Input<List<String>> = Input.absent()
) : ApolloQuery<GetChannelQuery.Data, GetChannelQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A defined Input with a null value still adds its key with null, which differs from an absent
    // Input that adds no key.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@GetChannelQuery.guid.defined) this["guid"] = this@GetChannelQuery.guid.value
      if (this@GetChannelQuery.text.defined) this["text"] = this@GetChannelQuery.text.value
      if (this@GetChannelQuery.count.defined) this["count"] = this@GetChannelQuery.count.value
      if (this@GetChannelQuery.members.defined) this["members"] = this@GetChannelQuery.members.value
    }

    // Uses the same defined checks as valueMap, so the map and the written variables carry the
    // same keys.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@GetChannelQuery.guid.defined) {
        // guid is written as an ID custom scalar through the adapters passed to
        // composeRequestBody.
        writer.writeCustom("guid", CustomType.ID, this@GetChannelQuery.guid.value)
      }
      if (this@GetChannelQuery.text.defined) {
        writer.writeString("text", this@GetChannelQuery.text.value)
      }
      if (this@GetChannelQuery.count.defined) {
        writer.writeInt("count", this@GetChannelQuery.count.value)
      }
      if (this@GetChannelQuery.members.defined) {
        // Each member is written as an ID; when members is defined but its value is null, forEach
        // does nothing and no items are written.
        writer.writeList("members") { listItemWriter ->
          this@GetChannelQuery.members.value?.forEach { listItemWriter.writeCustom(CustomType.ID, it) }
        }
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the single Variables object built with the instance.
   */
  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Root of the response; channel is null when the server returns null.
   */
  data class Data(
    val channel: Channel?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.channel?.marshaller())
    }

    companion object {
      /**
       * All four channel arguments are bound to variables of the same names, so their values come
       * from the variables at run time.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("channel", "channel", mapOf<String, Any>(
          "guid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "guid"),
          "text" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "text"),
          "count" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "count"),
          "members" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "members")), true, null)
      )

      /**
       * The lambda runs only for a present object; a null channel field yields null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          channel = readObject<Channel>(RESPONSE_FIELDS[0]) { reader -> Channel(reader) }
        )
      }
    }
  }

  /**
   * userId, firstName, lastName and isOnline are required; photoUrl, phone and role may be null.
   */
  data class User(
    val __typename: String,
    val userId: String,
    val firstName: String,
    val lastName: String,
    val photoUrl: String?,
    val isOnline: Boolean,
    val phone: String?,
    val role: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@User.__typename)
      // userId is an ID custom scalar, so index 1 must stay a CustomTypeField.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@User.userId)
      writer.writeString(RESPONSE_FIELDS[2], this@User.firstName)
      writer.writeString(RESPONSE_FIELDS[3], this@User.lastName)
      writer.writeString(RESPONSE_FIELDS[4], this@User.photoUrl)
      // isOnline is a non-null Boolean, written as a plain boolean.
      writer.writeBoolean(RESPONSE_FIELDS[5], this@User.isOnline)
      writer.writeString(RESPONSE_FIELDS[6], this@User.phone)
      writer.writeString(RESPONSE_FIELDS[7], this@User.role)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("userId", "userId", null, false, CustomType.ID, null),
        ResponseField.forString("firstName", "firstName", null, false, null),
        ResponseField.forString("lastName", "lastName", null, false, null),
        ResponseField.forString("photoUrl", "photoUrl", null, true, null),
        ResponseField.forBoolean("isOnline", "isOnline", null, false, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forString("role", "role", null, true, null)
      )

      /**
       * The !! on __typename, userId, firstName, lastName and isOnline throws NullPointerException
       * when the response has null for any of them.
       */
      operator fun invoke(reader: ResponseReader): User = reader.run {
        User(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          userId = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          firstName = readString(RESPONSE_FIELDS[2])!!,
          lastName = readString(RESPONSE_FIELDS[3])!!,
          photoUrl = readString(RESPONSE_FIELDS[4]),
          isOnline = readBoolean(RESPONSE_FIELDS[5])!!,
          phone = readString(RESPONSE_FIELDS[6]),
          role = readString(RESPONSE_FIELDS[7])
        )
      }
    }
  }

  /**
   * id, key and the boolean type are required; users, updatedAt, name and description may be null.
   */
  data class Channel(
    val __typename: String,
    val id: String,
    val key: String,
    val name: String?,
    val type: Boolean,
    val description: String?,
    val updatedAt: java.util.Date?,
    val users: List<User>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Channel.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Channel.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Channel.key)
      writer.writeString(RESPONSE_FIELDS[3], this@Channel.name)
      writer.writeBoolean(RESPONSE_FIELDS[4], this@Channel.type)
      writer.writeString(RESPONSE_FIELDS[5], this@Channel.description)
      // updatedAt is an ISO8601DATETIME custom scalar, converted between java.util.Date and the
      // response value through the ScalarTypeAdapters.
      writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, this@Channel.updatedAt)
      // A null users list writes no items in the lambda; each present user writes its own object.
      writer.writeList(RESPONSE_FIELDS[7], this@Channel.users) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * Index 6 is the only non-ID custom scalar, and the Date read in invoke depends on it.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forString("key", "key", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forBoolean("type", "type", null, false, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forCustomType("updatedAt", "updatedAt", null, true, CustomType.ISO8601DATETIME, null),
        ResponseField.forList("users", "users", null, true, null)
      )

      /**
       * users keeps a null list as null, but map { it!! } throws NullPointerException when any
       * single entry is null, turning List<User?> into List<User>.
       */
      operator fun invoke(reader: ResponseReader): Channel = reader.run {
        Channel(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          key = readString(RESPONSE_FIELDS[2])!!,
          name = readString(RESPONSE_FIELDS[3]),
          type = readBoolean(RESPONSE_FIELDS[4])!!,
          description = readString(RESPONSE_FIELDS[5]),
          updatedAt = readCustomType<java.util.Date>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField),
          users = readList<User>(RESPONSE_FIELDS[7]) { reader -> reader.readObject<User> { reader -> User(reader) } }?.map { it!! }
        )
      }
    }
  }

  companion object {
    /**
     * A fixed string that is not recomputed from QUERY_DOCUMENT, so document edits leave it
     * unchanged.
     */
    val OPERATION_ID: String = "9297444c86f66645a842ed8c1a033e6c932b0cb4eea13476e18817a92f1b325d"

    /**
     * All four variables are nullable in the document, matching the optional Inputs, while members
     * items are ID! and so must not be null.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query getChannel(\$guid: ID, \$text: String, \$count: Int, \$members: [ID!]) {\n" +
        "  channel(guid: \$guid, text: \$text, count: \$count, members: \$members) {\n" +
        "    __typename\n" +
        "    id\n" +
        "    key\n" +
        "    name\n" +
        "    type\n" +
        "    description\n" +
        "    updatedAt\n" +
        "    users {\n" +
        "      __typename\n" +
        "      userId\n" +
        "      firstName\n" +
        "      lastName\n" +
        "      photoUrl\n" +
        "      isOnline\n" +
        "      phone\n" +
        "      role\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Returns getChannel, the name declared in the document.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getChannel"
    }
  }
}
