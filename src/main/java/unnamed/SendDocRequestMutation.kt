/*
 * Describes a GraphQL mutation that sends a document request with a required name and four
 * optional inputs, and maps the reply into Data, SendDocRequest and Document. The constructor
 * values become variables that the body composer sends with the mutation text or its operation id.
 * The reply is parsed from responseFieldMapper down to document.id, and the marshallers write that
 * tree back in the same shape.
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
 * The property name is the mutation's name argument and is unrelated to name(), which takes no
 * arguments and returns OPERATION_NAME.
 */
data class SendDocRequestMutation(
  val loanGuid: Input<String> = Input.absent(),
  val name: String,
  val loanAppGuid: Input<String> = Input.absent(),
  val deviceId: Input<String> = Input.absent(),
  val key: Input<String> = Input.absent()
) : ApolloMutation<SendDocRequestMutation.Data, SendDocRequestMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // name is always put, while each optional input appears only when defined. For example,
    // SendDocRequestMutation(name = "a") produces a map holding just name.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@SendDocRequestMutation.loanGuid.defined) this["loanGuid"] = this@SendDocRequestMutation.loanGuid.value
      this["name"] = this@SendDocRequestMutation.name
      if (this@SendDocRequestMutation.loanAppGuid.defined) this["loanAppGuid"] = this@SendDocRequestMutation.loanAppGuid.value
      if (this@SendDocRequestMutation.deviceId.defined) this["deviceId"] = this@SendDocRequestMutation.deviceId.value
      if (this@SendDocRequestMutation.key.defined) this["key"] = this@SendDocRequestMutation.key.value
    }

    // loanGuid and loanAppGuid are written as ID custom scalars to match their ID type in the
    // mutation text, while deviceId and key go as plain strings. A defined Input holding null is
    // written as an explicit null.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@SendDocRequestMutation.loanGuid.defined) {
        writer.writeCustom("loanGuid", CustomType.ID, this@SendDocRequestMutation.loanGuid.value)
      }
      writer.writeString("name", this@SendDocRequestMutation.name)
      if (this@SendDocRequestMutation.loanAppGuid.defined) {
        writer.writeCustom("loanAppGuid", CustomType.ID, this@SendDocRequestMutation.loanAppGuid.value)
      }
      if (this@SendDocRequestMutation.deviceId.defined) {
        writer.writeString("deviceId", this@SendDocRequestMutation.deviceId.value)
      }
      if (this@SendDocRequestMutation.key.defined) {
        writer.writeString("key", this@SendDocRequestMutation.key.value)
      }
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
    val sendDocRequest: SendDocRequest?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.sendDocRequest?.marshaller())
    }

    companion object {
      /**
       * send_doc_request is optional, so a null result leaves sendDocRequest null rather than
       * failing.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("send_doc_request", "send_doc_request", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          sendDocRequest = readObject<SendDocRequest>(RESPONSE_FIELDS[0]) { reader -> SendDocRequest(reader) }
        )
      }
    }
  }

  /**
   * Carries only id besides __typename, and both are required.
   */
  data class Document(
    val __typename: String,
    val id: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Document.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Document.id)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null)
      )

      /**
       * id is read through the ID scalar adapter and forced with !!, so a null id throws
       * NullPointerException while mapping.
       */
      operator fun invoke(reader: ResponseReader): Document = reader.run {
        Document(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        )
      }
    }
  }

  data class SendDocRequest(
    val __typename: String,
    val document: Document?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@SendDocRequest.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@SendDocRequest.document?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("document", "document", null, true, null)
      )

      /**
       * document is optional, so a null there leaves SendDocRequest.document null.
       */
      operator fun invoke(reader: ResponseReader): SendDocRequest = reader.run {
        SendDocRequest(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          document = readObject<Document>(RESPONSE_FIELDS[1]) { reader -> Document(reader) }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "d1372155637d633cf1b0ff995d13113cb1d3a859ab4aa3c3cf0b98274cde4735"

    /**
     * The mutation's arguments are snake_case (loan_guid, loan_app_guid, device_id), while the $
     * variables keep the camelCase keys used in the variables object. Those keys and the $ names
     * must stay identical.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation sendDocRequest(\$loanGuid: ID, \$name: String!, \$loanAppGuid: ID, \$deviceId: String, \$key: String) {\n" +
        "  send_doc_request(loan_guid: \$loanGuid, name: \$name, loan_app_guid: \$loanAppGuid, device_id: \$deviceId, key: \$key) {\n" +
        "    __typename\n" +
        "    document {\n" +
        "      __typename\n" +
        "      id\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Matches the name after mutation in the text and is sent as the operation name in the request
     * body.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "sendDocRequest"
    }
  }
}
