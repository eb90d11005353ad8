/*
 * Defines a GraphQL query that fetches the viewer's settings filter and one page of channels, each
 * with its users, plus the fields of the ContactsAdapter fragment. The five optional constructor
 * arguments reach the request only through the variables object, whose valueMap and marshaller
 * both skip any argument left absent. Responses enter through responseFieldMapper, which calls
 * Data(reader); from there each nested companion invoke reads its own RESPONSE_FIELDS in order and
 * hands child readers to the next class down: Viewer to Settings, and Channels to PageInfo, Edge,
 * Channel, User and Fragments. Each marshaller writes the same fields back out by the same array
 * indices, so a field's index must stay aligned across the array, invoke and marshaller.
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
import fragment.ContactsAdapter

/**
 * Every argument defaults to Input.absent(), which leaves it out of the variables entirely; a
 * defined Input whose value is null is sent as an explicit null instead. For example,
 * GetChannelsQuery(count = Input.fromNullable(20)) gives a valueMap of just {"count": 20}.
 */
data class GetChannelsQuery(
  val top: Input<String> = Input.absent(),
  val after: Input<String> = Input.absent(),
  val text: Input<String> = Input.absent(),
  val count: Input<Int> = Input.absent(),
  val cursor: Input<String> = Input.absent()
) : ApolloQuery<GetChannelsQuery.Data, GetChannelsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A key is added only when its Input is defined, so an absent argument has no entry at all,
    // while a defined null gets an entry whose value is null.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@GetChannelsQuery.top.defined) this["top"] = this@GetChannelsQuery.top.value
      if (this@GetChannelsQuery.after.defined) this["after"] = this@GetChannelsQuery.after.value
      if (this@GetChannelsQuery.text.defined) this["text"] = this@GetChannelsQuery.text.value
      if (this@GetChannelsQuery.count.defined) this["count"] = this@GetChannelsQuery.count.value
      if (this@GetChannelsQuery.cursor.defined) this["cursor"] = this@GetChannelsQuery.cursor.value
    }

    // Writes the same five keys under the same defined checks as valueMap, so a new argument has
    // to be added to both. count goes through writeInt to match $count: Int in QUERY_DOCUMENT, and
    // the others go through writeString.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@GetChannelsQuery.top.defined) {
        writer.writeString("top", this@GetChannelsQuery.top.value)
      }
      if (this@GetChannelsQuery.after.defined) {
        writer.writeString("after", this@GetChannelsQuery.after.value)
      }
      if (this@GetChannelsQuery.text.defined) {
        writer.writeString("text", this@GetChannelsQuery.text.value)
      }
      if (this@GetChannelsQuery.count.defined) {
        writer.writeInt("count", this@GetChannelsQuery.count.value)
      }
      if (this@GetChannelsQuery.cursor.defined) {
        writer.writeString("cursor", this@GetChannelsQuery.cursor.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the raw and the wrapped result type, so the parsed value is passed through
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Root of response parsing: the mapper receives the top-level reader and builds the whole Data
   * tree from it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * The flags are passed straight to OperationRequestBodyComposer, which builds the body from this
   * query's variables(), operationId() and queryDocument().
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Both root fields are declared optional in RESPONSE_FIELDS, so either may be null when the
   * response lacks it.
   */
  data class Data(
    val viewer: Viewer?,
    val channels: Channels?
  ) : Operation.Data {
    // A null viewer or channels passes a null marshaller through ?., so the field is written as
    // null.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.viewer?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[1], this@Data.channels?.marshaller())
    }

    companion object {
      /**
       * The index order here is the contract used by invoke and marshaller: 0 is viewer and 1 is
       * channels. The fourth argument, true, marks each field as optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("viewer", "viewer", null, true, null),
        ResponseField.forObject("channels", "channels", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          viewer = readObject<Viewer>(RESPONSE_FIELDS[0]) { reader -> Viewer(reader) },
          channels = readObject<Channels>(RESPONSE_FIELDS[1]) { reader -> Channels(reader) }
        )
      }
    }
  }

  /**
   * __typename is required and filter may be null. Reading a missing __typename makes the !! in
   * invoke throw a NullPointerException.
   */
  data class Settings(
    val __typename: String,
    val filter: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Settings.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Settings.filter)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("filter", "filter", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Settings = reader.run {
        Settings(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          filter = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  data class Viewer(
    val __typename: String,
    val settings: Settings?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Viewer.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Viewer.settings?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("settings", "settings", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Viewer = reader.run {
        Viewer(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          settings = readObject<Settings>(RESPONSE_FIELDS[1]) { reader -> Settings(reader) }
        )
      }
    }
  }

  /**
   * endCursor may be null; only __typename is required.
   */
  data class PageInfo(
    val __typename: String,
    val endCursor: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PageInfo.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@PageInfo.endCursor)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        PageInfo(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          endCursor = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  /**
   * userId, firstName, lastName and isOnline are non-null here and are asserted with !! when read.
   * photoUrl, phone and role may be null.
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
      // The cast is needed because writeCustom takes a CustomTypeField. It holds because index 1
      // is built with forCustomType and CustomType.ID.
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
       * Any required field that comes back null fails the !! with a NullPointerException, which
       * aborts parsing of the whole response.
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
   * id is an ID custom type read as a String. updatedAt is read as java.util.Date through the
   * adapter registered for CustomType.ISO8601DATETIME. users may be null, but it holds no null
   * elements.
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
      writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, this@Channel.updatedAt)
      // A null users list is written as null. Otherwise each User is written as a nested object
      // through its own marshaller.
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
       * Each users element is read as a nested User object. The trailing ?.map { it!! } turns
       * List<User?> into List<User>: a null list stays null, but any null element throws a
       * NullPointerException.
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

  /**
   * node is optional, so an edge can carry no Channel.
   */
  data class Edge(
    val __typename: String,
    val node: Channel?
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

      operator fun invoke(reader: ResponseReader): Edge = reader.run {
        Edge(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          node = readObject<Channel>(RESPONSE_FIELDS[1]) { reader -> Channel(reader) }
        )
      }
    }
  }

  /**
   * pageInfo is required, while edges may be null and may contain null entries, unlike
   * Channel.users. fragments has no entry in RESPONSE_FIELDS because it is read from the same
   * object as the other fields.
   */
  data class Channels(
    val __typename: String,
    val pageInfo: PageInfo,
    val edges: List<Edge?>?,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Channels.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Channels.pageInfo.marshaller())
      writer.writeList(RESPONSE_FIELDS[2], this@Channels.edges) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      // The fragment marshals into this same writer, so its fields are written alongside the
      // Channels fields at the same level rather than nested under a key.
      this@Channels.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
        ResponseField.forList("edges", "edges", null, true, null)
      )

      /**
       * pageInfo is asserted non-null. fragments receives this same reader, so ContactsAdapter
       * parses its fields from the channels object itself.
       */
      operator fun invoke(reader: ResponseReader): Channels = reader.run {
        Channels(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[1]) { reader -> PageInfo(reader) }!!,
          edges = readList<Edge>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<Edge> { reader -> Edge(reader) } },
          fragments = Fragments(reader)
        )
      }
    }

    /**
     * Wraps the ContactsAdapter fragment data parsed from the enclosing channels object.
     */
    data class Fragments(
      val details: ContactsAdapter
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.details.marshaller())
      }

      companion object {
        /**
         * forFragment with null conditions places no type condition on the fragment, so it is read
         * for every channels object.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * readFragment's result is asserted with !!, so a null fragment makes parsing throw.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          details = reader.readFragment<ContactsAdapter>(RESPONSE_FIELDS[0]) { reader -> ContactsAdapter(reader) }!!
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "1c018ec59f78bed3b013b89b509ffd0af26d212c5aa65217cce7fe6befdfb9d6"

    /**
     * The \$ escapes stop Kotlin string templating, so the literal GraphQL variables remain. Their
     * names must match the valueMap keys. ContactsAdapter.FRAGMENT_DEFINITION is appended because
     * the document spreads ...ContactsAdapter, and a GraphQL document has to define every fragment
     * it spreads. The selections mirror the RESPONSE_FIELDS arrays of the nested classes.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query getChannels(\$top: String, \$after: String, \$text: String, \$count: Int, \$cursor: String) {\n" +
        "  viewer {\n" +
        "    __typename\n" +
        "    settings {\n" +
        "      __typename\n" +
        "      filter\n" +
        "    }\n" +
        "  }\n" +
        "  channels(top: \$top, after: \$after, text: \$text, count: \$count, cursor: \$cursor) {\n" +
        "    __typename\n" +
        "    pageInfo {\n" +
        "      __typename\n" +
        "      endCursor\n" +
        "    }\n" +
        "    edges {\n" +
        "      __typename\n" +
        "      node {\n" +
        "        __typename\n" +
        "        id\n" +
        "        key\n" +
        "        name\n" +
        "        type\n" +
        "        description\n" +
        "        updatedAt\n" +
        "        users {\n" +
        "          __typename\n" +
        "          userId\n" +
        "          firstName\n" +
        "          lastName\n" +
        "          photoUrl\n" +
        "          isOnline\n" +
        "          phone\n" +
        "          role\n" +
        "        }\n" +
        "      }\n" +
        "    }\n" +
        "    ...ContactsAdapter\n" +
        "  }\n" +
        "}" +
        "\n" + ContactsAdapter.FRAGMENT_DEFINITION
    )

    /**
     * The name matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getChannels"
    }
  }
}
