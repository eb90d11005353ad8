/*
 * Converts a paginated contact connection between Apollo response readers and writers and typed
 * Kotlin objects. Each nested class has a companion `invoke` that builds it from a
 * `ResponseReader` and a `marshaller()` that writes it back. Both methods walk the class's private
 * `RESPONSE_FIELDS` array by index. Data nests from the connection to `PageInfo` and `Edge`, then
 * from `Edge` to `Node` and `Node` to `User`. `FRAGMENT_DEFINITION` holds the GraphQL selection
 * that produces this shape.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

/**
 * `edges` can be null as a whole, and any single element inside it can also be null; both cases
 * are kept as they are.
 */
data class ContactsAdapter(
  val __typename: String,
  val pageInfo: PageInfo,
  val edges: List<Edge?>?
) : GraphqlFragment {
  /**
   * Fields are written in `RESPONSE_FIELDS` order, and `pageInfo` is always written as an object
   * because it is non-null.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@ContactsAdapter.__typename)
    writer.writeObject(RESPONSE_FIELDS[1], this@ContactsAdapter.pageInfo.marshaller())
    // A null `edges` list gives the lambda a null `value`, so nothing is iterated. A null element
    // is written as a null object, so `[null, e]` comes back out with the same two slots.
    writer.writeList(RESPONSE_FIELDS[2], this@ContactsAdapter.edges) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
  }

  companion object {
    /**
     * The index of each entry is shared by `marshaller()` and `invoke()`, so reordering this array
     * means changing both. The fourth argument marks whether the field may be absent or null.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
      ResponseField.forList("edges", "edges", null, true, null)
    )

    /**
     * The selection here must list every field that the nested `invoke` methods read, or their
     * `!!` reads will throw.
     */
    val FRAGMENT_DEFINITION: String = 
            "fragment ContactsAdapter on ChannelConnection {\n" +
            "  __typename\n" +
            "  pageInfo {\n" +
            "    __typename\n" +
            "    endCursor\n" +
            "  }\n" +
            "  edges {\n" +
            "    __typename\n" +
            "    node {\n" +
            "      __typename\n" +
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

    /**
     * A missing `__typename` or `pageInfo` throws a NullPointerException at `!!`. A missing
     * `edges` becomes null, and null items inside it stay null.
     */
    operator fun invoke(reader: ResponseReader): ContactsAdapter = reader.run {
      ContactsAdapter(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[1]) { reader -> PageInfo(reader) }!!,
        edges = readList<Edge>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<Edge> { reader -> Edge(reader) } }
      )
    }
  }

  /**
   * `endCursor` is optional: for example, a page with no cursor reads and writes it as null
   * without failing.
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
   * `users` may be null as a list, but its elements are typed non-null.
   */
  data class Node(
    val __typename: String,
    val users: List<User>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@Node.users) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("users", "users", null, true, null)
      )

      /**
       * The list reader can yield null elements, and `map { it!! }` turns any one of them into a
       * NullPointerException, so `[u, null]` fails the whole node. A null list stays null.
       */
      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          users = readList<User>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<User> { reader -> User(reader) } }?.map { it!! }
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
     * The write order matches the eight `RESPONSE_FIELDS` entries, indices 0 through 7.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@User.__typename)
      // `userId` is declared with `CustomType.ID`, so it needs the cast to `CustomTypeField` to go
      // through the custom-type writer.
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
       * `__typename`, `userId`, `firstName`, `lastName` and `isOnline` are required and throw if
       * absent. `photoUrl`, `phone` and `role` may be null.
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
   * `node` is optional, so an edge whose node is null still reads and writes successfully.
   */
  data class Edge(
    val __typename: String,
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Edge.__typename)
      // A null `node` passes a null marshaller, which writes the field as a null object.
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
          node = readObject<Node>(RESPONSE_FIELDS[1]) { reader -> Node(reader) }
        )
      }
    }
  }
}
