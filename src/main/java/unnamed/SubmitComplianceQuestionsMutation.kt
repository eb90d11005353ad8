/*
 * Defines a GraphQL mutation that submits compliance answers for a loan and parses the server's
 * reply. The constructor arguments become the operation's variables. The variables object
 * serializes them two ways: through an InputFieldWriter and as a plain map. Responses flow from
 * Data.fromReader to SubmitComplianceResult.fromReader to Error.fromReader and then into
 * Fragments, which builds the shared ObError fragment. The marshallers walk the same
 * RESPONSE_FIELDS arrays in the same order to write a response back out.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import fragment.ObError
import kotlin.jvm.Transient
import type.CustomType

/**
 * Two instances are equal and hash alike when answers, loanGuid and businessChannel all match,
 * including whether businessChannel was defined.
 */
class SubmitComplianceQuestionsMutation(
  val answers: String,
  val loanGuid: String,
  val businessChannel: Input<Int?>
) : ApolloMutation<SubmitComplianceQuestionsMutation.Data, SubmitComplianceQuestionsMutation.Data, com.apollographql.apollo.api.Operation.Variables> {
  /**
   * The anonymous Variables object captures the outer constructor values, so it is rebuilt rather
   * than serialized when the mutation goes through JVM serialization.
   */
  @Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeString("answers", answers)
        // loanGuid is declared as the ID scalar in the query document, so it is written as a
        // custom type and converted by whatever adapter is registered for CustomType.ID.
        writer.writeCustom("loanGuid", CustomType.ID, loanGuid)
        // An Input that was never defined leaves the key out entirely, so the server applies its
        // own handling for a missing argument. A defined Input whose value is null is still
        // written, as an explicit null.
        if (businessChannel.defined) {
          writer.writeInt("businessChannel", businessChannel.value)
        }
      }
    }

    // This method must stay in step with the marshaller above: the same three keys, with
    // businessChannel omitted under the same condition.
    override fun valueMap(): Map<String, Any?> {
      val map = mutableMapOf<String, Any?>()
      map["answers"] = answers
      map["loanGuid"] = loanGuid
      if (businessChannel.defined) {
        map["businessChannel"] = businessChannel.value
      }
      return map
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

  /**
   * The two flags decide whether the request carries the operation id, the full query document, or
   * both; custom scalars such as loanGuid are encoded with the given adapters.
   */
  override fun composeRequestBody(
    autoPersist: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): okio.ByteString = OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.fromReader(responseReader)
  }

  override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

  /**
   * adaptData returns its argument unchanged, so the parsed Data reaches callers as is, and null
   * stays null.
   */
  override fun wrapData(data: Data?): Data? = adaptData(data)

  fun adaptData(data: Data?): Data? = data

  override fun toString(): String = "SubmitComplianceQuestionsMutation(answers=$answers, loanGuid=$loanGuid, businessChannel=$businessChannel)"

  override fun hashCode(): Int {
    var result = answers.hashCode()
    result = 31 * result + loanGuid.hashCode()
    result = 31 * result + businessChannel.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SubmitComplianceQuestionsMutation) return false
    if (answers != other.answers) return false
    if (loanGuid != other.loanGuid) return false
    if (businessChannel != other.businessChannel) return false

    return true
  }

  /**
   * Root of the response. submitCompliance is null when the server returns null for
   * ob_submit_compliance_questions, which the field's nullable flag allows.
   */
  class Data(
    val submitCompliance: SubmitComplianceResult?
  ) : com.apollographql.apollo.api.Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        // With a null submitCompliance the safe call passes a null marshaller, so the field is
        // written as null instead of being skipped.
        writer.writeObject(RESPONSE_FIELDS[0], submitCompliance?.marshaller())
      }
    }

    override fun toString(): String =
        "Data(ob_submit_compliance_questions=$submitCompliance)"

    override fun hashCode(): Int {
      var result = submitCompliance?.hashCode() ?: 0
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (submitCompliance != other.submitCompliance) return false

      return true
    }

    companion object {
      /**
       * The argument map ties each server argument name to a variable name. For example, loan_guid
       * is filled from the loanGuid variable, so these names must match the keys produced by
       * valueMap.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          "ob_submit_compliance_questions",
          "ob_submit_compliance_questions",
          mapOf<String, Any>(
            "answers" to mapOf(
              "kind" to "Variable",
              "variableName" to "answers"
            ),
            "loan_guid" to mapOf(
              "kind" to "Variable",
              "variableName" to "loanGuid"
            ),
            "business_channel" to mapOf(
              "kind" to "Variable",
              "variableName" to "businessChannel"
            )
          ),
          true,
          null
        )
      )

      fun fromReader(reader: ResponseReader): Data {
        // The lambda runs only when the field holds an object; a null field yields a null
        // submitCompliance without calling SubmitComplianceResult.fromReader.
        val submitCompliance = reader.readObject<SubmitComplianceResult>(RESPONSE_FIELDS[0]) { reader ->
          SubmitComplianceResult.fromReader(reader)
        }
        return Data(
          submitCompliance = submitCompliance
        )
      }
    }
  }

  /**
   * Result of the mutation. Both success and error are nullable, so callers must handle a reply
   * where neither is set.
   */
  class SubmitComplianceResult(
    val typename: String,
    val success: Boolean?,
    val error: Error?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], success)
        writer.writeObject(RESPONSE_FIELDS[2], error?.marshaller())
      }
    }

    override fun toString(): String =
        "Ob_submit_compliance_questions(__typename=$typename, success=$success, error=$error)"

    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = 31 * result + (success?.hashCode() ?: 0)
      result = 31 * result + (error?.hashCode() ?: 0)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is SubmitComplianceResult) return false
      if (typename != other.typename) return false
      if (success != other.success) return false
      if (error != other.error) return false

      return true
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, true, null),
        ResponseField.forObject("error", "error", null, true, null)
      )

      fun fromReader(reader: ResponseReader): SubmitComplianceResult {
        // __typename is declared non-optional, so a response missing it fails here with a
        // NullPointerException instead of producing a result.
        val typename = reader.readString(RESPONSE_FIELDS[0])!!
        val success = reader.readBoolean(RESPONSE_FIELDS[1])
        // A null error object skips Error.fromReader and leaves error as null.
        val error = reader.readObject<Error>(RESPONSE_FIELDS[2]) { reader ->
          Error.fromReader(reader)
        }
        return SubmitComplianceResult(
          typename = typename,
          success = success,
          error = error
        )
      }
    }
  }

  /**
   * The error's own fields come entirely from the obError fragment; only __typename is read
   * directly.
   */
  class Error(
    val typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], typename)
        // Fragment fields are written into the same writer as __typename, so they sit flat on the
        // error object rather than nested under a key.
        fragments.marshaller().marshal(writer)
      }
    }

    override fun toString(): String = "Error(__typename=$typename, fragments=$fragments)"

    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Error) return false
      if (typename != other.typename) return false
      if (fragments != other.fragments) return false

      return true
    }

    class Fragments(
      val obError: ObError
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // writeFragment emits the fragment's fields at the current object level, matching how
          // readFragment consumed them.
          writer.writeFragment(obError.marshaller())
        }
      }

      override fun toString(): String = "Fragments(obError=$obError)"

      override fun hashCode(): Int {
        var result = obError.hashCode()
        return result
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false
        if (obError != other.obError) return false

        return true
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        fun fromReader(reader: ResponseReader): Fragments {
          // The non-null assertion makes a missing fragment throw rather than leave obError null,
          // since Fragments requires a value.
          val obError = reader.readFragment<ObError>(RESPONSE_FIELDS[0]) { reader ->
            ObError(reader)
          }!!
          return Fragments(
            obError = obError
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * __typename is read first, then the same reader is handed to Fragments, so fragment fields
       * are resolved from the same error object.
       */
      fun fromReader(reader: ResponseReader): Error {
        val typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.fromReader(reader)
        return Error(
          typename = typename,
          fragments = fragments
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId() and passed to the request body composer to identify this
     * operation's document without sending its text.
     */
    private const val OPERATION_ID: String =
        "0853a880e0c6bd78fe4851082bf4be6688e95600156bdd7c73ed87d514b227fd"

    private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): String = "submitComplianceQuestions"
    }

    /**
     * The document is minified before use. ${'$'} puts a literal dollar sign into the raw string
     * for the variable references. The selected fields line up with the RESPONSE_FIELDS arrays:
     * __typename, success and error on the result, and __typename plus the obError fragment on the
     * error.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        mutation submitComplianceQuestions(${'$'}answers: String!, ${'$'}loanGuid: ID!, ${'$'}businessChannel: Int) {
          ob_submit_compliance_questions(answers: ${'$'}answers, loan_guid: ${'$'}loanGuid, business_channel: ${'$'}businessChannel) {
            __typename
            success
            error {
              __typename
              ...obError
            }
          }
        }
        fragment obError on ObActionableError {
          __typename
          message
          label
          type
        }
        """.trimIndent()
    )
  }
}
