/*
 * Builds and decodes the pagedResolvedTasks GraphQL query, which fetches one page of resolved
 * tasks for a loan, starting after a given cursor. The two constructor values become the loanGuid
 * and after variables, and resolved: true is fixed in the query text. The response decodes as a
 * chain: PagedResolvedData holds the loan_tasks Summary, which holds a total and a Page. The
 * Page's Edges carry the cursor fields, and its items are PageItem entries, each with a Node whose
 * Loan carries the CompleteActivityDetails fragment. Each object below the root is nullable, so
 * reading a task means walking the chain with null checks.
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
import fragment.CompleteActivityDetails

data class PagedResolvedTasksQuery(
  val loanGuid: String,
  val after: String
) : ApolloQuery<PagedResolvedTasksQuery.PagedResolvedData, PagedResolvedTasksQuery.PagedResolvedData, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["loanGuid"] = this@PagedResolvedTasksQuery.loanGuid
      // Both variables are always sent. after is a non-null String here and in QUERY_DOCUMENT, so
      // it cannot be omitted.
      this["after"] = this@PagedResolvedTasksQuery.after
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, this@PagedResolvedTasksQuery.loanGuid)
      writer.writeString("after", this@PagedResolvedTasksQuery.after)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: PagedResolvedData?): PagedResolvedData? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The root reader is handed to PagedResolvedData.invoke, which starts the decoding chain.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<PagedResolvedData> = ResponseFieldMapper.invoke { PagedResolvedData(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The property is named summary, but it is filled from the loan_tasks field of the response.
   */
  data class PagedResolvedData(
    val summary: Summary?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@PagedResolvedData.summary?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan_tasks", "loan_tasks", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): PagedResolvedData = reader.run {
        PagedResolvedData(
          summary = readObject<Summary>(RESPONSE_FIELDS[0]) { reader -> Summary(reader) }
        )
      }
    }
  }

  /**
   * A single object read from page.edges, not a list. cursor, has_next and end_cursor are each
   * nullable, so a missing one does not stop decoding.
   */
  data class Edges(
    val __typename: String,
    val cursor: String?,
    val hasNext: Boolean?,
    val endCursor: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Edges.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Edges.cursor)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@Edges.hasNext)
      writer.writeString(RESPONSE_FIELDS[3], this@Edges.endCursor)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("cursor", "cursor", null, true, null),
        ResponseField.forBoolean("has_next", "has_next", null, true, null),
        ResponseField.forString("end_cursor", "end_cursor", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Edges = reader.run {
        Edges(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          cursor = readString(RESPONSE_FIELDS[1]),
          hasNext = readBoolean(RESPONSE_FIELDS[2]),
          endCursor = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  /**
   * Wraps the loan selection inside a node; its loan property holds the fragment data, not another
   * wrapper.
   */
  data class Loan(
    val __typename: String,
    val loan: CompleteActivityDetails?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Loan.__typename)
      // The fragment's fields are written into this object's writer alongside __typename; a null
      // fragment is passed to writeFragment as null.
      writer.writeFragment(this@Loan.loan?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanTask"))))
      )

      operator fun invoke(reader: ResponseReader): Loan = reader.run {
        Loan(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loan = readFragment<CompleteActivityDetails>(RESPONSE_FIELDS[1]) { reader -> CompleteActivityDetails(reader) }
        )
      }
    }
  }

  data class Node(
    val __typename: String,
    val loan: Loan?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Node.loan?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("loan", "loan", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loan = readObject<Loan>(RESPONSE_FIELDS[1]) { reader -> Loan(reader) }
        )
      }
    }
  }

  data class PageItem(
    val __typename: String,
    val id: String?,
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PageItem.__typename)
      // The cast is needed because RESPONSE_FIELDS is typed as ResponseField; id is the ID custom
      // scalar held as a String.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@PageItem.id)
      writer.writeObject(RESPONSE_FIELDS[2], this@PageItem.node?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): PageItem = reader.run {
        PageItem(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          node = readObject<Node>(RESPONSE_FIELDS[2]) { reader -> Node(reader) }
        )
      }
    }
  }

  data class Page(
    val __typename: String,
    val edges: Edges?,
    val items: List<PageItem?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Page.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Page.edges?.marshaller())
      // When items is null, the lambda iterates nothing; a null item is passed to writeObject as
      // null, so list positions are kept.
      writer.writeList(RESPONSE_FIELDS[2], this@Page.items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("edges", "edges", null, true, null),
        ResponseField.forList("items", "items", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Page = reader.run {
        Page(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          edges = readObject<Edges>(RESPONSE_FIELDS[1]) { reader -> Edges(reader) },
          items = readList<PageItem>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<PageItem> { reader -> PageItem(reader) } }
        )
      }
    }
  }

  data class Summary(
    val __typename: String,
    val total: Int?,
    val page: Page?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Summary.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@Summary.total)
      writer.writeObject(RESPONSE_FIELDS[2], this@Summary.page?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("total", "total", null, true, null),
        ResponseField.forObject("page", "page", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Summary = reader.run {
        Summary(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          total = readInt(RESPONSE_FIELDS[1]),
          page = readObject<Page>(RESPONSE_FIELDS[2]) { reader -> Page(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(); with persisted queries, the composer can send it in place of the
     * full document text.
     */
    val OPERATION_ID: String = "edee0f2b103ab06ef78e490da8df296ee331a91636fabb290c0c070e57bdf456"

    /**
     * The selection nests loan_tasks, page, edges and items, node, and loan, matching the Summary,
     * Page, Edges, PageItem, Node and Loan classes. CompleteActivityDetails.FRAGMENT_DEFINITION is
     * appended so that the ...CompleteActivityDetails spread has its definition in the same
     * document.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query pagedResolvedTasks(\$loanGuid: ID!, \$after: String!) {\n" +
        "  loan_tasks(loan_guid: \$loanGuid, resolved: true, after: \$after) {\n" +
        "    __typename\n" +
        "    total\n" +
        "    page {\n" +
        "      __typename\n" +
        "      edges {\n" +
        "        __typename\n" +
        "        cursor\n" +
        "        has_next\n" +
        "        end_cursor\n" +
        "      }\n" +
        "      items {\n" +
        "        __typename\n" +
        "        id\n" +
        "        node {\n" +
        "          __typename\n" +
        "          loan {\n" +
        "            __typename\n" +
        "            ...CompleteActivityDetails\n" +
        "          }\n" +
        "        }\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + CompleteActivityDetails.FRAGMENT_DEFINITION
    )

    /**
     * Returned by name(); it matches the operation name written inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "pagedResolvedTasks"
    }
  }
}
