/*
 * Defines the GraphQL mutation that sends an owner id and an owner type and reads back a nested
 * sync-request result. The outer class gives the client library four things: the variables, the
 * minified document, the operation name and id, and a response mapper. The library builds the
 * request body from these and runs the mapper on the response. Parsing descends Data.map →
 * HermesSyncContacts.map → SyncRequest.map → Fragments.map, each reading its own RESPONSE_FIELDS,
 * and each marshaller writes the same fields back in the same order. The mutation and each
 * response type compare by field value.
 */
package unnamed

import fragment.HermesSyncFragment
import type.CustomType
import type.SnContactOwnerType

/**
 * Two mutations with the same ownerGuid and ownerType are equal and hash alike, so either can
 * stand for the other in maps or sets. Data serves as both the parsed and the wrapped result type.
 */
class HermesSyncRequestMutation(
    val ownerGuid: String,
    val ownerType: SnContactOwnerType
) : ApolloMutation<HermesSyncRequestMutation.Data, HermesSyncRequestMutation.Data, com.apollographql.apollo.api.Operation.Variables> {
    @Transient
    private val variables: com.apollographql.apollo.api.Operation.Variables = object :
        com.apollographql.apollo.api.Operation.Variables() {
        // Writes the variables into the request: ownerGuid goes through the ID custom scalar
        // adapter and ownerType is sent as its rawValue string. These names must match $ownerGuid
        // and $ownerType in QUERY_DOCUMENT.
        override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
                    writer.writeCustom("ownerGuid", CustomType.ID, ownerGuid)
                    writer.writeString("ownerType", ownerType.rawValue)
                }
            }
        }

        // Unlike the marshaller, this map holds the enum object itself for ownerType, not its
        // rawValue. LinkedHashMap keeps ownerGuid before ownerType in iteration order, and each
        // call builds a new map.
        override fun valueMap(): Map<String, Any?> {
            val valueMap: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
            valueMap["ownerGuid"] = ownerGuid
            valueMap["ownerType"] = ownerType
            return valueMap
        }
    }

    override fun operationId(): String = OPERATION_ID

    /**
     * Delegates body building to the library composer, passing this operation and both flags
     * through unchanged.
     */
    override fun composeRequestBody(
        autoPersist: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
    ): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    /**
     * Each call returns a new mapper with no state; parsing starts at Data.map.
     */
    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
        return HermesSyncRequestDataMapper()
    }

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Parsed data arrives here and transform returns it as is, so a null stays null.
     */
    override fun wrapData(data: Data?): Data? {
        return transform(data)
    }

    fun transform(data: Data?): Data? {
        return data
    }

    override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

    override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

    /**
     * Compares field values only. After the is-check the cast cannot yield null, so the !! never
     * throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is HermesSyncRequestMutation) {
            return false
        }
        val mutation = other as HermesSyncRequestMutation?
        return ownerGuid == mutation!!.ownerGuid && ownerType == mutation.ownerType
    }

    /**
     * Combines the two fields as ownerGuid.hashCode() * 31 + ownerType.hashCode(), so equal
     * mutations get equal hashes.
     */
    override fun hashCode(): Int {
        return (ownerGuid.hashCode() * 31) + ownerType.hashCode()
    }

    override fun toString(): String {
        return "HermesSyncRequestMutation(ownerGuid=$ownerGuid, ownerType=$ownerType)"
    }

    class HermesSyncRequestDataMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
        override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data {
            return Data.map(responseReader)
        }
    }

    /**
     * Top-level result. hermesSyncContacts may be null, matching the optional flag (true) on its
     * RESPONSE_FIELDS entry.
     */
    class Data(
        val hermesSyncContacts: HermesSyncContacts?
    ) : com.apollographql.apollo.api.Operation.Data {
        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    // Writes null for the field when hermesSyncContacts is absent; otherwise it
                    // hands the nested marshaller to the writer.
                    writer.writeObject(
                        RESPONSE_FIELDS[0],
                        if (hermesSyncContacts != null) hermesSyncContacts.marshaller() else null as com.apollographql.apollo.api.internal.ResponseFieldMarshaller?
                    )
                }
            }
        }

        /**
         * Equal when both hermesSyncContacts are null or both are equal objects.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Data) {
                return false
            }
            val data = other as Data?
            return if (hermesSyncContacts != null) hermesSyncContacts == data!!.hermesSyncContacts else data!!.hermesSyncContacts == null
        }

        /**
         * A null field hashes to 0, so two Data objects with no result hash alike.
         */
        override fun hashCode(): Int {
            return if (hermesSyncContacts != null) hermesSyncContacts.hashCode() else 0
        }

        override fun toString(): String {
            return "Data(hermesSyncContacts=$hermesSyncContacts)"
        }

        companion object {
            /**
             * The argument map ties each field argument to a variable by name, so a renamed
             * variable must be renamed here, in the variables object and in QUERY_DOCUMENT
             * together.
             */
            val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject(
                    "hermesSyncContacts", "hermesSyncContacts", mapOf<String, Any>(
                        "ownerGuid" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "ownerGuid"
                        ),
                        "ownerType" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "ownerType"
                        )
                    ), true, null
                )
            )

            /**
             * Reads the single object field and hands its nested reader to HermesSyncContacts.map.
             * The result may be null because the field is optional.
             */
            fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data {
                return Data(responseReader.readObject(RESPONSE_FIELDS[0], object :
                    Function1<com.apollographql.apollo.api.internal.ResponseReader, HermesSyncContacts> {
                    override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): HermesSyncContacts {
                        return HermesSyncContacts.map(
                            reader
                        )
                    }
                }))
            }
        }
    }

    /**
     * Both fields are non-null. map enforces this with !! and a cast, so a response missing
     * __typename or syncRequest throws during parsing.
     */
    class HermesSyncContacts(
        val __typename: String,
        val syncRequest: SyncRequest
    ) {
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    // Writes fields in RESPONSE_FIELDS order: __typename at index 0, then
                    // syncRequest at index 1.
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeObject(RESPONSE_FIELDS[1], syncRequest.marshaller())
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is HermesSyncContacts) {
                return false
            }
            val hermesSyncContacts = other as HermesSyncContacts?
            return __typename == hermesSyncContacts!!.__typename && syncRequest == hermesSyncContacts.syncRequest
        }

        /**
         * For a __typename of "A" (hash 65), the result is 65 * 31 + syncRequest.hashCode(), that
         * is 2015 + syncRequest.hashCode().
         */
        override fun hashCode(): Int {
            return ((__typename.hashCode() * 31) + syncRequest.hashCode())
        }

        override fun toString(): String {
            return "HermesSyncContacts(__typename=$__typename, syncRequest=$syncRequest)"
        }

        companion object {
            /**
             * Both entries are marked non-optional (false), matching the non-null properties.
             */
            val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                com.apollographql.apollo.api.ResponseField.forObject(
                    "syncRequest",
                    "syncRequest",
                    null,
                    false,
                    null
                )
            )

            /**
             * Reads __typename first, then parses the nested syncRequest object with
             * SyncRequest.map on the child reader.
             */
            fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): HermesSyncContacts {
                return HermesSyncContacts(
                    responseReader.readString(RESPONSE_FIELDS[0])!!,
                    responseReader.readObject(
                        RESPONSE_FIELDS[1],
                        object : Function1<com.apollographql.apollo.api.internal.ResponseReader, SyncRequest> {
                            override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): SyncRequest {
                                return SyncRequest.map(
                                    reader
                                )
                            }
                        }) as SyncRequest)
            }
        }
    }

    /**
     * Holds the object's __typename plus the fragment fields read from the same object level. The
     * fragment spread in QUERY_DOCUMENT puts those fields beside __typename rather than under a
     * key of their own.
     */
    class SyncRequest(val __typename: String, val fragments: Fragments) {
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    // Fragment fields go into the same writer after __typename, with no nested
                    // object, mirroring how map reads them.
                    fragments.marshaller().marshal(writer)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is SyncRequest) {
                return false
            }
            val syncRequest = other as SyncRequest?
            return __typename == syncRequest!!.__typename && fragments == syncRequest.fragments
        }

        override fun hashCode(): Int {
            return ((__typename.hashCode() * 31) + fragments.hashCode())
        }

        override fun toString(): String {
            return "SyncRequest(__typename=$__typename, fragments=$fragments)"
        }

        /**
         * Wraps the one fragment that the syncRequest selection spreads.
         */
        class Fragments(
            val hermesSyncFragment: HermesSyncFragment
        ) {
            fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                    override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                        // writeFragment writes the fragment's own fields into the current object,
                        // not into a child.
                        writer.writeFragment(hermesSyncFragment.marshaller())
                    }
                }
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is Fragments) {
                    return false
                }
                val fragments = other as Fragments?
                return hermesSyncFragment == fragments!!.hermesSyncFragment
            }

            override fun hashCode(): Int {
                return hermesSyncFragment.hashCode()
            }

            override fun toString(): String {
                return "Fragments(hermesSyncFragment=$hermesSyncFragment)"
            }

            companion object {
                val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                    com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * Reads the fragment from the same reader SyncRequest.map used, then maps it with
                 * HermesSyncFragment's companion. The cast throws if the reader returns null.
                 */
                fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Fragments {
                    return Fragments(
                        responseReader.readFragment(
                            RESPONSE_FIELDS[0],
                            object : Function1<com.apollographql.apollo.api.internal.ResponseReader, HermesSyncFragment> {
                                override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): HermesSyncFragment {
                                    return HermesSyncFragment.Companion.map(
                                        reader
                                    )
                                }
                            }) as HermesSyncFragment
                    )
                }
            }
        }

        companion object {
            val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                com.apollographql.apollo.api.ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                )
            )

            /**
             * Passes the same reader, not a child reader, to Fragments.map, because the fragment
             * fields sit in this object. __typename must be present, or !! throws.
             */
            fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): SyncRequest {
                return SyncRequest(
                    responseReader.readString(RESPONSE_FIELDS[0])!!,
                    Fragments.Companion.map(
                        responseReader
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Fixed id that operationId() returns for this operation.
         */
        const val OPERATION_ID: String =
            "ea11b8036e571a5b4ad68673a70788445157f280e9ec417fec7de1a9191ccf98"
        val QUERY_DOCUMENT: String
        /**
         * Returns the same name that follows the mutation keyword in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object :
            com.apollographql.apollo.api.OperationName {
            override fun name(): String {
                return "hermesSyncRequest"
            }
        }

        /**
         * Builds QUERY_DOCUMENT once, when the companion is initialized. minify compacts the
         * whitespace of the text, which holds the mutation and the HermesSyncFragment definition
         * it spreads.
         */
        init {
            QUERY_DOCUMENT =
                com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("mutation hermesSyncRequest(\$ownerGuid: ID!, \$ownerType: SnContactOwnerType!) {\n  hermesSyncContacts(ownerGuid: \$ownerGuid, ownerType: \$ownerType) {\n    __typename\n    syncRequest {\n      __typename\n      ... HermesSyncFragment\n    }\n  }\n}\nfragment HermesSyncFragment on HermesSyncRequest {\n  __typename\n  state\n  createdAt\n  updatedAt\n}")
        }
    }
}
