package unnamed

class AusRunMutation(
    val loanGuid: String
) : f3.a.a.h.l<AusRunMutation.Data, AusRunMutation.Data, f3.a.a.h.m.b> {
    @Transient
    private val variables3: f3.a.a.h.m.b =
        (object :  f3.a.a.h.m.b {
        override fun b(): f3.a.a.h.u.f {
            val factory1 : f3.a.a.h.u.f.a = f3.a.a.h.u.f.a_4
            return  (object : f3.a.a.h.u.f {
                    override fun a(writer : f3.a.a.h.u.g) {
                        // The loan GUID is written as the ID custom scalar so that it matches the
                        // `$loanGuid: ID!` declaration in QUERY_DOCUMENT.
                        writer.c("loanGuid", type.CustomType.ID, this@AusRunMutation.loanGuid)
                    }
                })
        }

        // These are the same variables in map form, keyed by the name the document uses; a
        // LinkedHashMap keeps insertion order.
        override fun c(): Map<String, Any?> {
            val linkedHashMap = linkedMapOf<String, Any?>()
            linkedHashMap["loanGuid"] = this@AusRunMutation.loanGuid
            return  linkedHashMap
        }
    })

    override fun a(withNulls: Boolean, withFields: Boolean, scalarTypeAdapters: f3.a.a.h.s): m3.i {
        return f3.a.a.h.u.h.a(this, withNulls, withFields, scalarTypeAdapters)
    }

    override fun c(): f3.a.a.h.u.m<AusRunMutation.Data> {
        val factory1 = f3.a.a.h.u.m.a_4
        return DataReader()
    }

    override fun d(): String {
        return QUERY_DOCUMENT
    }

    override fun e(data: Data): Data {
        this.processData(data)
        return data
    }

    override fun f(): f3.a.a.h.m.b {
        return variables3
    }

    override fun name(): f3.a.a.h.n {
        return OPERATION_NAME
    }

    override fun b(): String {
        // A fixed identifier string returned for this operation; it is tied to QUERY_DOCUMENT, so
        // it has to change whenever the document text changes.
        return "e10e9d6a06ec21d8836fc7c417fde30c72a5023a1a226b3ced7169e8cb770698"
    }

    override fun equals(other: Any?): Boolean {
        // Equality depends only on loanGuid, matching hashCode, so two mutations for the same loan
        // compare equal.
        if (this !== other) {
            if (other is AusRunMutation) {
                if (loanGuid == other.loanGuid) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * This is the post-processing hook called from e(); by default it returns the data unchanged,
     * and e() ignores its return value.
     */
    open fun processData(data: Data): Data {
        return data
    }

    override fun hashCode(): Int {
        return loanGuid.hashCode()
    }

    override fun toString(): String {
        return "AusRunMutation(loanGuid=" + loanGuid + ")"
    }

    data class Data(
        val ausRun: AusRun?
    ) : f3.a.a.h.m.a {
        companion object DataMapper{
            /**
             * The field arguments refer to the operation variable loanGuid by name rather than by
             * value.
             */
            private val RESPONSE_FIELDS = arrayOf(
                f3.a.a.h.q.g.h("ausRun", "ausRun",
                    mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid")),
                    true, null)
            )
            fun read(reader: f3.a.a.h.u.o): Data {
                // ausRun is declared nullable, so the nested mapper runs only when the object is
                // present; otherwise Data holds null.
                val ausRun = reader.d(RESPONSE_FIELDS[0]) { AusRun.AusRunMapper.read(it) }
                return Data(ausRun)
            }
        }
        override fun a(): f3.a.a.h.u.n {
            val factory = f3.a.a.h.u.n.a_4
            return object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    val field = RESPONSE_FIELDS[0]
                    // Serialization mirrors read(): the single field is written under the same
                    // RESPONSE_FIELDS[0] descriptor, and a null ausRun is passed on as a null
                    // marshaller instead of being skipped.
                    val ausRun = this@Data.ausRun
                    writer.c(field, ausRun?.marshaller())
                }
            }
        }
    }
    data class Request(
        val __typename: String,
        val guid: String?
    ) {
        companion object RequestMapper {
            private val RESPONSE_FIELDS = arrayOf(
                f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
                f3.a.a.h.q.g.b("guid", "guid", null, true, type.CustomType.ID, null)
            )
            fun read(reader: f3.a.a.h.u.o): Request {
                // The __typename field is declared non-nullable, so this `!!` throws if the
                // response omits it; guid stays nullable.
                val typename = reader.j(RESPONSE_FIELDS[0])!!
                val field = RESPONSE_FIELDS[1]
                // The guid field is a custom ID scalar, so it is read through the custom-type path
                // and then cast to String; a null stays null.
                val guid = reader.c(field as f3.a.a.h.q.d) as String?
                return Request(typename, guid)
            }
        }
        fun marshaller(): f3.a.a.h.u.n {
            val factory = f3.a.a.h.u.n.a_4
            return object : f3.a.a.h.u.n  {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.f(RESPONSE_FIELDS[0], this@Request.__typename)
                    val field = RESPONSE_FIELDS[1]
                    writer.b(field as f3.a.a.h.q.d, this@Request.guid)
                }
            }
        }
    }
    data class AusRun(
        val __typename: String,
        val request: Request?
    ) {
        companion object AusRunMapper {
            private val RESPONSE_FIELDS = arrayOf(
                f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
                f3.a.a.h.q.g.h("request", "request", null, true, null)
            )
            fun read(reader: f3.a.a.h.u.o): AusRun {
                // The same rule as in Request: a missing __typename fails here, while a null
                // request is allowed.
                val typename = reader.j(RESPONSE_FIELDS[0])!!
                val request =
                    reader.d(RESPONSE_FIELDS[1]) { requestReader -> Request.RequestMapper.read(requestReader) }
                return AusRun(typename, request)
            }
        }
        fun marshaller(): f3.a.a.h.u.n {
            val factory = f3.a.a.h.u.n.a_4
            return object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.f(RESPONSE_FIELDS[0], this@AusRun.__typename)
                    val field = RESPONSE_FIELDS[1]
                    val request = this@AusRun.request
                    writer.c(field, request?.marshaller())
                }
            }
        }
    }

    class DataReader : f3.a.a.h.u.m<Data> {
        override fun a(responseReader: f3.a.a.h.u.o): Data {
            return Data.DataMapper.read(responseReader)
        }
    }
    /**
     * The variable name, the field names, and the nesting here must stay in line with the
     * RESPONSE_FIELDS arrays of the mapper classes.
     */
    companion object {
        // Minified GraphQL document sent with the request
        private val QUERY_DOCUMENT = f3.a.a.h.u.k.a("mutation ausRun(\$loanGuid: ID!) {\n" +
                "  ausRun(loanGuid: \$loanGuid) {\n" +
                "    __typename\n" +
                "    request {\n" +
                "      __typename\n" +
                "      guid\n" +
                "    }\n" +
                "  }\n" +
                "}")

        private val OPERATION_NAME = object : f3.a.a.h.n {
            override fun name(): String {
                return "ausRun"
            }
        }
    }

}
