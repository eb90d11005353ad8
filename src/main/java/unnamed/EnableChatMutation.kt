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

data class EnableChatMutation(
  val enabled: Boolean
) : ApolloMutation<EnableChatMutation.Data, EnableChatMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["enabled"] = this@EnableChatMutation.enabled
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeBoolean("enabled", this@EnableChatMutation.enabled)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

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

  data class EnableChat(
    val __typename: String,
    val success: Boolean?,
    val optedIn: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@EnableChat.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@EnableChat.success)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@EnableChat.optedIn)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, true, null),
        ResponseField.forBoolean("opted_in", "opted_in", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): EnableChat = reader.run {
        EnableChat(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          success = readBoolean(RESPONSE_FIELDS[1]),
          optedIn = readBoolean(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "addc9439d410385ec8b41b15c8dd658367693d64e4e39e7cc3584be71f3773b0"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation enableChat(\$enabled: Boolean!) {\n" +
        "  enable_chat(enabled: \$enabled) {\n" +
        "    __typename\n" +
        "    success\n" +
        "    opted_in\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "enableChat"
    }
  }
}
