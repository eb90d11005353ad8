/*
 * Defines a GraphQL query that sends up to three optional ID variables and parses the
 * contextPickerContext object returned for them. The query object gives the runtime its variables,
 * minified document, operation name and fixed identifier, and builds its request body through
 * OperationRequestBodyComposer. On a response, BorrowerContextCheckQueryDataResponseMapper calls
 * Data's invoke, which reads the single nullable object field and passes its sub-reader to
 * ContextPickerContext's invoke. Each FIELDS array is read by position, so its readers and
 * marshallers depend on the array order staying as it is.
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
import okio.ByteString
import type.CustomType

/**
 * Each Input defaults to absent, and an absent input is left out of both the variable map and the
 * marshalled variables, while a defined input whose value is null is still written.
 */
data class BorrowerContextCheckQuery(
  val appUserGuid: Input<String> = Input.absent(),
  val loanGuid: Input<String> = Input.absent(),
  val loanAppGuid: Input<String> = Input.absent()
) : ApolloQuery<BorrowerContextCheckQuery.Data,
    BorrowerContextCheckQuery.Data,
    Operation.Variables> {
  /**
   * Transient keeps this anonymous object out of Java serialization; it reads the constructor
   * properties on every call rather than copying them.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on each call from the defined inputs only; with just loanGuid defined, the
    // result is {loanGuid=value}.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().also { result ->
          if (appUserGuid.defined) {
            result["appUserGuid"] = appUserGuid.value
          }
          if (loanGuid.defined) {
            result["loanGuid"] = loanGuid.value
          }
          if (loanAppGuid.defined) {
            result["loanAppGuid"] = loanAppGuid.value
          }
        }

    // Writes each defined input as the ID custom scalar under the same name as the $-variable
    // declared in QUERY_DOCUMENT, so the names here and in the document must match.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
          if (appUserGuid.defined) {
            writer.writeCustom("appUserGuid", CustomType.ID, appUserGuid.value)
          }
          if (loanGuid.defined) {
            writer.writeCustom("loanGuid", CustomType.ID, loanGuid.value)
          }
          if (loanAppGuid.defined) {
            writer.writeCustom("loanAppGuid", CustomType.ID, loanAppGuid.value)
          }
        }
  }

  /**
   * All three arguments are passed through unchanged with this query as the operation.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = BorrowerContextCheckQueryDataResponseMapper()

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The raw and wrapped data types are the same, so data is returned as is, including null.
   */
  override fun wrapData(data: Data?): Data? = data
  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Constant identifier for this operation; it does not depend on the variable values.
   */
  override fun operationId(): String =
      "c4469cc143be82d5ba7098d4340f97008d901507af939152b1b6743b8385ecff"

  data class Data(
    val contextPickerContext: ContextPickerContext?
  ) : Operation.Data {
    /**
     * Writes the object field, or null when contextPickerContext is null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          it.writeObject(FIELDS[0], contextPickerContext?.marshaller())
        }

    companion object {
      /**
       * Each argument of contextPickerContext refers to the operation variable of the same name,
       * and the true flag marks the field as nullable.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("contextPickerContext", "contextPickerContext",
              mapOf<String, Any>(
              "appUserGuid" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "appUserGuid"
              ),
              "loanGuid" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "loanGuid"
              ),
              "loanAppGuid" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "loanAppGuid"
              )
          ), true, null))

      /**
       * The lambda builds ContextPickerContext from the nested reader for the object field.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val contextPickerContext = reader.readObject<ContextPickerContext>(FIELDS[0]) { objectReader ->
          ContextPickerContext(objectReader)
        }
        return Data(contextPickerContext)
      }
    }
  }

  /**
   * Mirrors the selection set in QUERY_DOCUMENT; only __typename is non-nullable, matching the
   * false flag on its FIELDS entry.
   */
  data class ContextPickerContext(
    val __typename: String,
    val sideMenuTitle: String?,
    val sideMenuSubtitle: String?,
    val appUserGuid: String?,
    val loanGuid: String?,
    val loanAppGuid: String?,
    val showSwitchLoan: Boolean?
  ) {
    /**
     * Fields are written in FIELDS order; entries 3 to 5 are built with forCustomType, which is
     * why the casts to CustomTypeField hold.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          it.writeString(FIELDS[0], __typename)
          it.writeString(FIELDS[1], sideMenuTitle)
          it.writeString(FIELDS[2], sideMenuSubtitle)
          it.writeCustom(FIELDS[3] as
              ResponseField.CustomTypeField,
              appUserGuid)
          it.writeCustom(FIELDS[4] as
              ResponseField.CustomTypeField,
              loanGuid)
          it.writeCustom(FIELDS[5] as
              ResponseField.CustomTypeField,
              loanAppGuid)
          it.writeBoolean(FIELDS[6], showSwitchLoan)
        }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("sideMenuTitle", "sideMenuTitle", null, true, null),
          ResponseField.forString("sideMenuSubtitle", "sideMenuSubtitle", null, true, null),
          ResponseField.forCustomType("appUserGuid", "appUserGuid", null, true,
              CustomType.ID, null),
          ResponseField.forCustomType("loanGuid", "loanGuid", null, true, CustomType.ID, null),
          ResponseField.forCustomType("loanAppGuid", "loanAppGuid", null, true, CustomType.ID,
              null),
          ResponseField.forBoolean("showSwitchLoan", "showSwitchLoan", null, true, null)
        )

      operator fun invoke(reader: ResponseReader): ContextPickerContext {
        // __typename is declared non-nullable, so the !! throws NullPointerException if the
        // response lacks it.
        val __typename = reader.readString(FIELDS[0])!!
        val sideMenuTitle = reader.readString(FIELDS[1])
        val sideMenuSubtitle = reader.readString(FIELDS[2])
        // The String type argument assumes the ID scalar is read as a String by the scalar
        // adapters in use.
        val appUserGuid = reader.readCustomType<String>(FIELDS[3] as ResponseField.CustomTypeField)
        val loanGuid = reader.readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField)
        val loanAppGuid = reader.readCustomType<String>(FIELDS[5] as ResponseField.CustomTypeField)
        val showSwitchLoan = reader.readBoolean(FIELDS[6])
        return ContextPickerContext(__typename, sideMenuTitle, sideMenuSubtitle, appUserGuid,
            loanGuid, loanAppGuid, showSwitchLoan)
      }
    }
  }

  companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      // Must equal the operation name declared in QUERY_DOCUMENT.
      override fun name(): String = "borrowerContextCheck"
    }

    /**
     * Minified once when the companion is initialized; each $ is escaped so Kotlin does not treat
     * the variables as string templates.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          "query borrowerContextCheck(\$appUserGuid: ID, \$loanGuid: ID, \$loanAppGuid: ID) {\n" +
          "  contextPickerContext(appUserGuid: \$appUserGuid, loanGuid: \$loanGuid, loanAppGuid: \$loanAppGuid) {\n" +
          "    __typename\n" +
          "    sideMenuTitle\n" +
          "    sideMenuSubtitle\n" +
          "    appUserGuid\n" +
          "    loanGuid\n" +
          "    loanAppGuid\n" +
          "    showSwitchLoan\n" +
          "  }\n" +
          "}"
        )
  }
}
