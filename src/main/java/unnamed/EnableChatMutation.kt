/*
 * Builds and decodes the enableChat GraphQL mutation, which sends one Boolean and reads back
 * success, opted_in and message. The outer class gives the client the query text, the operation
 * ID, the name and the variables, and composeRequestBody passes them to
 * OperationRequestBodyComposer. A response flows from responseFieldMapper into Data and then into
 * EnableChat, each read by index from its RESPONSE_FIELDS table, and each marshaller writes the
 * fields back by the same indices.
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
import unnamed.ApolloMutation

/**
 * equals and hashCode compare enabled alone, since variables sits in the class body and not in the
 * constructor.
 */
data class EnableChatMutation(
  val enabled: Boolean
) : ApolloMutation<EnableChatMutation.Data, EnableChatMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Boxes enabled into a new map under the key that matches $enabled in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["enabled"] = this@EnableChatMutation.enabled
    }

    // The query declares Boolean!, so the value is written as a plain Boolean and no custom scalar
    // adapter is involved.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeBoolean("enabled", this@EnableChatMutation.enabled)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns data unchanged, so callers receive the same Data the mapper built.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val enableChat: EnableChat?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.enableChat?.marshaller())
    }

    companion object {
      /**
       * The server name enable_chat is snake_case while the property is enableChat; only this
       * table holds the server name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("enable_chat", "enable_chat", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          enableChat = readObject<EnableChat>(RESPONSE_FIELDS[0]) { reader -> EnableChat(reader) }
        )
      }
    }
  }

  /**
   * All three result fields are nullable, so a missing opted_in, for example, stays null and does
   * not become false.
   */
  data class EnableChat(
    val __typename: String,
    val success: Boolean?,
    val optedIn: Boolean?,
    val message: String?
  ) {
    /**
     * Writes indices 0 to 3 in table order; optedIn goes out under the server name opted_in.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@EnableChat.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@EnableChat.success)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@EnableChat.optedIn)
      writer.writeString(RESPONSE_FIELDS[3], this@EnableChat.message)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, true, null),
        ResponseField.forBoolean("opted_in", "opted_in", null, true, null),
        ResponseField.forString("message", "message", null, true, null)
      )

      /**
       * Only __typename is forced with !!, so any of the three result fields may come back null
       * without failing the decode.
       */
      operator fun invoke(reader: ResponseReader): EnableChat = reader.run {
        EnableChat(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          success = readBoolean(RESPONSE_FIELDS[1]),
          optedIn = readBoolean(RESPONSE_FIELDS[2]),
          message = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  companion object {
    /**
     * Constant that operationId returns as this operation's identifier.
     */
    val OPERATION_ID: String = "445d14c2d1db7734bba11168c44f1c893a83d127f8452c8cd50a0a899a5f1d3a"

    /**
     * Minified once, when the companion initializes; the snake_case names here have to match the
     * RESPONSE_FIELDS entries.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation enableChat(\$enabled: Boolean!) {\n" +
        "  enable_chat(enabled: \$enabled) {\n" +
        "    __typename\n" +
        "    success\n" +
        "    opted_in\n" +
        "    message\n" +
        "  }\n" +
        "}"
    )

    /**
     * Returned by name(); it matches the operation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "enableChat"
    }
  }
}
