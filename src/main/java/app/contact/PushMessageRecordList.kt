/*
 * Reads one page of push message records and writes it back. The top-level invoke reads the
 * aliased data object. Data reads the items list, building a Node for each element, and then the
 * page info. Each Node takes its fields from the PushMessageRecordDetails fragment read on the
 * same object. Paging works by passing PageInfo's endCursor back through the after variable, with
 * twenty records requested per call.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Fragment PushMessageRecordList on PushMessageRecordService: one page of the user's push message
 * records ([data], the aliased push_message_records connection) and where the next page starts.
 */
data class PushMessageRecordList(val __typename: String, val data: Data?) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { w ->
    w.writeString(FIELDS[0], __typename)
    // writeObject uses the data alias as the key, matching the response name in FIELDS[1].
    w.writeObject(FIELDS[1], data?.marshaller())
  }

  /** The page: its records ([items], aliased nodes) and its page info. */
  data class Data(val __typename: String, val items: List<Node?>?, val pageInfo: PageInfo?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { w ->
      w.writeString(FIELDS[0], __typename)
      // Each list element is written as its own object, and a null element passes a null
      // marshaller to writeObject.
      w.writeList(FIELDS[1], items) { v, li -> v?.forEach { li.writeObject(it?.marshaller()) } }
      w.writeObject(FIELDS[2], pageInfo?.marshaller())
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("items", "nodes", null, true, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, true, null))

      operator fun invoke(r: ResponseReader) = Data(
        r.readString(FIELDS[0])!!,
        r.readList<Node>(FIELDS[1]) { it.readObject<Node> { o -> Node(o) } },
        r.readObject<PageInfo>(FIELDS[2]) { PageInfo(it) })
    }
  }

  /** One record; its fields come through the PushMessageRecordDetails fragment ([record].details). */
  data class Node(val __typename: String, val record: Record) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { w ->
      w.writeString(FIELDS[0], __typename)
      // The details fragment writes its fields into this writer, inline with __typename, since it
      // was read from this same object.
      record.details.marshaller().marshal(w)
    }

    data class Record(val details: PushMessageRecordDetails)

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", null))

      operator fun invoke(r: ResponseReader) = Node(
        r.readString(FIELDS[0])!!,
        Record(r.readFragment<PushMessageRecordDetails>(FIELDS[1]) { PushMessageRecordDetails(it) }!!))
    }
  }

  /** Paging state; the cursor fields come through fragments.pushMessageRecordMetaData. */
  data class PageInfo(val __typename: String, val fragments: Fragments) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { w ->
      w.writeString(FIELDS[0], __typename)
      // Writes the cursor back under endCursor, the key it was read from.
      w.writeString(FIELDS[1], fragments.pushMessageRecordMetaData.cursor)
      w.writeBoolean(FIELDS[2], fragments.pushMessageRecordMetaData.hasNextPage)
    }

    /**
     * Fragments.pushMessageRecordMetaData has the nested PageMetaData type. It is not the
     * top-level PushMessageRecordMetaData fragment with its unread and total counts.
     */
    data class Fragments(val pushMessageRecordMetaData: PageMetaData)

    /** [cursor] is the page's endCursor: pass it as `after` to fetch the next page. */
    data class PageMetaData(val cursor: String?, val hasNextPage: Boolean?)

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null),
        ResponseField.forBoolean("hasNextPage", "hasNextPage", null, true, null))

      operator fun invoke(r: ResponseReader) = PageInfo(
        r.readString(FIELDS[0])!!,
        Fragments(PageMetaData(r.readString(FIELDS[1]), r.readBoolean(FIELDS[2]))))
    }
  }

  companion object {
    private val FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("data", "push_message_records",
        mapOf("first" to 20, "after" to mapOf("kind" to "Variable", "variableName" to "after")), true, null))

    /**
     * The GraphQL text of this fragment, for inclusion in the documents of operations that spread
     * it.
     */
    const val FRAGMENT_DEFINITION: String = "fragment PushMessageRecordList on PushMessageRecordService {\n" +
        "  __typename\n" +
        "  data: push_message_records(first: 20, after: \$after) {\n" +
        "    __typename\n" +
        "    items: nodes {\n" +
        "      __typename\n" +
        "      id\n      effective_title\n      message\n      action_type\n      detail\n" +
        "      marked_as_read\n      created_at\n" +
        "      from_user {\n        __typename\n        name\n        email\n      }\n" +
        "    }\n" +
        "    pageInfo {\n      __typename\n      endCursor\n      hasNextPage\n    }\n" +
        "  }\n" +
        "}"

    /**
     * data is optional, so a missing push_message_records object leaves data null.
     */
    operator fun invoke(r: ResponseReader) = PushMessageRecordList(
      r.readString(FIELDS[0])!!,
      r.readObject<Data>(FIELDS[1]) { Data(it) })
  }
}
