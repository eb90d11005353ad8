/*
 * Defines a GraphQL mutation that sends a list of task guids and a complete flag, then parses the
 * reply into immutable data classes. Data reads the top object, and MarkLoanTasksComplete reads
 * two lists from it: LoanTask items carry only a type name and guid, while AggregatedLoanTask
 * items carry display fields. Each nested class pairs a companion invoke reader with a marshaller
 * that writes the same fields. Both index one RESPONSE_FIELDS array by position, so adding a field
 * means touching the array, the reader, the marshaller and QUERY_DOCUMENT together.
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
 * guids and complete are the primary-constructor properties, so two mutations with the same list
 * contents and flag are equal.
 */
data class MarkLoanTaskCompleteMutation(
  val guids: List<String>,
  val complete: Boolean
) : ApolloMutation<MarkLoanTaskCompleteMutation.Data, MarkLoanTaskCompleteMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // The list object itself goes into the map; its keys must match $guids and $complete in
      // QUERY_DOCUMENT.
      this["guids"] = this@MarkLoanTaskCompleteMutation.guids
      this["complete"] = this@MarkLoanTaskCompleteMutation.complete
    }

    // Each guid is written as an ID custom scalar, in list order. For guids ["a","b"] the variable
    // becomes a two-entry list, and an empty list becomes [].
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeList("guids") { listItemWriter ->
        this@MarkLoanTaskCompleteMutation.guids.forEach { listItemWriter.writeCustom(CustomType.ID, it) }
      }
      // complete is a non-null Boolean, matching Boolean! in the document, so a value is always
      // written.
      writer.writeBoolean("complete", this@MarkLoanTaskCompleteMutation.complete)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The mapper starts the parse at Data, which calls down into MarkLoanTasksComplete and its
   * lists.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val markLoanTasksComplete: MarkLoanTasksComplete?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.markLoanTasksComplete?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("mark_loan_tasks_complete", "mark_loan_tasks_complete", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          markLoanTasksComplete = readObject<MarkLoanTasksComplete>(RESPONSE_FIELDS[0]) { reader -> MarkLoanTasksComplete(reader) }
        )
      }
    }
  }

  data class LoanTask(
    val __typename: String,
    val guid: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoanTask.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@LoanTask.guid)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null)
      )

      /**
       * `!!` throws NullPointerException if __typename or guid is null, failing the parse of the
       * entire reply.
       */
      operator fun invoke(reader: ResponseReader): LoanTask = reader.run {
        LoanTask(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        )
      }
    }
  }

  /** The summary of a task group after the change: the same item shape the aggregated tasks query reads. */
  data class AggregatedLoanTask(
    val __typename: String,
    val id: String,
    val name: String,
    val subtitle: String?,
    val count: Int?,
    val icon: String?,
    val type: String?
  ) {
    /**
     * Writes in array order; index 1 is cast to CustomTypeField because it is the only entry built
     * with forCustomType. Indexes 3 to 6 may write null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeString(RESPONSE_FIELDS[3], subtitle)
      writer.writeInt(RESPONSE_FIELDS[4], count)
      writer.writeString(RESPONSE_FIELDS[5], icon)
      writer.writeString(RESPONSE_FIELDS[6], type)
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

      operator fun invoke(reader: ResponseReader): AggregatedLoanTask = reader.run {
        // Arguments are positional, so their order must follow the constructor: __typename, id,
        // name, subtitle, count, icon, type. Only the first three are forced non-null with `!!`.
        AggregatedLoanTask(readString(RESPONSE_FIELDS[0])!!,
          readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          readString(RESPONSE_FIELDS[2])!!, readString(RESPONSE_FIELDS[3]), readInt(RESPONSE_FIELDS[4]),
          readString(RESPONSE_FIELDS[5]), readString(RESPONSE_FIELDS[6]))
      }
    }
  }

  data class MarkLoanTasksComplete(
    val __typename: String,
    val loanTasks: List<LoanTask?>?,
    val aggregatedLoanTasks: List<AggregatedLoanTask?>? = null
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@MarkLoanTasksComplete.__typename)
      // Null lists and null items are both written as null, keeping each list's length and
      // positions.
      writer.writeList(RESPONSE_FIELDS[1], this@MarkLoanTasksComplete.loanTasks) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeList(RESPONSE_FIELDS[2], this@MarkLoanTasksComplete.aggregatedLoanTasks) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("loan_tasks", "loan_tasks", null, true, null),
        ResponseField.forList("aggregated_loan_tasks", "aggregated_loan_tasks", null, true, null)
      )

      /**
       * Both lists are read the same way: a null list stays null, and each non-null entry is
       * parsed by its own class's invoke. The constructor default of null for aggregatedLoanTasks
       * is overridden here by whatever readList returns.
       */
      operator fun invoke(reader: ResponseReader): MarkLoanTasksComplete = reader.run {
        MarkLoanTasksComplete(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loanTasks = readList<LoanTask>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<LoanTask> { reader -> LoanTask(reader) } },
          aggregatedLoanTasks = readList<AggregatedLoanTask>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<AggregatedLoanTask> { reader -> AggregatedLoanTask(reader) } }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "4fcdb71f539663d8a718527c8a48ac0b1ee7dd12e645c62dbaef89b295b206e4"

    /**
     * The selection names must match the RESPONSE_FIELDS names, since the reader looks fields up
     * by those names. Minify strips the layout whitespace before the text is used.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation markLoanTaskComplete(\$guids: [ID!]!, \$complete: Boolean!) {\n" +
        "  mark_loan_tasks_complete(guids: \$guids, complete: \$complete) {\n" +
        "    __typename\n" +
        "    loan_tasks {\n" +
        "      __typename\n" +
        "      guid\n" +
        "    }\n" +
        "    aggregated_loan_tasks {\n" +
        "      __typename\n" +
        "      id\n" +
        "      name\n" +
        "      subtitle\n" +
        "      count\n" +
        "      icon\n" +
        "      type\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Must equal the name after mutation in QUERY_DOCUMENT, because it is sent as operationName.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "markLoanTaskComplete"
    }
  }
}
