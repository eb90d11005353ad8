/*
 * Builds and decodes a GraphQL query that fetches a pricing form's custom form text on the Apollo
 * runtime. The three optional ID arguments are sent only when their Input is defined, so any
 * subset, including none, can be requested. The response is parsed as Data, then PricingForm, then
 * CustomForm, each through a positional RESPONSE_FIELDS array that its reader invoke and its
 * marshaller share.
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
 * Every argument defaults to Input.absent(). PricingFormQuery() therefore sends no variables at
 * all, and the document declares all three as nullable ID.
 */
data class PricingFormQuery(
  val productGuid: Input<String> = Input.absent(),
  val rateGuid: Input<String> = Input.absent(),
  val appGuid: Input<String> = Input.absent()
) : ApolloQuery<PricingFormQuery.Data, PricingFormQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only defined inputs become keys. For example, PricingFormQuery(rateGuid =
    // Input.fromNullable("r1")) yields a map with the single key rateGuid. A defined Input holding
    // null adds the key with a null value.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@PricingFormQuery.productGuid.defined) this["productGuid"] = this@PricingFormQuery.productGuid.value
      if (this@PricingFormQuery.rateGuid.defined) this["rateGuid"] = this@PricingFormQuery.rateGuid.value
      if (this@PricingFormQuery.appGuid.defined) this["appGuid"] = this@PricingFormQuery.appGuid.value
    }

    // Each defined guid is written as the ID custom scalar through the scalar adapters, under the
    // same defined checks as valueMap, so both views list the same keys.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@PricingFormQuery.productGuid.defined) {
        writer.writeCustom("productGuid", CustomType.ID, this@PricingFormQuery.productGuid.value)
      }
      if (this@PricingFormQuery.rateGuid.defined) {
        writer.writeCustom("rateGuid", CustomType.ID, this@PricingFormQuery.rateGuid.value)
      }
      if (this@PricingFormQuery.appGuid.defined) {
        writer.writeCustom("appGuid", CustomType.ID, this@PricingFormQuery.appGuid.value)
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

  /**
   * Root of the response, filled from the server's pricing_form field. It is null when that field
   * is null.
   */
  data class Data(
    val pricingForm: PricingForm?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.pricingForm?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("pricing_form", "pricing_form", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          pricingForm = readObject<PricingForm>(RESPONSE_FIELDS[0]) { reader -> PricingForm(reader) }
        )
      }
    }
  }

  /**
   * Holds the form content as an optional String. Any structure inside that string is not parsed
   * here.
   */
  data class CustomForm(
    val __typename: String,
    val form: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CustomForm.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@CustomForm.form)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("form", "form", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): CustomForm = reader.run {
        CustomForm(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          form = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  /**
   * The pricing_form payload, whose optional custom_form is exposed as customForm.
   */
  data class PricingForm(
    val __typename: String,
    val customForm: CustomForm?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PricingForm.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@PricingForm.customForm?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("custom_form", "custom_form", null, true, null)
      )

      /**
       * __typename is read with !!, so a missing value makes parsing throw a NullPointerException.
       * custom_form is delegated to CustomForm.invoke and yields null when absent.
       */
      operator fun invoke(reader: ResponseReader): PricingForm = reader.run {
        PricingForm(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          customForm = readObject<CustomForm>(RESPONSE_FIELDS[1]) { reader -> CustomForm(reader) }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "38c4a6343e416b4a9e51f240ada1dde828ac423d2fa53faeae1a56629c50bef7"

    /**
     * Minified on first companion access. The $-variables productGuid, rateGuid and appGuid reach
     * the server as product_guid, rate_guid and app_guid, and the selected fields must match the
     * RESPONSE_FIELDS arrays above.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query pricingForm(\$productGuid: ID, \$rateGuid: ID, \$appGuid: ID) {\n" +
        "  pricing_form(product_guid: \$productGuid, rate_guid: \$rateGuid, app_guid: \$appGuid) {\n" +
        "    __typename\n" +
        "    custom_form {\n" +
        "      __typename\n" +
        "      form\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Returned by name(). It matches the operation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "pricingForm"
    }
  }
}
