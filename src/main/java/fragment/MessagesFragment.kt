/*
 * Represents one page of chat messages: a required pageInfo object with cursors and paging flags,
 * plus an optional list of nodes. invoke reads pageInfo through PageInfo's invoke and each list
 * item through Node's invoke. Node in turn reads its spread fragment through Fragments, which
 * builds ChatMessageDetails from the same reader. marshaller mirrors this nesting on the way out,
 * and each nested class indexes only its own RESPONSE_FIELDS array.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class MessagesFragment(
  val __typename: String,
  val pageInfo: PageInfo,
  val nodes: List<Node?>?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@MessagesFragment.__typename)
    // pageInfo is non-null, so its marshaller is called without a null check, unlike the list
    // items below.
    writer.writeObject(RESPONSE_FIELDS[1], this@MessagesFragment.pageInfo.marshaller())
    writer.writeList(RESPONSE_FIELDS[2], this@MessagesFragment.nodes) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
      ResponseField.forList("nodes", "nodes", null, true, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment MessagesFragment on ChannelMessageConnectionWithTotalCount {\n" +
            "  __typename\n" +
            "  pageInfo {\n" +
            "    __typename\n" +
            "    startCursor\n" +
            "    endCursor\n" +
            "    hasNextPage\n" +
            "    hasPreviousPage\n" +
            "  }\n" +
            "  nodes {\n" +
            "    __typename\n" +
            "    ...ChatMessageDetails\n" +
            "  }\n" +
            "}"

    /**
     * pageInfo is declared non-optional and forced with !!, so a response with a null pageInfo
     * throws; nodes may be null or may contain null items.
     */
    operator fun invoke(reader: ResponseReader): MessagesFragment = reader.run {
      MessagesFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[1]) { reader -> PageInfo(reader) }!!,
        nodes = readList<Node>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<Node> { reader -> Node(reader) } }
      )
    }
  }

  /**
   * The cursor strings may be null, but both paging booleans are declared non-optional and read
   * with !!, so a page missing hasNextPage throws instead of defaulting to false.
   */
  data class PageInfo(
    val __typename: String,
    val startCursor: String?,
    val endCursor: String?,
    val hasNextPage: Boolean,
    val hasPreviousPage: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PageInfo.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@PageInfo.startCursor)
      writer.writeString(RESPONSE_FIELDS[2], this@PageInfo.endCursor)
      writer.writeBoolean(RESPONSE_FIELDS[3], this@PageInfo.hasNextPage)
      writer.writeBoolean(RESPONSE_FIELDS[4], this@PageInfo.hasPreviousPage)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("startCursor", "startCursor", null, true, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null),
        ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null),
        ResponseField.forBoolean("hasPreviousPage", "hasPreviousPage", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        PageInfo(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          startCursor = readString(RESPONSE_FIELDS[1]),
          endCursor = readString(RESPONSE_FIELDS[2]),
          hasNextPage = readBoolean(RESPONSE_FIELDS[3])!!,
          hasPreviousPage = readBoolean(RESPONSE_FIELDS[4])!!
        )
      }
    }
  }

  /**
   * Node stores only its __typename directly; its message content lives in fragments, which reads
   * from the same reader rather than from a nested field.
   */
  data class Node(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      // The fragments marshaller runs against this same writer, so the fragment's fields land in
      // the node's object instead of under a separate key.
      this@Node.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      val chatMessageDetails: ChatMessageDetails
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.chatMessageDetails.marshaller())
      }

      companion object {
        /**
         * The single forFragment entry is keyed on __typename and passed to readFragment; no type
         * conditions are given.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * readFragment's result is forced with !!, so a node whose fragment cannot be read throws
         * rather than producing a Fragments without message details.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          chatMessageDetails = reader.readFragment<ChatMessageDetails>(RESPONSE_FIELDS[0]) { reader -> ChatMessageDetails(reader) }!!
        )
      }
    }
  }
}
