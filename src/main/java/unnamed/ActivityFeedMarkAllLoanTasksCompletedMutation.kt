/*
 * Sends a GraphQL mutation that takes no variables and asks for `mark_all_loan_tasks_completed`
 * with its `loan_tasks`, then turns the reply into nested data classes. The request body is built
 * from this operation, the minified `OPERATION_DOCUMENT` and `Operation.EMPTY_VARIABLES`. When
 * reading the response, the `Data` mapper hands the nested object to
 * `Mark_all_loan_tasks_completed.MAPPER`, which hands each list item to `Loan_task.MAPPER`. Each
 * class's marshaller writes the same tree back out. Each marshaller and mapper index the same
 * class-local `FIELDS` array, so a field must keep one position in both.
 */
package unnamed

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType
import okio.ByteString

class ActivityFeedMarkAllLoanTasksCompletedMutation: ApolloMutation<ActivityFeedMarkAllLoanTasksCompletedMutation.Data, ActivityFeedMarkAllLoanTasksCompletedMutation.Data, Operation.Variables> {
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Parsing starts at the top-level companion mapper, which reads the whole nested tree from the
     * reader.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader -> Data.ActivityFeedMarkAllLoanTasksCompletedDataMapper.map(responseReader) }

    override fun queryDocument(): String = OPERATION_DOCUMENT

    /**
     * Returns the data unchanged, because the raw and wrapped data types are the same `Data`
     * class.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * The mutation document declares no variables, so the shared empty variables object is enough.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    override fun name(): OperationName = OPERATION_NAME

    override fun operationId(): String = "aab095599e307118e524c9b3917dddb950bca1a356bcee35c1882a83f8408379"

    /**
     * Represents the full potential parameters of a successful mutation
     */
    data class Data(val mark_all_loan_tasks_completed: Mark_all_loan_tasks_completed?):
            Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller({
                            // When the result object is null, this writes null, which the optional
                            // flag on `FIELDS[0]` allows.
                            writer -> writer.writeObject(FIELDS[0], mark_all_loan_tasks_completed?.marshaller())
        })

        companion object ActivityFeedMarkAllLoanTasksCompletedDataMapper {
            // The arguments are response name, field name, arguments (none), optional (true, so
            // the object may be null) and conditions (none).
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject("mark_all_loan_tasks_completed", "mark_all_loan_tasks_completed", null, true, null)
            )

            fun map(reader: ResponseReader): Data = Data(
                    mark_all_loan_tasks_completed = reader.readObject<Mark_all_loan_tasks_completed>(FIELDS[0]) { itemReader -> Mark_all_loan_tasks_completed.MAPPER.map(itemReader) }
                    )
        }
    }

    /**
     * Represents a mark_all_loan_tasks_completed
     */
    data class Mark_all_loan_tasks_completed(val __typename: String, val loan_tasks: List<Loan_task>?) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller({ writer ->
                    writer.writeString(FIELDS[0], __typename)
                    // A null `loan_tasks` is written as null, and an empty list is written as an
                    // empty array.
                    writer.writeList(FIELDS[1], loan_tasks) { value, listItemWriter ->
                        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
                    }
        })

        companion object MAPPER {
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forList("loan_tasks", "loan_tasks", null, true, null)
            )

            // A missing `__typename` makes `!!` throw a `NullPointerException`, so the mapper
            // rejects replies without it.
            fun map(reader: ResponseReader): Mark_all_loan_tasks_completed = Mark_all_loan_tasks_completed(
                    __typename = reader.readString(FIELDS[0])!!,
                    loan_tasks = reader.readList<Loan_task>(FIELDS[1]) { listItemReader ->
                        listItemReader.readObject<Loan_task> { itemReader -> Loan_task.MAPPER.map(itemReader) }
                    }?.map {
                        // The list itself may be null, but each element is forced non-null, so a
                        // null entry inside the list throws instead of being kept.
                        it!!
                    })
        }
    }

    /**
     * Represents a loan_task
     */
    data class Loan_task(val __typename: String, val guid: String) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller({ writer ->
                    writer.writeString(FIELDS[0], __typename)
                    // `FIELDS` holds the plain `ResponseField` type, so the cast is needed to
                    // reach the custom-scalar write that encodes `guid` as an `ID`.
                    writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, guid)
        })

        companion object MAPPER {
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null)
            )

            // Reading `guid` as a `String` depends on the scalar adapters mapping `CustomType.ID`
            // to `String`, and a missing value throws through `!!`.
            fun map(reader: ResponseReader): Loan_task = Loan_task(
                    __typename = reader.readString(FIELDS[0])!!,
                    guid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!)
        }
    }

    companion object {
        /**
         * The readable multi-line text is minified once, when the companion is initialised, and
         * every request reuses the result.
         */
        private val OPERATION_DOCUMENT: String = QueryDocumentMinifier.minify(
                "mutation ActivityFeedMarkAllLoanTasksCompleted {\n"
                +"  mark_all_loan_tasks_completed {\n"
                +"    __typename\n"
                +"    loan_tasks {\n"
                +"      __typename\n"
                +"      guid\n"
                +"    }\n"
                +"  }\n"
                +"}")

        private val OPERATION_NAME: OperationName = object: OperationName {
            override fun name(): String = "ActivityFeedMarkAllLoanTasksCompleted"
        }
    }
}
