/*
 * Defines the checkRelationship mutation: it sends a required list of member ids and a force flag,
 * then parses a reply that holds optional warnings and an optional channel with its users.
 * variables() and composeRequestBody() serve the outgoing request. responseFieldMapper() starts
 * parsing at Data and descends through CheckRelationship and Channel down to User. Each type reads
 * and writes its fields by index into its own RESPONSE_FIELDS array. The Channel result is what
 * toRelationshipChannelSummary in ChatMemberMappers turns into a ChannelSummary.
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
import unnamed.ApolloMutation

/**
 * Both inputs are plain values rather than Input wrappers, matching the non-null $members: [ID!]!
 * and $force: Boolean! in the document, so every request carries both.
 */
data class CheckRelationshipMutation(
  val members: List<String>,
  val force: Boolean
) : ApolloMutation<CheckRelationshipMutation.Data, CheckRelationshipMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Both keys are always present. For example, members=["u1","u2"] with force=false yields
    // {members=[u1, u2], force=false}. An empty list is sent as an empty list rather than omitted.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["members"] = this@CheckRelationshipMutation.members
      this["force"] = this@CheckRelationshipMutation.force
    }

    // Each member id is written into the list as the ID custom scalar, in list order. Duplicates
    // pass through unchanged.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeList("members") { listItemWriter ->
        this@CheckRelationshipMutation.members.forEach { listItemWriter.writeCustom(CustomType.ID, it) }
      }
      writer.writeBoolean("force", this@CheckRelationshipMutation.force)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val checkRelationship: CheckRelationship?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.checkRelationship?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("checkRelationship", "checkRelationship", null, true, null)
      )

      /**
       * Data.checkRelationship is null when the reply's checkRelationship field is null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          checkRelationship = readObject<CheckRelationship>(RESPONSE_FIELDS[0]) { reader -> CheckRelationship(reader) }
        )
      }
    }
  }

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
    /**
     * Fields are written in RESPONSE_FIELDS order. Index 1 is cast to CustomTypeField because
     * userId is the ID scalar. photoUrl, phone and role may be written as null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@User.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@User.userId)
      writer.writeString(RESPONSE_FIELDS[2], this@User.firstName)
      writer.writeString(RESPONSE_FIELDS[3], this@User.lastName)
      writer.writeString(RESPONSE_FIELDS[4], this@User.photoUrl)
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
       * Every non-null field is read with `!!`. A reply missing userId, firstName, lastName or
       * isOnline therefore throws NullPointerException instead of building a partial User.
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
      // id and updatedAt go through custom scalar adapters (ID and ISO8601DATETIME), which is why
      // their fields are cast to CustomTypeField.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Channel.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Channel.key)
      writer.writeString(RESPONSE_FIELDS[3], this@Channel.name)
      writer.writeBoolean(RESPONSE_FIELDS[4], this@Channel.type)
      writer.writeString(RESPONSE_FIELDS[5], this@Channel.description)
      writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, this@Channel.updatedAt)
      // Each user is written as a nested object in list order. A null users list writes no items.
      writer.writeList(RESPONSE_FIELDS[7], this@Channel.users) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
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
       * updatedAt is decoded into java.util.Date through the ISO8601DATETIME scalar and stays null
       * when the reply has none. users may be null as a whole, but once present `map { it!! }`
       * throws NullPointerException on any null element.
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

  data class CheckRelationship(
    val __typename: String,
    val warnings: List<String?>?,
    val channel: Channel?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CheckRelationship.__typename)
      // warnings holds nullable strings, and each element, null included, is written as it stands.
      writer.writeList(RESPONSE_FIELDS[1], this@CheckRelationship.warnings) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeString(it) }
      }
      writer.writeObject(RESPONSE_FIELDS[2], this@CheckRelationship.channel?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("warnings", "warnings", null, true, null),
        ResponseField.forObject("channel", "channel", null, true, null)
      )

      /**
       * Unlike Channel.users, null entries in warnings are kept, since readString() may return
       * null and the type is List<String?>.
       */
      operator fun invoke(reader: ResponseReader): CheckRelationship = reader.run {
        CheckRelationship(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          warnings = readList<String>(RESPONSE_FIELDS[1]) { reader -> reader.readString() },
          channel = readObject<Channel>(RESPONSE_FIELDS[2]) { reader -> Channel(reader) }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "bd05daf48501dabf0f31143e93299679e838782a9b63c1e953b0207e4b7e11a4"

    /**
     * The selection set lists exactly the fields the nested types read. Adding a field here needs
     * matching entries in that type's RESPONSE_FIELDS, its reader and its marshaller.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation checkRelationship(\$members: [ID!]!, \$force: Boolean!) {\n" +
        "  checkRelationship(members: \$members, force: \$force) {\n" +
        "    __typename\n" +
        "    warnings\n" +
        "    channel {\n" +
        "      __typename\n" +
        "      id\n" +
        "      key\n" +
        "      name\n" +
        "      type\n" +
        "      description\n" +
        "      updatedAt\n" +
        "      users {\n" +
        "        __typename\n" +
        "        userId\n" +
        "        firstName\n" +
        "        lastName\n" +
        "        photoUrl\n" +
        "        isOnline\n" +
        "        phone\n" +
        "        role\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "checkRelationship"
    }
  }
}
