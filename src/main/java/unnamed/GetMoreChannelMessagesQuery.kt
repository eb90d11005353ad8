/*
 * Builds a GraphQL query that fetches a further page of one channel's messages after a cursor, and
 * turns the response into nested data classes. The variables object and its marshaller both send
 * guid and messageFirst only when their Input is defined, while messageAfter is always sent.
 * Parsing runs top-down: responseFieldMapper builds Data, which reads Channel, which reads
 * Messages, whose Fragments reads a MessagesFragment from the same reader. Each marshaller walks
 * the same tree back out, in the same field order as its FIELDS array. The query text is minified
 * once in the companion and handed out by queryDocument.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import fragment.MessagesFragment
import okio.ByteString
import type.CustomType

data class GetMoreChannelMessagesQuery(
    val guid: Input<String?>,
    val messageFirst: Input<Int?>,
    val messageAfter: String
) : ApolloQuery<GetMoreChannelMessagesQuery.Data, GetMoreChannelMessagesQuery.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object :
        Operation.Variables() {    override fun valueMap(): Map<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        // An undefined Input adds no entry, so the variable is absent from the map. A defined
        // Input whose value is null still adds a null entry.
        if (guid.defined) {
            result["guid"] = guid.value
        }
        if (messageFirst.defined) {
            result["messageFirst"] = messageFirst.value
        }
        // messageAfter is a non-null String and always goes in, matching the required String!
        // variable in QUERY_DOCUMENT.
        result["messageAfter"] = this@GetMoreChannelMessagesQuery.messageAfter
        return result
    }

        // The marshaller applies the same defined checks as valueMap, so the map and the written
        // variables always carry the same keys.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke { writer ->
                if (this@GetMoreChannelMessagesQuery.guid.defined) {
                    // guid is written through the ID custom scalar rather than as a plain string,
                    // matching the ID type declared for guid in the query text.
                    writer.writeCustom("guid", CustomType.ID, guid.value)
                }
                if (this@GetMoreChannelMessagesQuery.messageFirst.defined) {
                    writer.writeInt("messageFirst", messageFirst.value)
                }
                writer.writeString("messageAfter", this@GetMoreChannelMessagesQuery.messageAfter)
            }
        }
    }


    /**
     * Hands this operation and the three arguments straight to OperationRequestBodyComposer, which
     * builds the body from this object's name, document, id and variables.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(
            this, autoPersistQueries, withQueryDocument, scalarTypeAdapters
        )
    }

    /**
     * Both the response and the wrapped type are Data, so parsed data is returned unchanged.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper.invoke { reader ->
            Data(reader)
        }
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * Returns the same fixed identifier for every instance, whatever the variables hold.
     */
    override fun operationId(): String {
        return "380b91e294e588552e4750d68833ecde229d12da4f950287cbb7dea7ac81f840"
    }

    /**
     * channel is nullable because its ResponseField is declared optional, so a missing channel
     * gives Data(null) rather than an error.
     */
    data class Data(
        val channel: Channel?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeObject(FIELDS[0], this@Data.channel?.marshaller())
            }
        }

        companion object {
            /**
             * The guid argument is a variable reference in the map, not a literal, so the value
             * comes from the variables at request time.
             */
            private val FIELDS = arrayOf(
                ResponseField.forObject(
                    "channel",
                    "channel",
                    mapOf("guid" to mapOf("kind" to "Variable", "variableName" to "guid")),
                    true,
                    null
                )
            )

            /**
             * readObject calls the nested lambda only for a non-null object, so Channel is built
             * only when the response has one.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    channel = reader.readObject(FIELDS[0]) { reader ->
                        Channel(
                            reader
                        )
                    }
                )
            }
        }
    }

    data class Channel(
        val __typename: String,
        val messages: Messages?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(FIELDS[0], this@Channel.__typename)
                writer.writeObject(FIELDS[1], this@Channel.messages?.marshaller())
            }
        }

        companion object {
            /**
             * messages is an alias for channelMessages. order is a fixed literal, while first and
             * after refer to variables, so each call returns up to messageFirst messages, newest
             * first, following the messageAfter cursor.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forObject(
                    "messages",
                    "channelMessages",
                    mapOf(
                        "order" to "createdAt DESC",
                        "first" to mapOf("kind" to "Variable", "variableName" to "messageFirst"),
                        "after" to mapOf("kind" to "Variable", "variableName" to "messageAfter")
                    ),
                    true,
                    null
                )
            )

            /**
             * The __typename value is forced with !!, so a response lacking it throws a
             * NullPointerException here.
             */
            operator fun invoke(reader: ResponseReader): Channel {
                return Channel(
                    __typename = reader.readString(FIELDS[0])!!,
                    messages = reader.readObject(FIELDS[1]) { reader ->
                        Messages(
                            reader
                        )
                    }
                )
            }
        }
    }

    data class Messages(
        val __typename: String,
        val fragments: Fragments
    ) {
        /**
         * Fragment fields go into the same writer right after __typename, not into a nested
         * object, mirroring how Fragments reads from the same reader.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(FIELDS[0], this@Messages.__typename)
                fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val FIELDS = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                )
            )

            /**
             * Fragments is built from the same reader, at the same level as __typename, because
             * the fragment's fields sit inline in the messages object.
             */
            operator fun invoke(reader: ResponseReader): Messages {
                return Messages(
                    __typename = reader.readString(FIELDS[0])!!,
                    fragments = Fragments(reader)
                )
            }
        }

        /**
         * Fragments holds the fragment spread by itself; it must be read after __typename on the
         * same reader, as invoke in Messages does.
         */
        data class Fragments(
            val messagesFragment: MessagesFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller.invoke { writer ->
                    writer.writeFragment(this@Fragments.messagesFragment.marshaller())
                }
            }

            companion object {
                private val FIELDS = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * readFragment is keyed on the __typename field and MessagesFragment parses the
                 * inline fields. A null result is forced with !!, so it throws rather than giving
                 * a Fragments without data.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    val messagesFragment = reader.readFragment(
                        FIELDS[0]
                    ) { reader ->
                        MessagesFragment(
                            reader
                        )
                    }
                    return Fragments(
                        messagesFragment = messagesFragment!!
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The returned name matches the operation name in the query text.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "getMoreChannelMessages"
            }
        }

        /**
         * Minified once when the companion is first loaded. The text carries both fragment
         * definitions, so the MessagesFragment and ChatMessageDetails spreads resolve within one
         * document. The ${'$'} template emits a literal dollar sign for each variable name.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query getMoreChannelMessages(${'$'}guid: ID, ${'$'}messageFirst: Int, ${'$'}messageAfter: String!) {\n" +
                    "  channel(guid: ${'$'}guid) {\n" +
                    "    __typename\n" +
                    "    messages: channelMessages(order: \"createdAt DESC\", first: ${'$'}messageFirst, after: ${'$'}messageAfter) {\n" +
                    "      __typename\n" +
                    "      ...MessagesFragment\n" +
                    "    }\n" +
                    "  }\n" +
                    "}\n" +
                    "fragment MessagesFragment on ChannelMessageConnectionWithTotalCount {\n" +
                    "  __typename\n" +
                    "  pageInfo {\n" +
                    "    __typename\n" +
                    "    startCursor\n" +
                    "    endCursor\n" +
                    "    hasNextPage\n" +
                    "    hasPreviousPage\n" +
                    "  }\n" +
                    "  nodes {\n" +
                    "    __typename\n" +
                    "    ...ChatMessageDetails\n" +
                    "  }\n" +
                    "}\n" +
                    "fragment ChatMessageDetails on ChannelMessage {\n" +
                    "  __typename\n" +
                    "  guid\n" +
                    "  message\n" +
                    "  createdAt\n" +
                    "  fromMe\n" +
                    "  user {\n" +
                    "    __typename\n" +
                    "    name: fullName\n" +
                    "  }\n" +
                    "  attachments: channelMessageAttachments {\n" +
                    "    __typename\n" +
                    "    attachmentType\n" +
                    "    imageThumbnailUrl\n" +
                    "    fileUrl\n" +
                    "    fileType\n" +
                    "    displayText\n" +
                    "    objectType\n" +
                    "    objectGuid\n" +
                    "  }\n" +
                    "  isSystemMessage\n" +
                    "}"
        )
    }
}
