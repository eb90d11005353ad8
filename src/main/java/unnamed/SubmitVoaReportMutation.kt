/*
 * Builds an Apollo GraphQL mutation that sends one order_guid ID variable to voa_approve_report
 * and turns the reply into typed objects. On the request side, composeRequestBody passes the
 * operation to the library composer, which reads the minified query document and the variables
 * object. On the reply side, DataResponseMapper calls Data.map, which reads the nested object
 * through Voa_approve_report.map. Each marshaller writes its fields back in the same FIELDS order
 * that its map reads them.
 */
package unnamed

import type.CustomType

class SubmitVoaReportMutation(
    val order_guid : String
) : ApolloMutation<SubmitVoaReportMutation.Data, SubmitVoaReportMutation.Data, com.apollographql.apollo.api.Operation.Variables> {
    @Transient
    private val variables = object : com.apollographql.apollo.api.Operation.Variables() {
        override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
                    // The value is written as CustomType.ID, so the scalar adapters given to
                    // composeRequestBody decide how the string is encoded; this matches ID! in the
                    // query.
                    writer.writeCustom("order_guid", CustomType.ID, order_guid)
                }
            }

        }

        // Builds a new map on each call that holds only order_guid. The key must match $order_guid
        // in QUERY_DOCUMENT and variableName in Data.FIELDS.
        override fun valueMap(): Map<String, Any?> {

            val result = mutableMapOf<String, Any?>()
            result["order_guid"] = order_guid

            return result
        }

    }

    override fun composeRequestBody(
        withNulls: Boolean,
        isCompact: Boolean,
        scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
    ): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, withNulls, isCompact, scalarTypeAdapters)

    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> = DataResponseMapper()

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Data is both the raw and the wrapped type, so data passes through unchanged, including null.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

    override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

    override fun operationId(): String = "6e47725029f5bc5a42fef3f90c4909533c99c20abe57e360037e80f3725e686d"

    /**
     * Equality depends only on order_guid, as does hashCode. Two mutations for the same order
     * therefore compare equal and share a hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is SubmitVoaReportMutation) {
            if(order_guid == other.order_guid) return true
        }
        return false
    }

    override fun hashCode(): Int {
        return order_guid.hashCode()
    }

    override fun toString(): String {
        // The text uses the GraphQL operation's casing, "VOA", rather than the class name.
        return "SubmitVOAReportMutation(order_guid=$order_guid)"
    }

    data class Data(
        val voa_approve_report : Voa_approve_report?
    ) : com.apollographql.apollo.api.Operation.Data {
        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeObject(FIELDS[0], voa_approve_report?.marshaller())
                }

            }
        }

        companion object {
            /**
             * The argument map tells the reader that the field's order_guid argument comes from
             * the operation variable of that name. The true flag marks the object as nullable, so
             * Data may hold null.
             */
            private val FIELDS : Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject(
                    "voa_approve_report", "voa_approve_report",
                    mapOf("order_guid" to mapOf("kind" to "Variable", "variableName" to "order_guid")),
                    true, null
                )
            )

            fun map(reader : com.apollographql.apollo.api.internal.ResponseReader) : Data {
                // readObject calls the lambda with a nested reader only when the object is present
                // in the reply; otherwise voaApproveReport stays null.
                val voaApproveReport = reader.readObject<Voa_approve_report>(FIELDS[0]) {
                    Voa_approve_report.map(it)
                }
                return Data(voaApproveReport)
            }
        }

    }

    data class Voa_approve_report(
        val __typename: String,
        val success: Boolean?
    ) {
        /**
         * Writes index 0 and then index 1 of FIELDS, in the same order that map reads them.
         */
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                writer.writeString(FIELDS[0], __typename)
                writer.writeBoolean(FIELDS[1], success)

            }

        }

        companion object {
            /**
             * __typename is declared non-nullable (false) and success is declared nullable (true).
             */
            private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
                com.apollographql.apollo.api.ResponseField.forBoolean("success", "success", null,true, null))

            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Voa_approve_report {
                // The !! throws if the reply lacks __typename, since that field is declared
                // non-null; a missing success simply stays null.
                val typename : String = reader.readString(FIELDS[0])!!
                val success : Boolean? = reader.readBoolean(FIELDS[1])

                return Voa_approve_report(typename, success)
            }
        }
    }

    /**
     * The library calls this mapper to parse the response, and it delegates straight to Data.map.
     */
    class DataResponseMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
        override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data {
            return Data.map(responseReader)
        }
    }

    companion object {
        private val OPERATION_NAME : com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
            override fun name(): String = "submitVOAReport"
        }

        /**
         * Each dollar sign is written as ${"$"} because a bare $ would start a Kotlin string
         * template. The text is minified once, when the companion object is initialized.
         */
        private val QUERY_DOCUMENT : String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("""
            mutation submitVOAReport(${"$"}order_guid: ID!) {
              voa_approve_report(order_guid: ${"$"}order_guid) {
                __typename
                success
              }
            }""".trimIndent())
    }
}
