package unnamed

import com.apollographql.apollo.api.Mutation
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
import type.CustomType
import okio.ByteString

data class RefineVOAReportMutation(
    val order_guid: String,
    val selected_accounts: List<String>
) : ApolloMutation<RefineVOAReportMutation.Data, RefineVOAReportMutation.Data,
        Operation.Variables> {
    /**
     * Transient keeps the variables object out of serialization; it is rebuilt from the
     * constructor fields when the class is constructed.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any> = mapOf(
            "order_guid" to order_guid,
            "selected_accounts" to selected_accounts
        )

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
            writer ->
            writer.writeCustom("order_guid", CustomType.ID, order_guid)
            // Each entry is written as a plain string; the document types the list as [String!]!,
            // so neither the list nor its items may be null.
            writer.writeList("selected_accounts") {
                listItemWriter ->
                selected_accounts.forEach { listItemWriter.writeString(it) }
            }
        }
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader -> Data.RefineVoaReportDataMapper.map(responseReader) }

    override fun queryDocument(): String = OPERATION_DOCUMENT

    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * This hash identifies the persisted query; it must be regenerated whenever the operation
     * document changes, or the server will not match it.
     */
    override fun operationId(): String = "cc147b63df8b208d01681862bece84c65020bfd9cecfdac7776a08ce4edb561b"

    /**
     * Represents the full potential parameters of a successful mutation
     * @param[voa_resubmit_request] the voa_resubmit_request to be returned
     */
    data class Data(val voa_resubmit_request: Voa_resubmit_request?):
        Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller({ writer -> writer.writeObject(FIELDS[0], voa_resubmit_request?.marshaller()) })

        companion object RefineVoaReportDataMapper {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("voa_resubmit_request", "voa_resubmit_request", mapOf("order_guid" to mapOf("kind" to "Variable", "variableName" to "order_guid"), "selected_accounts" to mapOf("kind" to "Variable", "variableName" to "selected_accounts")), true, null)
            )

            fun map(reader: ResponseReader): Data = Data(
                voa_resubmit_request = reader.readObject<Voa_resubmit_request>(FIELDS[0]) { itemReader -> Voa_resubmit_request.MAPPER.map(itemReader) })
        }
    }

    /**
     * Represents a voa_resubmit_request
     * @param[success] a bool declaring a success
     */
    data class Voa_resubmit_request(val __typename: String, val success: Boolean?) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller({ writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeBoolean(FIELDS[1], success)
        })

        companion object MAPPER {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("success", "success", null, true, null)
            )

            fun map(reader: ResponseReader): Voa_resubmit_request = Voa_resubmit_request(
                __typename = reader.readString(FIELDS[0])!!,
                success = reader.readBoolean(FIELDS[1]))
        }
    }

    companion object {
        /**
         * The document is minified once, when the class is loaded; any edit here must keep the
         * field order in step with the FIELDS arrays.
         */
        private val OPERATION_DOCUMENT: String = QueryDocumentMinifier.minify(
                "mutation refineVOAReport(\$order_guid: ID!, \$selected_accounts: [String!]!) {\n"
                +"  voa_resubmit_request(order_guid: \$order_guid, selected_accounts: \$selected_accounts) {\n"
                +"    __typename\n"
                +"    success\n"
                +"  }\n"
                +"}")
        private val OPERATION_NAME: OperationName = object: OperationName {
            override fun name(): String = "refineVOAReport"
        }
    }
}
