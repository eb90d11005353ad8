/*
 * Defines one GraphQL mutation for the Apollo client: it takes an event id, sends the mutation
 * text with that id as the eventId variable, and parses the reply into immutable data classes.
 * Parsing starts at Data and moves down through MarkAggregatedLoanTasksCompleted to LoanTask via
 * their companion invoke functions; each marshaller writes the same tree back out. Each nested
 * class has a RESPONSE_FIELDS array that both its reader and its marshaller index by position, so
 * the two must agree.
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
 * eventId is the only primary-constructor property, so it alone decides equals, hashCode and copy;
 * the variables object below takes no part in equality.
 */
data class MarkAggregatedTasksCompleteMutation(
  val eventId: String?
) : ApolloMutation<MarkAggregatedTasksCompleteMutation.Data, MarkAggregatedTasksCompleteMutation.Data, Operation.Variables> {
  /**
   * Marked transient so JVM serialization skips it; the anonymous object reads eventId from the
   * enclosing mutation each time it is asked.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // The key must equal the $eventId name declared in QUERY_DOCUMENT; a null eventId is still
      // put in the map under that key.
      this["eventId"] = this@MarkAggregatedTasksCompleteMutation.eventId
    }

    // Writes the same value through the ID custom scalar, so the configured scalar adapters decide
    // its JSON form.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("eventId", CustomType.ID, this@MarkAggregatedTasksCompleteMutation.eventId)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Parsing enters here: the mapper calls Data's companion invoke, which pulls each nested object
   * from the reader in turn.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val markAggregatedLoanTasksCompleted: MarkAggregatedLoanTasksCompleted?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.markAggregatedLoanTasksCompleted?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("mark_aggregated_loan_tasks_completed", "mark_aggregated_loan_tasks_completed", null, true, null)
      )

      /**
       * readObject yields null when the reply's field is null, leaving
       * markAggregatedLoanTasksCompleted null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          markAggregatedLoanTasksCompleted = readObject<MarkAggregatedLoanTasksCompleted>(RESPONSE_FIELDS[0]) { reader -> MarkAggregatedLoanTasksCompleted(reader) }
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
      // The cast holds only because entry 1 is built with forCustomType; reordering the array
      // breaks it.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@LoanTask.guid)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null)
      )

      /**
       * Both fields are declared non-null, so `!!` turns a missing __typename or guid into a
       * NullPointerException that fails the parse.
       */
      operator fun invoke(reader: ResponseReader): LoanTask = reader.run {
        LoanTask(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        )
      }
    }
  }

  data class MarkAggregatedLoanTasksCompleted(
    val __typename: String,
    val loanTasks: List<LoanTask?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@MarkAggregatedLoanTasksCompleted.__typename)
      // A null list writes null for the field; a null item inside is written as a null entry, so
      // positions are kept.
      writer.writeList(RESPONSE_FIELDS[1], this@MarkAggregatedLoanTasksCompleted.loanTasks) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("loan_tasks", "loan_tasks", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): MarkAggregatedLoanTasksCompleted = reader.run {
        MarkAggregatedLoanTasksCompleted(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loanTasks = readList<LoanTask>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<LoanTask> { reader -> LoanTask(reader) } }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "4635723a8d8220a1c2edd088b2e986be97a37a133b995a1e1e7f5e97835f6311"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation markAggregatedTasksComplete(\$eventId: ID!) {\n" +
        "  mark_aggregated_loan_tasks_completed(event_id: \$eventId) {\n" +
        "    __typename\n" +
        "    loan_tasks {\n" +
        "      __typename\n" +
        "      guid\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Sent as operationName; it must equal the name after mutation in QUERY_DOCUMENT, or the
     * server cannot select the operation.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "markAggregatedTasksComplete"
    }
  }
}
