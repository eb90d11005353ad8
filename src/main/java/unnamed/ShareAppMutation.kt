package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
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
import type.EmailType

/**
 * emailType is always sent. For each Input, .defined decides whether the value is sent at all,
 * which keeps "not given" apart from a defined value.
 */
data class ShareAppMutation(
  val emailType: EmailType,
  val servicerGuid: Input<String>,
  val partnerGuid: Input<String>,
  val email: Input<String>
) : ApolloMutation<ShareAppMutation.Data, ShareAppMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Example: if only email is defined, the map holds emailType and email, and the servicerGuid
    // and partnerGuid keys are left out entirely. A defined Input whose value is null still adds
    // its key with a null value, which is why the map allows Any?.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["emailType"] = emailType
      if (servicerGuid.defined) {
        result["servicerGuid"] = servicerGuid.value
      }
      if (partnerGuid.defined) {
        result["partnerGuid"] = partnerGuid.value
      }
      if (email.defined) {
        result["email"] = email.value
      }
      return result
    }
  
    // Applies the same defined checks as valueMap, so the written variables match the map key for
    // key.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeString("emailType", emailType.rawValue)
        if (servicerGuid.defined) {
          // Both GUIDs are written as the ID custom scalar, to match their ID type in
          // OPERATION_DOCUMENT.
          writer.writeCustom("servicerGuid", CustomType.ID, servicerGuid.value)
        }
        if (partnerGuid.defined) {
          writer.writeCustom("partnerGuid", CustomType.ID, partnerGuid.value)
        }
        if (email.defined) {
          writer.writeString("email", email.value)
        }
      }
    }
  }

  override fun operationId(): String = 
    "41a66b7167a8dbccb27c96e09b7f17296517851acf1083bb737e3fb7f2b6e543"

  override fun queryDocument(): String = OPERATION_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return ResponseFieldMapper.invoke { responseReader -> Data.mapResponse(responseReader) }
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val send_email: Send_email?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], send_email?.marshaller())
      }
    }

    companion object {
      /**
       * The left-hand names are the schema's snake_case arguments. Each variableName must equal a
       * key that valueMap may produce.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("send_email", "send_email", mapOf<String, Any>(
          "email_type" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "emailType"
          ),
          "servicer_guid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "servicerGuid"
          ),
          "partner_guid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "partnerGuid"
          ),
          "email" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "email"
          )
        ), true, null)
      )

      fun mapResponse(reader: ResponseReader): Data = Data(
        send_email = reader.readObject<Send_email>(RESPONSE_FIELDS[0]) { reader2 ->
          Send_email.mapResponse(reader2)
        }
      )
    }
  }

  data class Send_email(
    val __typename: String,
    val error: String?,
    val success: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // error is nullable, so a null here is written as an explicit null.
        writer.writeString(RESPONSE_FIELDS[1], error)
        writer.writeBoolean(RESPONSE_FIELDS[2], success)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("error", "error", null, true, null),
        ResponseField.forBoolean("success", "success", null, false, null)
      )

      /**
       * __typename and success are declared non-optional, so a missing value throws a
       * NullPointerException at the !! assertions, while error may come back null.
       */
      fun mapResponse(reader: ResponseReader): Send_email = Send_email(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        error = reader.readString(RESPONSE_FIELDS[1]),
        success = reader.readBoolean(RESPONSE_FIELDS[2])!!
      )
    }
  }

  companion object {
    /**
     * Only $emailType is non-null here, which matches the constructor: the other three are
     * optional and go through Input.
     */
    val OPERATION_DOCUMENT: String = QueryDocumentMinifier.minify(
      "mutation shareApp(\$emailType: EmailType!, \$servicerGuid: ID, \$partnerGuid: ID, \$email: String) {\n" +
          "  send_email(email_type: \$emailType, servicer_guid: \$servicerGuid, partner_guid: \$partnerGuid, email: \$email) {\n" +
          "    __typename\n" +
          "    error\n" +
          "    success\n" +
          "  }\n" +
          "}"
    )

    private val OPERATION_NAME: OperationName = object : OperationName {
      // Returns the same name the mutation is declared with in OPERATION_DOCUMENT.
      override fun name(): String = "shareApp"
    }
  }
}
