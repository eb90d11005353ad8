/*
 * Describes a GraphQL query that fetches aggregated loan tasks for a loan guid and event id,
 * paging from an after cursor, and maps the JSON reply into nested data classes. The three
 * constructor values become the operation variables, and the argument map in RESPONSE_FIELDS
 * refers to them by name. A response is read top-down: AggregatedLoanTasksData reads Summary,
 * which reads its SummaryItem list and a Page. The Page's Edges and PageItem list then lead
 * through Node and Loan to the CompleteActivityDetails fragment. Every nested class pairs a
 * companion invoke reader with a marshaller that writes the same fields back through the same
 * RESPONSE_FIELDS entries.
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

/**
 * All three variables are non-null Strings, matching the ID!, ID! and String! declarations in
 * QUERY_DOCUMENT, so a query cannot be built without each of them.
 */
data class AggregatedLoanTasksQuery(
  val loanGuid: String,
  val eventId: String,
  val after: String
) : ApolloQuery<AggregatedLoanTasksQuery.AggregatedLoanTasksData, AggregatedLoanTasksQuery.AggregatedLoanTasksData, Operation.Variables> {
  /**
   * Declared in the class body, so it stays out of the data class equals, hashCode and copy. It is
   * marked transient so JVM field serialization skips this anonymous object, whose contents are
   * derived entirely from the three constructor properties.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // mutableMapOf keeps insertion order, so the map lists eventId, loanGuid, after, the same
    // order as the variable declarations in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["eventId"] = this@AggregatedLoanTasksQuery.eventId
      this["loanGuid"] = this@AggregatedLoanTasksQuery.loanGuid
      this["after"] = this@AggregatedLoanTasksQuery.after
    }

    // eventId and loanGuid go through the ID custom scalar, matching their ID! type in the query,
    // while after is a plain String!.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("eventId", CustomType.ID, this@AggregatedLoanTasksQuery.eventId)
      writer.writeCustom("loanGuid", CustomType.ID, this@AggregatedLoanTasksQuery.loanGuid)
      writer.writeString("after", this@AggregatedLoanTasksQuery.after)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The data type and the result type are the same, so the parsed data is handed back unchanged,
   * including null.
   */
  override fun wrapData(data: AggregatedLoanTasksData?): AggregatedLoanTasksData? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Apollo calls this mapper with a reader positioned at the response's data object, and the chain
   * of companion invoke functions builds the whole tree from there.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<AggregatedLoanTasksData> = ResponseFieldMapper.invoke { AggregatedLoanTasksData(it) }

  /**
   * Passes the caller's flags straight to the shared composer, while the shorter
   * composeRequestBody overloads in ApolloOperation fix them to false and true.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * summary is null when the server returns null for aggregated_loan_tasks, which RESPONSE_FIELDS
   * declares as nullable.
   */
  data class AggregatedLoanTasksData(
    val summary: Summary?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@AggregatedLoanTasksData.summary?.marshaller())
    }

    companion object {
      /**
       * Each argument entry of kind Variable names an operation variable, so event_id, loan_guid
       * and after are resolved from valueMap() instead of fixed values; the true flag marks the
       * field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("aggregated_loan_tasks", "aggregated_loan_tasks", mapOf<String, Any>(
          "event_id" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "eventId"),
          "loan_guid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "loanGuid"),
          "after" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "after")), true, null)
      )

      /**
       * readObject calls the Summary reader only when the field holds an object; a JSON null gives
       * a null summary.
       */
      operator fun invoke(reader: ResponseReader): AggregatedLoanTasksData = reader.run {
        AggregatedLoanTasksData(
          summary = readObject<Summary>(RESPONSE_FIELDS[0]) { reader -> Summary(reader) }
        )
      }
    }
  }

  /**
   * One aggregated entry; only __typename, id and name are declared non-null, and the other four
   * may be absent or null.
   */
  data class SummaryItem(
    val __typename: String,
    val id: String,
    val name: String,
    val subtitle: String?,
    val count: Int?,
    val icon: String?,
    val type: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@SummaryItem.__typename)
      // The cast is needed because writeCustom takes a CustomTypeField; it holds because the entry
      // at index 1 is built with forCustomType.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@SummaryItem.id)
      writer.writeString(RESPONSE_FIELDS[2], this@SummaryItem.name)
      writer.writeString(RESPONSE_FIELDS[3], this@SummaryItem.subtitle)
      writer.writeInt(RESPONSE_FIELDS[4], this@SummaryItem.count)
      writer.writeString(RESPONSE_FIELDS[5], this@SummaryItem.icon)
      writer.writeString(RESPONSE_FIELDS[6], this@SummaryItem.type)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forString("subtitle", "subtitle", null, true, null),
        ResponseField.forInt("count", "count", null, true, null),
        ResponseField.forString("icon", "icon", null, true, null),
        ResponseField.forString("type", "type", null, true, null)
      )

      /**
       * The !! calls rely on the non-null flags in RESPONSE_FIELDS, so a reply missing __typename,
       * id or name fails here with a NullPointerException instead of producing a partial item.
       */
      operator fun invoke(reader: ResponseReader): SummaryItem = reader.run {
        SummaryItem(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          name = readString(RESPONSE_FIELDS[2])!!,
          subtitle = readString(RESPONSE_FIELDS[3]),
          count = readInt(RESPONSE_FIELDS[4]),
          icon = readString(RESPONSE_FIELDS[5]),
          type = readString(RESPONSE_FIELDS[6])
        )
      }
    }
  }

  /**
   * Paging state for the page: end_cursor and has_next are read from their snake_case JSON names
   * and stored as endCursor and hasNext.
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
   * The fragment entry carries a type condition on LoanTask, so loan is filled from
   * CompleteActivityDetails only when the object's __typename is LoanTask and stays null for any
   * other type.
   */
  data class Loan(
    val __typename: String,
    val loan: CompleteActivityDetails?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Loan.__typename)
      // writeFragment takes no field entry, because the fragment's fields are written at the same
      // level as __typename instead of under a nested key.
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

  /**
   * Wraps the loan object; loan is null when the JSON field is null.
   */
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

  /**
   * id is nullable here, unlike SummaryItem.id, so readCustomType is not followed by !!.
   */
  data class PageItem(
    val __typename: String,
    val id: String?,
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PageItem.__typename)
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

  /**
   * items may be null as a whole, and each element may also be null, which is why the type is
   * List<PageItem?>?.
   */
  data class Page(
    val __typename: String,
    val edges: Edges?,
    val items: List<PageItem?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Page.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Page.edges?.marshaller())
      // A null list is written as null, and a null element inside it is written as a null object,
      // keeping the list's length.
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

  /**
   * Top-level result: the SummaryItem list and total sit beside the Page, which carries the cursor
   * and the LoanTask nodes.
   */
  data class Summary(
    val __typename: String,
    val items: List<SummaryItem?>?,
    val total: Int?,
    val page: Page?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Summary.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@Summary.items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeInt(RESPONSE_FIELDS[2], this@Summary.total)
      writer.writeObject(RESPONSE_FIELDS[3], this@Summary.page?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("items", "items", null, true, null),
        ResponseField.forInt("total", "total", null, true, null),
        ResponseField.forObject("page", "page", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Summary = reader.run {
        Summary(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          items = readList<SummaryItem>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<SummaryItem> { reader -> SummaryItem(reader) } },
          total = readInt(RESPONSE_FIELDS[2]),
          page = readObject<Page>(RESPONSE_FIELDS[3]) { reader -> Page(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * Fixed id string returned by operationId(); it is kept next to the query text and is not
     * computed from it here.
     */
    val OPERATION_ID: String = "b500ea4af05970466d54e418b7ad05201704460c05775911c0e22d84dc4c8fc8"

    /**
     * The minifier strips the document's extra whitespace before it is stored. The
     * CompleteActivityDetails fragment definition is appended because the query spreads
     * ...CompleteActivityDetails, and the server needs that definition in the same document.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query aggregatedLoanTasks(\$eventId: ID!, \$loanGuid: ID!, \$after: String!) {\n" +
        "  aggregated_loan_tasks(event_id: \$eventId, loan_guid: \$loanGuid, after: \$after) {\n" +
        "    __typename\n" +
        "    items {\n" +
        "      __typename\n" +
        "      id\n" +
        "      name\n" +
        "      subtitle\n" +
        "      count\n" +
        "      icon\n" +
        "      type\n" +
        "    }\n" +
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
     * Must match the operation name declared in QUERY_DOCUMENT, aggregatedLoanTasks.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "aggregatedLoanTasks"
    }
  }
}
