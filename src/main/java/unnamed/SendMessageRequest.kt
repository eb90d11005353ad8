/*
 * Describes the single GraphQL mutation sendMessage for the Apollo client. The constructor's three
 * strings become the operation's variables, and the companion supplies the minified document, the
 * id and the name. The nested Data and SendMessage types turn the reply into objects and back
 * again. The client calls variables() and composeRequestBody() to build the request, then
 * responseFieldMapper() to parse the reply, which holds sendMessage with its __typename and a
 * nullable success flag.
 */
package unnamed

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

/** Sends one chat message through GraphQL, for when no chat socket is open. */
data class SendMessageRequest(
  val channelGuid: String,
  val messageGuid: String,
  val message: String
) : ApolloMutation<SendMessageRequest.Data, SendMessageRequest.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["channelGuid"] = this@SendMessageRequest.channelGuid
      this["messageGuid"] = this@SendMessageRequest.messageGuid
      this["message"] = this@SendMessageRequest.message
    }

    // Both guid values are written as the ID custom type, so any adapter registered for ID
    // applies, while message goes out as a plain string. The keys must match the $-variable names
    // in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("channelGuid", CustomType.ID, this@SendMessageRequest.channelGuid)
      writer.writeCustom("messageGuid", CustomType.ID, this@SendMessageRequest.messageGuid)
      writer.writeString("message", this@SendMessageRequest.message)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Delegates to the library composer, which builds the body from the name, the variables and,
   * depending on the two flags, the query document and the operation id.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val sendMessage: SendMessage?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.sendMessage?.marshaller())
    }

    companion object {
      /**
       * The argument map marks each of the three field arguments as a reference to the operation
       * variable of the same name, so the field's arguments resolve from the current variables.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("sendMessage", "sendMessage", mapOf<String, Any>(
          "channelGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "channelGuid"),
          "messageGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "messageGuid"),
          "message" to mapOf<String, Any>("kind" to "Variable", "variableName" to "message")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          sendMessage = readObject<SendMessage>(RESPONSE_FIELDS[0]) { reader -> SendMessage(reader) }
        )
      }
    }
  }

  data class SendMessage(
    val __typename: String,
    val success: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@SendMessage.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@SendMessage.success)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, true, null)
      )

      /**
       * The !! makes a missing or null __typename throw while parsing, whereas a null or absent
       * success simply stays null.
       */
      operator fun invoke(reader: ResponseReader): SendMessage = reader.run {
        SendMessage(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          success = readBoolean(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "acf9e97d7b51446b1292f732929884e3baef119a2245efe5c7d00aea18d8a4e7"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation sendMessage(\$channelGuid: ID!, \$messageGuid: ID, \$message: String!) {\n" +
        "  sendMessage(channelGuid: \$channelGuid, messageGuid: \$messageGuid, message: \$message) {\n" +
        "    __typename\n" +
        "    success\n" +
        "  }\n" +
        "}"
    )

    /**
     * Must match the operation name in QUERY_DOCUMENT, which is sendMessage.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "sendMessage"
    }
  }
}
