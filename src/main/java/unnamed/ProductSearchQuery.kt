/*
 * Describes one GraphQL query that sends a PricingMortechProductSearchParams value as the variable
 * searchParams and reads back a pricing object holding a JSON search result. The Apollo runtime
 * calls queryDocument, operationId, name and variables to build the request, and
 * composeRequestBody hands the whole operation to Apollo's composer. To read the reply,
 * responseFieldMapper returns a ProductSearchDataMapper, which calls ProductSearchData.map and
 * then Pricing.map. Each of those classes reads its own RESPONSE_FIELDS table in order, and its
 * marshaller writes the same table back, so reading and writing stay aligned.
 */
package unnamed

import java.io.IOException
import type.CustomType
import type.PricingMortechProductSearchParams

/**
 * Two instances are equal, and hash alike, when their searchParams are equal; the query text, ID
 * and name are the same for every instance.
 */
class ProductSearchQuery(val searchParams: PricingMortechProductSearchParams) :
    ApolloQuery<ProductSearchQuery.ProductSearchData, ProductSearchQuery.ProductSearchData, com.apollographql.apollo.api.Operation.Variables> {

    override fun operationId(): String {
        // OPERATION_ID is a fixed companion constant, so it does not change with searchParams.
        return OPERATION_ID
    }

    /**
     * Returns the minified text built once in the companion, not the multi-line literal it came
     * from.
     */
    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    // The response data is handed back unchanged
    override fun wrapData(data: ProductSearchData?): ProductSearchData? {
        return data
    }

    override fun toString(): String = "ProductSearchQuery(searchParams=$searchParams)"

    /**
     * Only searchParams feeds the hash, matching equals below, so equal queries land in the same
     * bucket.
     */
    override fun hashCode(): Int = searchParams.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ProductSearchQuery) {
            return false
        }
        return (searchParams == other.searchParams)
    }

    override fun name(): com.apollographql.apollo.api.OperationName {
        return OPERATION_NAME
    }

    override fun composeRequestBody(pretty: Boolean, withOperationName: Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString {
        // Hands this whole operation and the flags to Apollo's composer rather than building the
        // body here, so the body follows the document, name and variables defined in this class.
        return com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(
            this,
            pretty,
            withOperationName,
            scalarTypeAdapters
        )
    }

    override fun variables(): com.apollographql.apollo.api.Operation.Variables {
        // Returns the same object on every call; its methods read searchParams from the enclosing
        // query each time they run.
        return variables
    }

    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<ProductSearchData> {
        // A new mapper is made per call; it holds no state of its own.
        return ProductSearchDataMapper()
    }

    @Transient
    private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
        override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
                @Throws(IOException::class)
                override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
                    // Writes searchParams as a nested input object through its own marshaller; the
                    // key must match $searchParams in QUERY_DOCUMENT.
                    writer.writeObject("searchParams", searchParams.marshaller())
                }
            }
        }

        override fun valueMap(): Map<String, Any?> {
            // LinkedHashMap keeps insertion order; with one key the map always has exactly the
            // single searchParams entry.
            val valueMap = LinkedHashMap<String, Any?>()
            valueMap["searchParams"] = searchParams
            return valueMap
        }
    }

    /**
     * Root of the reply; pricing is null when the server sends null for it, since the field is
     * declared optional.
     */
    class ProductSearchData(
        val pricing: Pricing?
    ) : com.apollographql.apollo.api.Operation.Data {

        override fun toString(): String {
            return "Data(pricing=$pricing)"
        }

        override fun hashCode(): Int {
            // A null pricing hashes to 0, so two empty results are equal and share a hash.
            return pricing?.hashCode() ?: 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ProductSearchData) {
                return false
            }
            return (pricing == other.pricing)
        }

        companion object {
            /**
             * Optional set to true lets pricing be null without failing the parse; the name and
             * the response key are both pricing because no alias is used.
             */
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject("pricing", "pricing", null, true, null)
            )

            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): ProductSearchData {
                return ProductSearchData(
                    pricing = reader.readObject(RESPONSE_FIELDS[0]) {
                        Pricing.map(
                            it
                        )
                    }
                )
            }
        }

        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    // A null pricing passes a null marshaller, so the field is written as null.
                    writer.writeObject(RESPONSE_FIELDS[0], pricing?.marshaller())
                }
            }
        }
    }

    /**
     * search is typed Any? because it carries the JSON custom scalar in whatever form the scalar
     * adapter produced.
     */
    class Pricing(
        val __typename: String,
        val search: Any?
    ) {

        override fun toString(): String = "Pricing(__typename=$__typename, search=$search)"

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            // With __typename hash h and a null search, the result is 31 * h + 0, that is 31 * h.
            result = 31 * result + (search?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Pricing) {
                return false
            }
            return (__typename == other.__typename) && (search == other.search)
        }

        companion object {
            /**
             * Index 0 is the required __typename; index 1 is search, whose argument map binds the
             * GraphQL argument mortechSearchParams to the variable searchParams, as in
             * QUERY_DOCUMENT.
             */
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
                com.apollographql.apollo.api.ResponseField.forCustomType(
                    "search",
                    "search",
                    mapOf(
                        "mortechSearchParams" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "searchParams"
                        )
                    ),
                    true,
                    CustomType.JSON,
                    null
                )
            )

            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Pricing {
                return Pricing(
                    reader.readString(RESPONSE_FIELDS[0])!!,
                    reader.readCustomType(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField)
                )
            }
        }

        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    // Same cast as in map; a null search is written as null.
                    writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, search)
                }
            }
        }
    }

    class ProductSearchDataMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<ProductSearchData> {
        override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): ProductSearchData {
            // Delegates so that parsing starts at the top-level ProductSearchData fields.
            return ProductSearchData.map(responseReader)
        }
    }

    companion object {
        const val OPERATION_ID = "9e1eed291a5d4cc084d9c3d6d9f31bb25b80c388f160313c786f89341680e5b5"
        /**
         * Minified once when the companion is loaded; the \$ escapes stop Kotlin from treating
         * $searchParams as a string template.
         */
        private val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("query productSearch(\$searchParams: PricingMortechProductSearchParams!) {\n  pricing {\n    __typename\n    search(mortechSearchParams: \$searchParams)\n  }\n}")

        private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
            override fun name(): String {
                // Must match the operation name productSearch inside QUERY_DOCUMENT.
                return "productSearch"
            }
        }
    }
}
