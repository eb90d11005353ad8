/*
 * Defines the channelMessages GraphQL query: it turns three optional inputs into request
 * variables, sends a fixed minified document, and parses the reply into Data, Channel, Messages
 * and Fragments. Apollo calls variables() and composeRequestBody() to send the request, and
 * responseFieldMapper() to read the reply. Each companion invoke reads fields by index into its
 * RESPONSE_FIELDS array, and each marshaller writes them back in the same order. The array, the
 * reader and the marshaller must therefore change together.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import type.CustomType
import unnamed.ApolloQuery
import fragment.ChatMessageDetails
import fragment.MessagesFragment

/**
 * All three inputs default to Input.absent(), so an instance built with no arguments sends no
 * variables. guid feeds channel(guid:), and messageFirst and messageAfter page the messages list.
 */
data class ChannelMessagesQuery(
  val guid: Input<String> = Input.absent(),
  val messageFirst: Input<Int> = Input.absent(),
  val messageAfter: Input<String> = Input.absent()
) : ApolloQuery<ChannelMessagesQuery.Data, ChannelMessagesQuery.Data, Operation.Variables> {
  /**
   * Both methods read the outer properties each time they run, so they always reflect this
   * instance's inputs.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only defined inputs become keys. For example, guid = Input.fromNullable("g1") and
    // messageFirst = Input.fromNullable(20) give {guid=g1, messageFirst=20}, and messageAfter is
    // left out rather than mapped to null. An input that is defined with a null value still gets
    // its key, holding null.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@ChannelMessagesQuery.guid.defined) this["guid"] = this@ChannelMessagesQuery.guid.value
      if (this@ChannelMessagesQuery.messageFirst.defined) this["messageFirst"] = this@ChannelMessagesQuery.messageFirst.value
      if (this@ChannelMessagesQuery.messageAfter.defined) this["messageAfter"] = this@ChannelMessagesQuery.messageAfter.value
    }

    // Uses the same defined checks as valueMap, so an absent input is left out of the request and
    // a defined null is written as null. guid is written as the ID custom scalar to match $guid:
    // ID in the document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@ChannelMessagesQuery.guid.defined) {
        writer.writeCustom("guid", CustomType.ID, this@ChannelMessagesQuery.guid.value)
      }
      if (this@ChannelMessagesQuery.messageFirst.defined) {
        writer.writeInt("messageFirst", this@ChannelMessagesQuery.messageFirst.value)
      }
      if (this@ChannelMessagesQuery.messageAfter.defined) {
        writer.writeString("messageAfter", this@ChannelMessagesQuery.messageAfter.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Parsing starts at Data(reader), which reads channel, then messages, then the MessagesFragment
   * fields from that same messages object.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val channel: Channel?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.channel?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("channel", "channel", null, true, null)
      )

      /**
       * channel is declared nullable, so readObject yields null when the reply has no channel.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          channel = readObject<Channel>(RESPONSE_FIELDS[0]) { reader -> Channel(reader) }
        )
      }
    }
  }

  data class Messages(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * __typename is written first, then the fragment writes its own fields into the same object,
     * so Messages serializes as one flat object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Messages.__typename)
      this@Messages.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Messages = reader.run {
        Messages(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      val messagesFragment: MessagesFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.messagesFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The fragment has no type condition, so it is always read from the Messages reader. The
         * `!!` throws NullPointerException if the reader returns null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          messagesFragment = reader.readFragment<MessagesFragment>(RESPONSE_FIELDS[0]) { reader -> MessagesFragment(reader) }!!
        )
      }
    }
  }

  data class Channel(
    val __typename: String,
    val messages: Messages?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Channel.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Channel.messages?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("messages", "messages", null, true, null)
      )

      /**
       * When messages is null, nothing below it is parsed.
       */
      operator fun invoke(reader: ResponseReader): Channel = reader.run {
        Channel(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          messages = readObject<Messages>(RESPONSE_FIELDS[1]) { reader -> Messages(reader) }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "5eaa337751952cac2f41aafa05e877e032ee95a33b6433cb4af533e885495243"

    /**
     * Appends the MessagesFragment and ChatMessageDetails definitions after the operation,
     * separated by newlines, so the ...MessagesFragment spread resolves within the single string
     * sent. The whole string is then minified.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query channelMessages(\$guid: ID, \$messageFirst: Int, \$messageAfter: String) {\n" +
        "  channel(guid: \$guid) {\n" +
        "    __typename\n" +
        "    messages(first: \$messageFirst, after: \$messageAfter) {\n" +
        "      __typename\n" +
        "      ...MessagesFragment\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + MessagesFragment.FRAGMENT_DEFINITION + "\n" + ChatMessageDetails.FRAGMENT_DEFINITION
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "channelMessages"
    }
  }
}
