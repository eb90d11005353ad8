package unnamed

import type.CustomType

/**
 * A GraphQL mutation that approves the VOA report for one order, identified only by order_guid.
 * Equality, hash and variables all depend on that single value.
 */
class SubmitVoaReportMutation(
    val order_guid : String
) : f3.a.a.h.l<SubmitVoaReportMutation.Data, SubmitVoaReportMutation.Data, f3.a.a.h.m.b> {
    @Transient
    private val variables = object : f3.a.a.h.m.b {
        override fun b(): f3.a.a.h.u.f {
            return object : f3.a.a.h.u.f {
                override fun a(writer: f3.a.a.h.u.g) {
                    // The key "order_guid" must match the $order_guid variable name declared in
                    // QUERY_DOCUMENT, or the server sees the argument as missing.
                    writer.c("order_guid", CustomType.ID, order_guid)
                }
            }

        }

        override fun c(): Map<String, Any?> {

            val result = mutableMapOf<String, Any?>()
            result["order_guid"] = order_guid

            return result
        }

    }

    override fun a(
        withNulls: Boolean,
        isCompact: Boolean,
        scalarTypeAdapters: f3.a.a.h.s
    ): m3.i = f3.a.a.h.u.h.a(this, withNulls, isCompact, scalarTypeAdapters)

    override fun c(): f3.a.a.h.u.m<Data> = DataResponseMapper()

    override fun d(): String = QUERY_DOCUMENT

    override fun e(data: Data?): Data? = data

    override fun f(): f3.a.a.h.m.b = variables

    override fun name(): f3.a.a.h.n = OPERATION_NAME

    /**
     * This fixed hash identifies QUERY_DOCUMENT, so it must be updated whenever the query text
     * changes.
     */
    override fun b(): String = "6e47725029f5bc5a42fef3f90c4909533c99c20abe57e360037e80f3725e686d"

    /**
     * Two instances for the same order are equal even though each holds its own variables object.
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
        return "SubmitVOAReportMutation(order_guid=$order_guid)"
    }

    data class Data(
        val voa_approve_report : Voa_approve_report?
    ) : f3.a.a.h.m.a {
        override fun a(): f3.a.a.h.u.n {
            return object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    // A null report writes a null field rather than skipping it.
                    writer.c(FIELDS[0], voa_approve_report?.marshaller())
                }

            }
        }

        companion object {
            private val FIELDS : Array<f3.a.a.h.q> = arrayOf(
                f3.a.a.h.q.g.h(
                    "voa_approve_report", "voa_approve_report",
                    mapOf("order_guid" to mapOf("kind" to "Variable", "variableName" to "order_guid")),
                    true, null
                )
            )

            fun map(reader : f3.a.a.h.u.o) : Data {
                // voa_approve_report is declared nullable (true), so the server may return null
                // and Data then holds null.
                val voaApproveReport = reader.d<Voa_approve_report>(FIELDS[0]) {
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
        fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.f(FIELDS[0], __typename)
                writer.e(FIELDS[1], success)

            }

        }

        companion object {
            private val FIELDS: Array<f3.a.a.h.q> = arrayOf(
                f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
                f3.a.a.h.q.g.a("success", "success", null,true, null))

            fun map(reader: f3.a.a.h.u.o): Voa_approve_report {
                // __typename is declared non-null, so a response without it throws here instead of
                // yielding a partial object.
                val typename : String = reader.j(FIELDS[0])!!
                // success may be null even when the report object is present.
                val success : Boolean? = reader.h(FIELDS[1])

                return Voa_approve_report(typename, success)
            }
        }
    }

    class DataResponseMapper : f3.a.a.h.u.m<Data> {
        override fun a(responseReader: f3.a.a.h.u.o): Data {
            return Data.map(responseReader)
        }
    }

    companion object {
        private val OPERATION_NAME : f3.a.a.h.n = object : f3.a.a.h.n {
            override fun name(): String = "submitVOAReport"
        }

        private val QUERY_DOCUMENT : String = f3.a.a.h.u.k.a("""
            mutation submitVOAReport(${"$"}order_guid: ID!) {
              voa_approve_report(order_guid: ${"$"}order_guid) {
                __typename
                success
              }
            }""".trimIndent())
    }
}
