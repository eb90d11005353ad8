package unnamed

import type.CustomType

/**
 * Identity of this mutation is order_guid alone. It is used in the variables writer, the variables
 * map, equals and hashCode.
 */
class VoaResendEmailMutation(
    val order_guid: String
) : f3.a.a.h.l<VoaResendEmailMutation.Data, VoaResendEmailMutation.Data, f3.a.a.h.m.b> {
    /**
     * Not serialized with the mutation. It holds an anonymous object that captures order_guid.
     */
    @Transient
    private val variables: f3.a.a.h.m.b = object :
        f3.a.a.h.m.b() {
        override fun b(): f3.a.a.h.u.f {
            return object : f3.a.a.h.u.f {
                override fun a(writer: f3.a.a.h.u.g) {
                    // order_guid is written through the ID custom type, matching the ID! declared
                    // in QUERY_DOCUMENT.
                    writer.c("order_guid", CustomType.ID, order_guid)
                }
            }
        }

        override fun c(): Map<String, Any?> {
            val valueMap: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
            valueMap["order_guid"] = order_guid
            return valueMap
        }
    }

    /**
     * Must stay paired with QUERY_DOCUMENT. If the document changes, this identifier has to change
     * too.
     */
    override fun b(): String = OPERATION_ID

    override fun a(
        autoPersist: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: f3.a.a.h.s
    ): m3.i = f3.a.a.h.u.h.a(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    override fun c(): f3.a.a.h.u.m<Data> {
        return VoaResendEmailDataMapper()
    }

    override fun d(): String = QUERY_DOCUMENT

    override fun e(data: Data): Data? {
        return transform(data)
    }

    fun transform(data: Data?): Data? {
        return data
    }

    override fun f(): f3.a.a.h.m.b = variables

    override fun name(): f3.a.a.h.n = OPERATION_NAME

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is VoaResendEmailMutation) {
            return false
        }
        val mutation = other as VoaResendEmailMutation?
        return order_guid == mutation!!.order_guid
    }

    override fun hashCode(): Int {
        return order_guid.hashCode()
    }

    override fun toString(): String {
        return "VoaResendEmailMutation(order_guid=$order_guid)"
    }

    class VoaResendEmailDataMapper : f3.a.a.h.u.m<Data> {
        override fun a(responseReader: f3.a.a.h.u.o): Data {
            return Data.map(responseReader)
        }
    }

    /**
     * The root field is declared nullable (true flag), so voaResendEmail may be null.
     */
    class Data(
        val voaResendEmail: Voa_resend_email?
    ) : f3.a.a.h.m.a {
        override fun a(): f3.a.a.h.u.n {
            return object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.c(
                        RESPONSE_FIELDS[0],
                        if (voaResendEmail != null) voaResendEmail.marshaller() else null as f3.a.a.h.u.n?
                    )
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Data) {
                return false
            }
            // Two Data values whose voaResendEmail is null are equal, and their hashCode is 0.
            val data = other as Data?
            return if (voaResendEmail != null) voaResendEmail == data!!.voaResendEmail else data!!.voaResendEmail == null
        }

        override fun hashCode(): Int {
            return if (voaResendEmail != null) voaResendEmail.hashCode() else 0
        }

        override fun toString(): String {
            // The label uses the response field name voa_resend_email, not the property name.
            return "Data(voa_resend_email=$voaResendEmail)"
        }

        companion object {
            /**
             * The "order_guid" argument refers to the variable of the same name. Renaming either
             * side breaks the binding.
             */
            val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(
                f3.a.a.h.q.h(
                    "voa_resend_email", "voa_resend_email", mapOf<String, Any>(
                        "order_guid" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "order_guid"
                        )
                    ), true, null
                )
            )

            fun map(responseReader: f3.a.a.h.u.o): Data {
                return Data(
                    responseReader.d(
                        RESPONSE_FIELDS[0],
                        object : Function1<f3.a.a.h.u.o, Voa_resend_email> {
                            override fun invoke(reader: f3.a.a.h.u.o): Voa_resend_email {
                                return Voa_resend_email.map(
                                    reader
                                )
                            }
                        }) as Voa_resend_email?
                )
            }
        }
    }

    /**
     * Both fields are non-null in RESPONSE_FIELDS. Parsing throws if either is missing.
     */
    class Voa_resend_email(
        val __typename: String,
        val success: Boolean
    ) {
        fun marshaller(): f3.a.a.h.u.n {
            return object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.f(RESPONSE_FIELDS[0], __typename)
                    // success sits at index 1, after __typename, the same order map reads.
                    writer.e(RESPONSE_FIELDS[1], success)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Voa_resend_email) {
                return false
            }
            val voa_resend_email = other as Voa_resend_email?
            return __typename == voa_resend_email!!.__typename && success == voa_resend_email.success
        }

        override fun hashCode(): Int {
            // true counts as 1 and false as 0. Example: a typename hash of 7 with success = true
            // gives 7 * 31 + 1 = 218.
            return ((__typename.hashCode() * 31) + (if (success) 1 else 0))
        }

        override fun toString(): String {
            return "Voa_resend_email(__typename=$__typename, success=$success)"
        }

        companion object {
            val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(
                f3.a.a.h.q.i(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ), f3.a.a.h.q.a(
                    "success",
                    "success",
                    null,
                    false,
                    null
                )
            )

            /**
             * A null __typename or success throws at the !!, so a partial response is never turned
             * into an object.
             */
            fun map(responseReader: f3.a.a.h.u.o): Voa_resend_email {
                val typename = responseReader.j(RESPONSE_FIELDS[0])!!
                val success = responseReader.h(RESPONSE_FIELDS[1])!!
                return Voa_resend_email(
                    typename,
                    success
                )
            }
        }
    }

    companion object {
        const val OPERATION_ID: String =
            "76d578cc8a63b4b3d5be7f5a76c4c39187c965a5ef43b031562eff6271d1b4d3"
        val QUERY_DOCUMENT: String
        val OPERATION_NAME: f3.a.a.h.n = object :
            f3.a.a.h.n {
            override fun name(): String {
                return "voaResendEmail"
            }
        }

        /**
         * QUERY_DOCUMENT is the result of a function call on the literal text, so it is assigned
         * here rather than declared const.
         */
        init {
            QUERY_DOCUMENT =
                f3.a.a.h.u.k.a("mutation voaResendEmail(\$order_guid: ID!) {\n  voa_resend_email(order_guid: \$order_guid) {\n    __typename\n    success\n  }\n}")
        }
    }
}
