/*
 * Describes the borrowerContexts GraphQL query, which sends one appUserGuid and reads back a list
 * of context entries. The variables object writes appUserGuid as an ID scalar, and
 * composeRequestBody hands the operation to Apollo's composer. The reply's contextPickerContexts
 * list becomes Data, and each element is read by ContextPickerContext.invoke into nine flat
 * fields. Three of those fields are ID custom scalars read through the client's ID adapter. No
 * fragments are involved, so QUERY_DOCUMENT stands alone.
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

/**
 * Equality and hashing rest on appUserGuid alone.
 */
data class BorrowerContextsQuery(
  val appUserGuid: String
) : ApolloQuery<BorrowerContextsQuery.Data, BorrowerContextsQuery.Data, Operation.Variables> {
  /**
   * Transient and outside the constructor, so Java serialization and equals both ignore it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["appUserGuid"] = this@BorrowerContextsQuery.appUserGuid
    }

    // Sends appUserGuid through CustomType.ID. The key must match the $appUserGuid variable in
    // QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("appUserGuid", CustomType.ID, this@BorrowerContextsQuery.appUserGuid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The parsed Data is passed through unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Both flags are forwarded unchanged to Apollo's composer.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Both the list and its elements may be null. Unlike lists read with !! elsewhere, a null
   * element is kept here rather than aborting the parse.
   */
  data class Data(
    val contextPickerContexts: List<ContextPickerContext?>?
  ) : Operation.Data {
    // Each element is written through its own marshaller, and a null element is passed as a null
    // object.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this@Data.contextPickerContexts) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("contextPickerContexts", "contextPickerContexts", null, true, null)
      )

      /**
       * Each list item is read as an object and handed to ContextPickerContext.invoke. For
       * example, [null, {...}] yields a two-item list whose first item is null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          contextPickerContexts = readList<ContextPickerContext>(RESPONSE_FIELDS[0]) { reader -> reader.readObject<ContextPickerContext> { reader -> ContextPickerContext(reader) } }
        )
      }
    }
  }

  /** One loan or loan application the borrower can pick, with its count of open requests. */
  data class ContextPickerContext(
    val __typename: String,
    val sideMenuTitle: String?,
    val sideMenuSubtitle: String?,
    val appUserGuid: String?,
    val loanGuid: String?,
    val loanAppGuid: String?,
    val showSwitchLoan: Boolean?,
    val alertCount: Int?,
    val alertColor: String?
  ) {
    /**
     * Writes the nine fields in RESPONSE_FIELDS order. The three GUIDs go through writeCustom so
     * the ID adapter formats them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ContextPickerContext.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@ContextPickerContext.sideMenuTitle)
      writer.writeString(RESPONSE_FIELDS[2], this@ContextPickerContext.sideMenuSubtitle)
      // The cast succeeds because entries 3 to 5 are built with forCustomType. Changing one of
      // those entries to another factory would make this cast throw.
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@ContextPickerContext.appUserGuid)
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, this@ContextPickerContext.loanGuid)
      writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, this@ContextPickerContext.loanAppGuid)
      writer.writeBoolean(RESPONSE_FIELDS[6], this@ContextPickerContext.showSwitchLoan)
      // A null alertCount is written as null, not as zero.
      writer.writeInt(RESPONSE_FIELDS[7], this@ContextPickerContext.alertCount)
      writer.writeString(RESPONSE_FIELDS[8], this@ContextPickerContext.alertColor)
    }

    companion object {
      /**
       * Entry positions 0 to 8 are shared by marshaller and invoke. Every field except __typename
       * is optional, so only __typename is required in a reply.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("sideMenuTitle", "sideMenuTitle", null, true, null),
        ResponseField.forString("sideMenuSubtitle", "sideMenuSubtitle", null, true, null),
        ResponseField.forCustomType("appUserGuid", "appUserGuid", null, true, CustomType.ID, null),
        ResponseField.forCustomType("loanGuid", "loanGuid", null, true, CustomType.ID, null),
        ResponseField.forCustomType("loanAppGuid", "loanAppGuid", null, true, CustomType.ID, null),
        ResponseField.forBoolean("showSwitchLoan", "showSwitchLoan", null, true, null),
        ResponseField.forInt("alertCount", "alertCount", null, true, null),
        ResponseField.forString("alertColor", "alertColor", null, true, null)
      )

      /**
       * Only __typename is enforced with !!. All other fields stay null when absent, and the three
       * GUIDs are read as String through the ID adapter.
       */
      operator fun invoke(reader: ResponseReader): ContextPickerContext = reader.run {
        ContextPickerContext(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          sideMenuTitle = readString(RESPONSE_FIELDS[1]),
          sideMenuSubtitle = readString(RESPONSE_FIELDS[2]),
          appUserGuid = readCustomType<String>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
          loanGuid = readCustomType<String>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
          loanAppGuid = readCustomType<String>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField),
          showSwitchLoan = readBoolean(RESPONSE_FIELDS[6]),
          alertCount = readInt(RESPONSE_FIELDS[7]),
          alertColor = readString(RESPONSE_FIELDS[8])
        )
      }
    }
  }

  companion object {
    /**
     * operationId() returns this fixed string, and the composer receives it together with
     * QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "fc476c6a7831f80650adc508929dab5a49463a08de8a9e5ce2941fd40e6fca02"

    /**
     * Selects the same nine fields that ContextPickerContext reads, so a field added here also
     * needs an entry in RESPONSE_FIELDS, invoke and marshaller.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query borrowerContexts(\$appUserGuid: ID!) {\n" +
        "  contextPickerContexts(appUserGuid: \$appUserGuid) {\n" +
        "    __typename\n" +
        "    sideMenuTitle\n" +
        "    sideMenuSubtitle\n" +
        "    appUserGuid\n" +
        "    loanGuid\n" +
        "    loanAppGuid\n" +
        "    showSwitchLoan\n" +
        "    alertCount\n" +
        "    alertColor\n" +
        "  }\n" +
        "}"
    )

    /**
     * Matches the operation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "borrowerContexts"
    }
  }
}
