/*
 * Fetches the tasks for a loan application, given applicationGuid and an after string, and parses
 * the reply into a tree of data classes. The root Tasks holds a Finished object, whose items each
 * carry a cursor and a Node, and a list of Unfinished groups, each with a Tasks1 list of Items
 * that also wrap a Node; both branches end in Node, Loan and the CompleteActivityDetails fragment.
 * Each class's companion invoke reads its fields by index from a private RESPONSE_FIELDS table and
 * its marshaller writes them back by the same indices, so the tables, constructors and
 * QUERY_DOCUMENT must change together.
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
 * Both values are required non-null Strings, matching ID! and String! in the query; as a data
 * class, two queries with the same guid and after are equal, since the variables object in the
 * body is outside equals.
 */
data class LoanTasksQuery(
  val applicationGuid: String,
  val after: String
) : ApolloQuery<LoanTasksQuery.LoanTasksData, LoanTasksQuery.LoanTasksData, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Keys here must match the $applicationGuid and $after variable names in QUERY_DOCUMENT and
    // the variableName entries in LoanTasksData's argument map.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["applicationGuid"] = this@LoanTasksQuery.applicationGuid
      this["after"] = this@LoanTasksQuery.after
    }

    // applicationGuid goes through the CustomType.ID adapter because it is declared ID!, while
    // after is written as a plain string.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("applicationGuid", CustomType.ID, this@LoanTasksQuery.applicationGuid)
      writer.writeString("after", this@LoanTasksQuery.after)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the parsed data as is, so the query's raw and wrapped data types are both
   * LoanTasksData.
   */
  override fun wrapData(data: LoanTasksData?): LoanTasksData? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<LoanTasksData> = ResponseFieldMapper.invoke { LoanTasksData(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class LoanTasksData(
    val tasks: Tasks?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@LoanTasksData.tasks?.marshaller())
    }

    companion object {
      /**
       * loan_tasks takes its loan_guid argument from the applicationGuid variable, so argument and
       * variable names differ there; after maps to after.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan_tasks", "loan_tasks", mapOf<String, Any>(
          "loan_guid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "applicationGuid"),
          "after" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "after")), true, null)
      )

      /**
       * Parsing entry point reached from responseFieldMapper; loan_tasks is optional, so a null
       * reply field gives tasks null.
       */
      operator fun invoke(reader: ResponseReader): LoanTasksData = reader.run {
        LoanTasksData(
          tasks = readObject<Tasks>(RESPONSE_FIELDS[0]) { reader -> Tasks(reader) }
        )
      }
    }
  }

  /**
   * Holds a task's typename plus the CompleteActivityDetails fragment, which is filled only when
   * __typename is LoanTask; for any other type loan is null.
   */
  data class Loan(
    val __typename: String,
    val loan: CompleteActivityDetails?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Loan.__typename)
      // The fragment's fields are merged into this same object, which is why no ResponseField key
      // is passed here.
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
   * Shared by FinishedItem and Item, so a change to its fields affects both the finished and the
   * unfinished branch.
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
   * A finished entry differs from an unfinished Item only by its nullable cursor string; both wrap
   * a Node.
   */
  data class FinishedItem(
    val __typename: String,
    val cursor: String?,
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@FinishedItem.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@FinishedItem.cursor)
      writer.writeObject(RESPONSE_FIELDS[2], this@FinishedItem.node?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("cursor", "cursor", null, true, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): FinishedItem = reader.run {
        // node is parsed through Node, then Loan, then the fragment reader, so one FinishedItem
        // read descends three levels.
        FinishedItem(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          cursor = readString(RESPONSE_FIELDS[1]),
          node = readObject<Node>(RESPONSE_FIELDS[2]) { reader -> Node(reader) }
        )
      }
    }
  }

  data class Finished(
    val __typename: String,
    val items: List<FinishedItem?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Finished.__typename)
      // A null items list writes nothing inside the lambda; null elements are written as null
      // objects so indices are kept.
      writer.writeList(RESPONSE_FIELDS[1], this@Finished.items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("items", "items", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Finished = reader.run {
        Finished(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          items = readList<FinishedItem>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<FinishedItem> { reader -> FinishedItem(reader) } }
        )
      }
    }
  }

  /**
   * An entry of an unfinished group's task list, read like FinishedItem but with no cursor in the
   * selection.
   */
  data class Item(
    val __typename: String,
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Item.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Item.node?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Item = reader.run {
        Item(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          node = readObject<Node>(RESPONSE_FIELDS[1]) { reader -> Node(reader) }
        )
      }
    }
  }

  /**
   * The tasks object inside each Unfinished group, holding the nullable list of Items for that
   * group.
   */
  data class Tasks1(
    val __typename: String,
    val items: List<Item?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Tasks1.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@Tasks1.items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("items", "items", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Tasks1 = reader.run {
        Tasks1(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          items = readList<Item>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Item> { reader -> Item(reader) } }
        )
      }
    }
  }

  /**
   * One group of open tasks: its own task list plus a flag, an id, text fields and a count; every
   * field except __typename is nullable.
   */
  data class Unfinished(
    val __typename: String,
    val tasks: Tasks1?,
    val isAggregated: Boolean?,
    val id: String?,
    val name: String?,
    val title: String?,
    val subtitle: String?,
    val count: Int?,
    val icon: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Unfinished.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Unfinished.tasks?.marshaller())
      writer.writeBoolean(RESPONSE_FIELDS[2], this@Unfinished.isAggregated)
      // The table entry for id is a custom-type field, but the array is typed as plain
      // ResponseField, so it is cast back before writeCustom; the cast holds only while index 3
      // stays a forCustomType entry.
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@Unfinished.id)
      writer.writeString(RESPONSE_FIELDS[4], this@Unfinished.name)
      writer.writeString(RESPONSE_FIELDS[5], this@Unfinished.title)
      writer.writeString(RESPONSE_FIELDS[6], this@Unfinished.subtitle)
      // count may be null; writeInt records a null as null rather than as zero.
      writer.writeInt(RESPONSE_FIELDS[7], this@Unfinished.count)
      writer.writeString(RESPONSE_FIELDS[8], this@Unfinished.icon)
    }

    companion object {
      /**
       * Index 3 is built with forCustomType for the ID scalar, so id is read and written through
       * the adapter for CustomType.ID and surfaces as a String.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("tasks", "tasks", null, true, null),
        ResponseField.forBoolean("is_aggregated", "is_aggregated", null, true, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("subtitle", "subtitle", null, true, null),
        ResponseField.forInt("count", "count", null, true, null),
        ResponseField.forString("icon", "icon", null, true, null)
      )

      /**
       * readCustomType converts the raw value through the registered ID adapter and casts it to
       * String, using the same CustomTypeField cast as the marshaller; only __typename is forced
       * non-null.
       */
      operator fun invoke(reader: ResponseReader): Unfinished = reader.run {
        Unfinished(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          tasks = readObject<Tasks1>(RESPONSE_FIELDS[1]) { reader -> Tasks1(reader) },
          isAggregated = readBoolean(RESPONSE_FIELDS[2]),
          id = readCustomType<String>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
          name = readString(RESPONSE_FIELDS[4]),
          title = readString(RESPONSE_FIELDS[5]),
          subtitle = readString(RESPONSE_FIELDS[6]),
          count = readInt(RESPONSE_FIELDS[7]),
          icon = readString(RESPONSE_FIELDS[8])
        )
      }
    }
  }

  /**
   * Root of the loan_tasks reply, holding the finished branch, the list of unfinished groups and
   * two nullable counts.
   */
  data class Tasks(
    val __typename: String,
    val finished: Finished?,
    val unfinished: List<Unfinished?>?,
    val count: Int?,
    val total: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Tasks.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Tasks.finished?.marshaller())
      writer.writeList(RESPONSE_FIELDS[2], this@Tasks.unfinished) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      // count and total are independent nullable Ints; for example count 3 and total 10 are
      // written as given, and no code here compares them.
      writer.writeInt(RESPONSE_FIELDS[3], this@Tasks.count)
      writer.writeInt(RESPONSE_FIELDS[4], this@Tasks.total)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("finished", "finished", null, true, null),
        ResponseField.forList("unfinished", "unfinished", null, true, null),
        ResponseField.forInt("count", "count", null, true, null),
        ResponseField.forInt("total", "total", null, true, null)
      )

      /**
       * finished is a single object read with readObject, while unfinished is read with readList,
       * each element as its own Unfinished object and null elements kept as null.
       */
      operator fun invoke(reader: ResponseReader): Tasks = reader.run {
        Tasks(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          finished = readObject<Finished>(RESPONSE_FIELDS[1]) { reader -> Finished(reader) },
          unfinished = readList<Unfinished>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<Unfinished> { reader -> Unfinished(reader) } },
          count = readInt(RESPONSE_FIELDS[3]),
          total = readInt(RESPONSE_FIELDS[4])
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "b6cf19595749b95e2f7521645cf3f779d296c3c7d70b8497ff51849b3e278219"

    /**
     * The CompleteActivityDetails fragment is spread in both the finished and the unfinished
     * branch but defined once, appended after the operation; minify strips the layout whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query loanTasks(\$applicationGuid: ID!, \$after: String!) {\n" +
        "  loan_tasks(loan_guid: \$applicationGuid, after: \$after) {\n" +
        "    __typename\n" +
        "    finished {\n" +
        "      __typename\n" +
        "      items {\n" +
        "        __typename\n" +
        "        cursor\n" +
        "        node {\n" +
        "          __typename\n" +
        "          loan {\n" +
        "            __typename\n" +
        "            ...CompleteActivityDetails\n" +
        "          }\n" +
        "        }\n" +
        "      }\n" +
        "    }\n" +
        "    unfinished {\n" +
        "      __typename\n" +
        "      tasks {\n" +
        "        __typename\n" +
        "        items {\n" +
        "          __typename\n" +
        "          node {\n" +
        "            __typename\n" +
        "            loan {\n" +
        "              __typename\n" +
        "              ...CompleteActivityDetails\n" +
        "            }\n" +
        "          }\n" +
        "        }\n" +
        "      }\n" +
        "      is_aggregated\n" +
        "      id\n" +
        "      name\n" +
        "      title\n" +
        "      subtitle\n" +
        "      count\n" +
        "      icon\n" +
        "    }\n" +
        "    count\n" +
        "    total\n" +
        "  }\n" +
        "}" +
        "\n" + CompleteActivityDetails.FRAGMENT_DEFINITION
    )

    /**
     * Sent as operationName in the request body and matches the name declared after query in
     * QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanTasks"
    }
  }
}
