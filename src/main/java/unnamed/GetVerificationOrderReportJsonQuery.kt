/*
 * Builds a GraphQL query that, for one owner GUID, asks for the newest verification order whose
 * report is ready or refreshed. The order can come from a loan, a user loan app, or both, chosen
 * by two boolean flags. The query object supplies the variables, the minified query text, a fixed
 * operation id and a request body composer. Responses are read top-down: Data, then Loan or
 * User_loan_app, then Verification_order or Verification_order1, then Fragments and VoaFields.
 * Each class's marshaller writes its fields back in the same order as its responseFields array,
 * and both branches share a shape but use separate classes.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import fragment.VoaFields
import okio.ByteString
import type.CustomType

/**
 * As a data class, equality and hashCode cover only the three constructor values; the variables
 * object is derived from them and is not part of equality.
 */
data class GetVerificationOrderReportJsonQuery(
    val isLoanApp: Boolean,
    val isLoan: Boolean,
    val ownerGuid: String,
) : ApolloQuery<GetVerificationOrderReportJsonQuery.Data, GetVerificationOrderReportJsonQuery.Data, Operation.Variables> {

    /**
     * The variables object is rebuilt from the constructor values, so it is kept out of Java
     * serialization of the query.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Keys must match the variable names declared in QUERY_DOCUMENT ($isLoanApp, $isLoan,
        // $ownerGuid), and each call builds a fresh map.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["isLoanApp"] = this@GetVerificationOrderReportJsonQuery.isLoanApp
            this["isLoan"] = this@GetVerificationOrderReportJsonQuery.isLoan
            this["ownerGuid"] = this@GetVerificationOrderReportJsonQuery.ownerGuid
        }

        // ownerGuid goes out through the ID custom scalar, to match its ID! type in the query; the
        // two flags are written as plain booleans.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeBoolean("isLoanApp", this@GetVerificationOrderReportJsonQuery.isLoanApp)
            writer.writeBoolean("isLoan", this@GetVerificationOrderReportJsonQuery.isLoan)
            writer.writeCustom("ownerGuid", CustomType.ID, this@GetVerificationOrderReportJsonQuery.ownerGuid)
        }
    }

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * The id is a constant string and is not computed from QUERY_DOCUMENT, so editing the query
     * text leaves it unchanged.
     */
    override fun operationId(): String = "22eb858bf775c860d831276eda44546928ee7c4c0bf9ede3f4ee36ca9d7b568a"

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Returning data unchanged makes the query's result type the same as its Data type.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    /**
     * Every response body is parsed by Data.invoke, which starts the walk down the nested classes.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

    /**
     * Composition is delegated to Apollo with this query, and both flags and the scalar adapters
     * are passed through unchanged.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters,
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    data class Data(val loan: Loan?, val user_loan_app: User_loan_app?) : Operation.Data {
        // A null child is written as a null object, so an omitted root field survives a round trip
        // as null.
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(responseFields[0], loan?.marshaller())
            writer.writeObject(responseFields[1], user_loan_app?.marshaller())
        }

        companion object {
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "loan",
                    "loan",
                    mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "ownerGuid")),
                    true,
                    listOf(ResponseField.Condition.booleanCondition("isLoan", false)),
                ),
                ResponseField.forObject(
                    "user_loan_app",
                    "user_loan_app",
                    mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "ownerGuid")),
                    true,
                    listOf(ResponseField.Condition.booleanCondition("isLoanApp", false)),
                ),
            )

            /**
             * Fields are read in array order, and each nested object is built from its own
             * sub-reader.
             */
            operator fun invoke(reader: ResponseReader): Data {
                val loan = reader.readObject<Loan>(responseFields[0]) { listItemReader -> Loan(listItemReader) }
                val userLoanApp =
                    reader.readObject<User_loan_app>(responseFields[1]) { listItemReader -> User_loan_app(listItemReader) }
                return Data(loan, userLoanApp)
            }
        }
    }

    /**
     * The three strings are non-null because invoke applies !!, so a null __typename, id or guid
     * in the response throws NullPointerException while parsing.
     */
    data class Loan(
        val __typename: String,
        val id: String,
        val guid: String,
        val verification_orders: List<Verification_order?>?,
    ) {

        /**
         * Writes follow the responseFields indexes. Null list items are written as null objects,
         * and a null list makes the lambda write nothing.
         */
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], __typename)
            // The cast holds only because index 1 and index 2 are built with forCustomType;
            // reordering the array would raise ClassCastException here and in invoke.
            writer.writeCustom(responseFields[1] as ResponseField.CustomTypeField, id)
            writer.writeCustom(responseFields[2] as ResponseField.CustomTypeField, guid)
            writer.writeList(responseFields[3], verification_orders) { list, writer ->
                list?.forEach { writer.writeObject(it?.marshaller()) }
            }
        }

        companion object {
            /**
             * The list arguments mirror the query text: limit 1, newest created_at first, and only
             * reports that are ready or refreshed. They must be kept in step with QUERY_DOCUMENT
             * by hand.
             */
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
                ResponseField.forList(
                    "verification_orders",
                    "verification_orders",
                    mapOf(
                        "limit" to "1",
                        "order" to "created_at DESC",
                        "status_filters" to mapOf("with_report_ready_or_refreshed" to "true"),
                    ),
                    true,
                    null,
                ),
            )

            /**
             * readList may return null when the field is null, and each item passes through
             * readObject, so the list can hold null entries.
             */
            operator fun invoke(reader: ResponseReader) = Loan(
                __typename = reader.readString(responseFields[0])!!,
                id = reader.readCustomType<String>(responseFields[1] as ResponseField.CustomTypeField)!!,
                guid = reader.readCustomType<String>(responseFields[2] as ResponseField.CustomTypeField)!!,
                verification_orders = reader.readList<Verification_order>(responseFields[3]) { listItemReader ->
                    listItemReader.readObject<Verification_order> { reader -> Verification_order(reader) }
                },
            )
        }
    }

    /**
     * The order holds its own __typename plus the voaFields fragment. The fragment is read from
     * the same object, not from a nested one.
     */
    data class Verification_order(val __typename: String, val fragments: Fragments) {

        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], __typename)
            // Fragment fields are written into the same writer right after __typename, which keeps
            // the output flat, just as the response is.
            fragments.marshaller().marshal(writer)
        }

        /**
         * Wraps the one fragment spread in this selection, ...voaFields.
         */
        data class Fragments(val voaFields: VoaFields) {

            fun marshaller() = ResponseFieldMarshaller { writer -> writer.writeFragment(voaFields.marshaller()) }

            companion object {
                /**
                 * The fragment is keyed on __typename. The !! in invoke makes a missing fragment
                 * throw rather than yield a null voaFields.
                 */
                private val responseFields: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null),
                )

                operator fun invoke(reader: ResponseReader) = Fragments(
                    voaFields = reader.readFragment<VoaFields>(responseFields[0]) { reader -> VoaFields(reader) }!!,
                )
            }
        }

        companion object {
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null),
            )

            /**
             * The same reader is passed to Fragments after __typename is read, so VoaFields reads
             * its fields from this order object.
             */
            operator fun invoke(reader: ResponseReader) = Verification_order(
                __typename = reader.readString(responseFields[0])!!,
                fragments = Fragments(reader),
            )
        }
    }

    /**
     * Has the same structure as Loan, but its list items are Verification_order1, so the two
     * branches cannot share item instances.
     */
    data class User_loan_app(
        val __typename: String,
        val id: String,
        val guid: String,
        val verification_orders: List<Verification_order1?>?,
    ) {

        /**
         * Writes in the same order and with the same null handling as Loan.marshaller.
         */
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], __typename)
            // The cast depends on index 1 and index 2 being built with forCustomType in the array
            // below.
            writer.writeCustom(responseFields[1] as ResponseField.CustomTypeField, id)
            writer.writeCustom(responseFields[2] as ResponseField.CustomTypeField, guid)
            writer.writeList(responseFields[3], verification_orders) { list, writer ->
                list?.forEach { writer.writeObject(it?.marshaller()) }
            }
        }

        companion object {
            /**
             * These arguments repeat those of Loan and must also match the user_loan_app selection
             * in QUERY_DOCUMENT.
             */
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
                ResponseField.forList(
                    "verification_orders",
                    "verification_orders",
                    mapOf(
                        "limit" to "1",
                        "order" to "created_at DESC",
                        "status_filters" to mapOf("with_report_ready_or_refreshed" to "true"),
                    ),
                    true,
                    null,
                ),
            )

            /**
             * Same reading steps as Loan.invoke, and any null in the three non-null strings
             * throws.
             */
            operator fun invoke(reader: ResponseReader) = User_loan_app(
                __typename = reader.readString(responseFields[0])!!,
                id = reader.readCustomType<String>(responseFields[1] as ResponseField.CustomTypeField)!!,
                guid = reader.readCustomType<String>(responseFields[2] as ResponseField.CustomTypeField)!!,
                verification_orders = reader.readList<Verification_order1>(responseFields[3]) { listItemReader ->
                    listItemReader.readObject<Verification_order1> { reader ->
                        Verification_order1(
                            reader,
                        )
                    }
                },
            )
        }
    }

    /**
     * Matches Verification_order field for field and belongs to the user_loan_app branch.
     */
    data class Verification_order1(val __typename: String, val fragments: Fragments) {

        /**
         * __typename is written first, and the fragment fields follow flat in the same writer.
         */
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], __typename)
            fragments.marshaller().marshal(writer)
        }

        data class Fragments(val voaFields: VoaFields) {

            fun marshaller() = ResponseFieldMarshaller { writer -> writer.writeFragment(voaFields.marshaller()) }

            companion object {
                /**
                 * As in Verification_order.Fragments, a missing fragment throws through the !! in
                 * invoke.
                 */
                private val responseFields: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null),
                )

                operator fun invoke(reader: ResponseReader) = Fragments(
                    voaFields = reader.readFragment<VoaFields>(responseFields[0]) { reader -> VoaFields(reader) }!!,
                )
            }
        }

        companion object {
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null),
            )

            /**
             * The reader is shared with Fragments, so the fragment is parsed from the same order
             * object.
             */
            operator fun invoke(reader: ResponseReader) = Verification_order1(
                __typename = reader.readString(responseFields[0])!!,
                fragments = Fragments(reader),
            )
        }
    }

    companion object {
        /**
         * The name must match the operation name declared in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name() = "getVerificationOrderReportJson"
        }

        /**
         * Minified once when the companion is initialized. The text defines the voaFields fragment
         * that VoaFields parses, and every selected field must line up with the responseFields
         * arrays above, since the readers look fields up by response name.
         */
        private val QUERY_DOCUMENT: kotlin.String = QueryDocumentMinifier.minify(
            "query getVerificationOrderReportJson(\$isLoanApp: Boolean!, \$isLoan: Boolean!, \$ownerGuid: ID!) {\n" +
                "  loan(guid: \$ownerGuid) @include(if: \$isLoan) {\n" +
                "    __typename\n" +
                "    id\n" +
                "    guid\n" +
                "    verification_orders(limit: 1, order: \"created_at DESC\", status_filters: {with_report_ready_or_refreshed: true}) {\n" +
                "      __typename\n" +
                "      ...voaFields\n" +
                "    }\n" +
                "  }\n" +
                "  user_loan_app(guid: \$ownerGuid) @include(if: \$isLoanApp) {\n" +
                "    __typename\n" +
                "    id\n" +
                "    guid\n" +
                "    verification_orders(limit: 1, order: \"created_at DESC\", status_filters: {with_report_ready_or_refreshed: true}) {\n" +
                "      __typename\n" +
                "      ...voaFields\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "fragment voaFields on VerificationOrder {\n" +
                "  __typename\n" +
                "  id\n" +
                "  guid\n" +
                "  allow_refresh\n" +
                "  report_is_refreshable\n" +
                "  account_report {\n" +
                "    __typename\n" +
                "    accounts {\n" +
                "      __typename\n" +
                "      account_error\n" +
                "      available_balance\n" +
                "      balance\n" +
                "      id\n" +
                "      institution\n" +
                "      name\n" +
                "      nsf_count\n" +
                "      number\n" +
                "      owner\n" +
                "      sixty_day_average_balance\n" +
                "      transactions {\n" +
                "        __typename\n" +
                "        amount\n" +
                "        date\n" +
                "        description\n" +
                "      }\n" +
                "      type\n" +
                "    }\n" +
                "    errors\n" +
                "    status\n" +
                "    voa_type\n" + "    app_user_guid\n" +
                "  }\n" +
                "  report_refreshed_at\n" +
                "  report_ready_at\n" +
                "  report_ready\n" +
                "  report_approved\n" +
                "  voa_type\n" +
                "}"
        )
    }
}
