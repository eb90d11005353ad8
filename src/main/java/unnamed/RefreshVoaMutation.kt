/*
 * Defines the refreshVoa GraphQL mutation for Apollo. It takes an order id and an optional list of
 * account ids, and parses a report with a nullable success flag. Variables leave the class through
 * marshal and valueMap, both keyed order_guid and selected_accounts to match the names in the
 * query text. Responses come back through RefreshVoaDataFieldMapper into RefreshVoaData.invoke,
 * which reads the nested report via VoaRefreshReportReader; wrapData then returns that data
 * unchanged. Each data class can also write itself back out using the same RESPONSE_FIELDS it
 * reads with.
 */
package unnamed

import type.CustomType

class RefreshVoaMutation(
    val orderGuid: String,
    val selectedAccounts: com.apollographql.apollo.api.Input<List<String>>
    ) : ApolloMutation<RefreshVoaMutation.RefreshVoaData, RefreshVoaMutation.RefreshVoaData, com.apollographql.apollo.api.Operation.Variables> {

    /**
     * Returns the text minified once in the companion, so repeated calls do no further work.
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

    /**
     * A constant id, the same for every instance whatever its variables.
     */
    override fun operationId(): String = "038ab1921568b6f392f2ace04a5aa52b7a8746fb35cdf8f3e34456e830a31c35"

    override fun variables(): com.apollographql.apollo.api.Operation.Variables = marshaller

    @Transient
    private val marshaller: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
        override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller = object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
                // order_guid is always written, as an ID custom scalar, because the query declares
                // it ID!.
                writer.writeCustom("order_guid", CustomType.ID, this@RefreshVoaMutation.orderGuid)
                // selectedAccounts.defined tells an explicitly set value from an absent one, so an unset
                // value leaves the key out and a set null sends null.
                if (this@RefreshVoaMutation.selectedAccounts.defined) {
                    // A value that was set to null passes a null ListWriter, so the key is written
                    // with null rather than left out.
                    writer.writeList("selected_accounts",
                        this@RefreshVoaMutation.selectedAccounts.value?.let {
                            // Each id in the list is written as an ID, in list order.
                            SelectedAccountsWriter(it)
                        })
                }
            }
        }

        // Follows the same rules as marshal: order_guid is always present, and selected_accounts
        // appears only when defined, possibly as null. For example, orderGuid "a1" with accounts
        // set to null yields {order_guid=a1, selected_accounts=null}, while an unset Input yields
        // {order_guid=a1}.
        override fun valueMap(): Map<String,
                Any?> = mutableMapOf<String, Any?>().apply {
            put("order_guid", this@RefreshVoaMutation.orderGuid)
            if (this@RefreshVoaMutation.selectedAccounts.defined) {
                put("selected_accounts", this@RefreshVoaMutation.selectedAccounts.value)
            }
        }
    }

    /**
     * Returns a new mapper on each call; that mapper builds RefreshVoaData through the companion
     * invoke.
     */
    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<RefreshVoaData> {
        return RefreshVoaDataFieldMapper()
    }

    // Passes the parsed data through unchanged
    fun normalize(data: RefreshVoaData?): RefreshVoaData? = data

    /**
     * wrapData goes through normalize, so any change to normalize changes what callers receive.
     */
    override fun wrapData(data: RefreshVoaData?): RefreshVoaData? = normalize(data)

    /**
     * Building the request body is delegated in full; the two flags and the scalar adapters are
     * passed through unchanged.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * selected_accounts prints the Input wrapper itself rather than the bare list.
     */
    override fun toString(): String = "RefreshVoaMutation(order_guid=$orderGuid, selected_accounts=$selectedAccounts)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefreshVoaMutation) return false
        if (orderGuid != other.orderGuid) return false
        // The Input wrappers are compared, so the result follows Input's own equals.
        if (selectedAccounts != other.selectedAccounts) return false
        return true
    }

    override fun hashCode(): Int {
        var result = orderGuid.hashCode()
        // Uses the same two fields as equals: result = 31 * orderGuid.hashCode() +
        // selectedAccounts.hashCode().
        result = 31 * result + selectedAccounts.hashCode()
        return result
    }

    /**
     * Top-level response data. voaRefreshReport is null when the server returns null for the
     * field, which RESPONSE_FIELDS marks as optional.
     */
    class RefreshVoaData(
        val voaRefreshReport: VoaRefreshReport?
    ) : com.apollographql.apollo.api.Operation.Data {
        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                val field = RESPONSE_FIELDS[0]
                // A null report writes a null object under the same field that is used for
                // reading.
                writer.writeObject(field, voaRefreshReport?.marshaller())
            }
        }

        override fun toString(): String = "Data(voa_refresh_report=$voaRefreshReport)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RefreshVoaData) return false
            if (voaRefreshReport != other.voaRefreshReport) return false
            return true
        }

        /**
         * A null report hashes to 0.
         */
        override fun hashCode(): Int = voaRefreshReport?.hashCode() ?: 0

        companion object {
            /**
             * Field voa_refresh_report takes arguments that refer by name to the order_guid and
             * selected_accounts variables. The true flag marks the field optional, so null is
             * accepted.
             */
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forObject("voa_refresh_report",
                "voa_refresh_report",
                mapOf<String, Any>("order_guid" to mapOf<String, String>("kind" to "Variable",
                    "variableName" to "order_guid"), "selected_accounts" to mapOf<String,
                        String>("kind" to "Variable",
                    "variableName" to "selected_accounts")),
                true,
                null))

            /**
             * Reads field 0 with VoaRefreshReportReader, which calls VoaRefreshReport.invoke on
             * the nested reader.
             */
            operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): RefreshVoaData = RefreshVoaData(
                voaRefreshReport =
                reader.readObject(RESPONSE_FIELDS[0], VoaRefreshReportReader)
        )
        }
    }

    /**
     * The nested report object: typename is required and success may be null.
     */
    class VoaRefreshReport(
        val typename: String,
        val success: Boolean?
    ) {
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                writer.writeString(RESPONSE_FIELDS[0], typename)
                // Field order matches RESPONSE_FIELDS, with index 0 for __typename and index 1 for
                // success.
                writer.writeBoolean(RESPONSE_FIELDS[1], success)
            }
        }

        override fun toString(): String = "Voa_refresh_report(__typename=$typename, success=$success)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VoaRefreshReport) return false
            if (typename != other.typename) return false
            if (success != other.success) return false
            return true
        }

        override fun hashCode(): Int {
            var result = typename.hashCode()
            // A null success contributes 0 through Kotlin's nullable hashCode.
            result = 31 * result + success.hashCode()
            return result
        }

        companion object {
            /**
             * __typename is not optional while success is, matching the non-null and nullable
             * constructor values.
             */
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename",
                "__typename",
                null,
                false,
                null), com.apollographql.apollo.api.ResponseField.forBoolean("success",
                "success",
                null,
                true,
                null))

            operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): VoaRefreshReport = VoaRefreshReport(
                typename = reader.readString(RESPONSE_FIELDS[0])!!,
                success =
                reader.readBoolean(RESPONSE_FIELDS[1]))
        }
    }

    companion object {
        /**
         * Must equal the operation name in the mutation text, refreshVoa.
         */
        private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
            override fun name(): String = "refreshVoa"
        }

        /**
         * The query text goes through QueryDocumentMinifier.minify once, when the companion initialises.
         */
        private
         /**
          * The escaped dollar signs keep the GraphQL variable markers inside the Kotlin string.
          * The variable names match the keys written by marshal and valueMap.
          */
         val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("mutation refreshVoa(\$order_guid: ID!, \$selected_accounts: [ID!]) {\n  voa_refresh_report(order_guid: \$order_guid, selected_accounts: \$selected_accounts) {\n    __typename\n    success\n  }\n}")
    }
}
