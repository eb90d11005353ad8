package unnamed

import java.io.IOException
import type.CustomType
import type.PricingMortechProductSearchParams

class ProductSearchQuery(val searchParams: PricingMortechProductSearchParams) :
    f3.a.a.h.o<ProductSearchQuery.ProductSearchData, ProductSearchQuery.ProductSearchData, f3.a.a.h.m.b> {

    override fun b(): String {
        return OPERATION_ID
    }

    override fun d(): String {
        return QUERY_DOCUMENT
    }

    // The response data is handed back unchanged
    override fun e(data: ProductSearchData?): ProductSearchData? {
        return data
    }

    override fun toString(): String = "ProductSearchQuery(searchParams=$searchParams)"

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

    override fun name(): f3.a.a.h.n {
        return OPERATION_NAME
    }

    override fun a(pretty: Boolean, withOperationName: Boolean, scalarTypeAdapters: f3.a.a.h.s): m3.i {
        return f3.a.a.h.u.h.a(
            this,
            pretty,
            withOperationName,
            scalarTypeAdapters
        )
    }

    override fun f(): f3.a.a.h.m.b {
        return variables
    }

    override fun c(): f3.a.a.h.u.m<ProductSearchData> {
        return ProductSearchDataMapper()
    }

    @Transient
    private val variables: f3.a.a.h.m.b = object : f3.a.a.h.m.b() {
        override fun b(): f3.a.a.h.u.f {
            return object : f3.a.a.h.u.f {
                @Throws(IOException::class)
                override fun a(writer: f3.a.a.h.u.g) {
                    writer.d("searchParams", searchParams.a())
                }
            }
        }

        override fun c(): Map<String, Any?> {
            val valueMap = LinkedHashMap<String, Any?>()
            // This map keeps the raw params object, not the marshalled form, so it mirrors the
            // names used in the query text below.
            valueMap["searchParams"] = searchParams
            return valueMap
        }
    }

    class ProductSearchData(
        val pricing: Pricing?
    ) : f3.a.a.h.m.a {

        override fun toString(): String {
            return "Data(pricing=$pricing)"
        }

        override fun hashCode(): Int {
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
             * Only one field is read, and it may be null, so a response without pricing still maps
             * to data with a null pricing.
             */
            private val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(
                f3.a.a.h.q.g.h("pricing", "pricing", null, true, null)
            )

            fun map(reader: f3.a.a.h.u.o): ProductSearchData {
                return ProductSearchData(
                    pricing = reader.d(RESPONSE_FIELDS[0]) {
                        Pricing.map(
                            it
                        )
                    }
                )
            }
        }

        override fun a(): f3.a.a.h.u.n {
            return object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.c(RESPONSE_FIELDS[0], pricing?.marshaller())
                }
            }
        }
    }

    class Pricing(
        val __typename: String,
        val search: Any?
    ) {

        override fun toString(): String = "Pricing(__typename=$__typename, search=$search)"

        override fun hashCode(): Int {
            var result = __typename.hashCode()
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
             * The argument map ties the search field's mortechSearchParams argument to the
             * searchParams variable; the name must match the one declared in the query text.
             */
            private val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(
                f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
                f3.a.a.h.q.g.b(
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

            fun map(reader: f3.a.a.h.u.o): Pricing {
                return Pricing(
                    reader.j(RESPONSE_FIELDS[0])!!,
                    reader.c(RESPONSE_FIELDS[1] as f3.a.a.h.q.d)
                )
            }
        }

        fun marshaller(): f3.a.a.h.u.n {
            return object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.f(RESPONSE_FIELDS[0], __typename)
                    writer.b(RESPONSE_FIELDS[1] as f3.a.a.h.q.d, search)
                }
            }
        }
    }

    class ProductSearchDataMapper : f3.a.a.h.u.m<ProductSearchData> {
        override fun a(responseReader: f3.a.a.h.u.o): ProductSearchData {
            return ProductSearchData.map(responseReader)
        }
    }

    companion object {
        /**
         * This hash identifies the query text; any edit to the query text below must come with a
         * matching identifier or the two no longer agree.
         */
        const val OPERATION_ID = "9e1eed291a5d4cc084d9c3d6d9f31bb25b80c388f160313c786f89341680e5b5"
        /**
         * The query declares searchParams as required, so this operation is always sent with that
         * variable set.
         */
        private val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a("query productSearch(\$searchParams: PricingMortechProductSearchParams!) {\n  pricing {\n    __typename\n    search(mortechSearchParams: \$searchParams)\n  }\n}")

        private val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
            override fun name(): String {
                return "productSearch"
            }
        }
    }
}
