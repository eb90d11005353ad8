/*
 * Describes a GraphQL query without variables that fetches the optional pricing object with its
 * __typename and vendor. A server response is parsed through responseFieldMapper into
 * GetPricingVendorData. Its map reads pricing and hands the nested reader to Pricing.map. Each
 * marshaller writes the same fields back, in the order of its RESPONSE_FIELDS. wrapData passes the
 * parsed data through adaptData, which leaves it unchanged, so the caller gets the parsed object
 * itself.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import type.PricingInfo

class GetPricingVendorQuery : ApolloQuery<GetPricingVendorQuery.GetPricingVendorData, GetPricingVendorQuery.GetPricingVendorData, Operation.Variables> {
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Identity step that returns the argument as given, null included, so wrapData adds no
     * conversion.
     */
    fun adaptData(data: GetPricingVendorData?): GetPricingVendorData? {
        return data
    }

    override fun wrapData(data: GetPricingVendorData?): GetPricingVendorData? = adaptData(data)

    override fun responseFieldMapper(): ResponseFieldMapper<GetPricingVendorData> = ResponseFieldMapper.invoke { responseReader -> GetPricingVendorData.map(responseReader) }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The query document declares no variables, so the shared empty variables object is sent.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    override fun operationId(): String = "37470945994522cc4d066e947ef005f9ad8a07d968e3410eac142de1fd835957"

    class GetPricingVendorData(val pricing: Pricing?) : Operation.Data {
        /**
         * A null pricing is written as a null object under the pricing field.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer -> writer.writeObject(GetPricingVendorData.RESPONSE_FIELDS[0], pricing?.marshaller()) }

        override fun toString(): String {
            return "Data(pricing=$pricing)"
        }

        override fun hashCode(): Int {
            // The hash depends only on pricing, matching equals, and a null pricing hashes to 0.
            pricing?.let {
                return it.hashCode()
            }
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is GetPricingVendorData) {
                if (pricing == other.pricing) {
                    return true
                }
            }
            return false
        }

        companion object {
            /**
             * pricing is declared optional (the true argument), so a missing or null value is
             * accepted rather than rejected.
             */
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forObject("pricing", "pricing", null, true, null))

            fun map(reader: ResponseReader): GetPricingVendorData {
                // The lambda runs only when pricing is present; otherwise pricing stays null.
                val pricing = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
                    Pricing.map(reader)
                }
                return GetPricingVendorData(pricing)
            }
        }
    }

    class Pricing(val __typename: String, val vendor: PricingInfo?) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // vendor goes out as its raw string, the same form that map reads back and converts
            // through PricingInfo.fromTypeString; a null vendor is written as null.
            writer.writeString(RESPONSE_FIELDS[1], vendor?.rawValue)
        }

        override fun toString(): String {
            return "Pricing(__typename=$__typename, vendor=$vendor)"
        }

        override fun hashCode(): Int {
            var h = __typename.hashCode()
            // Uses the 31-multiplier combination, and a null vendor contributes 0, so h is then 31
            // times the __typename hash.
            h = 31 * h + (vendor?.hashCode() ?: 0)
            return h
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is Pricing) {
                if (__typename == other.__typename && vendor == other.vendor) {
                    return true
                }
            }
            return false
        }

        companion object {
            /**
             * __typename is required (optional flag false), while vendor is an optional enum
             * field.
             */
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forEnum("vendor", "vendor", null, true, null))

            fun map(reader: ResponseReader): Pricing {
                // The non-null assertion throws if the response lacks __typename, which fits its
                // required declaration.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val vendor = reader.readString(RESPONSE_FIELDS[1])?.let { PricingInfo.fromTypeString(it) }
                return Pricing(__typename, vendor)
            }
        }
    }

    companion object {
        /**
         * Minified once when the companion is initialised, so every queryDocument call returns
         * that same string.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query getPricingVendor {\n  pricing {\n    __typename\n    vendor\n  }\n}")

        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "getPricingVendor"
            }
        }
    }

}
