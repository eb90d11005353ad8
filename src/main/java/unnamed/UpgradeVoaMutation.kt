/*
 * Defines the upgradeVoa GraphQL mutation, which sends one order_guid as an ID variable and reads
 * back voa_upgrade_order with its __typename and an optional success flag. The order_guid is
 * exposed in two ways: valueMap returns it as a plain map, and the InputFieldMarshaller writes it
 * as the ID custom scalar. Replies go through responseFieldMapper into Data and then
 * Voa_upgrade_order, while the marshallers write the same fields back using the shared
 * RESPONSE_FIELDS arrays.
 */
package unnamed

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

data class UpgradeVoaMutation(
  val order_guid: String
) : ApolloMutation<UpgradeVoaMutation.Data, UpgradeVoaMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A fresh map is built on each call, holding only the order_guid entry.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["order_guid"] = this@UpgradeVoaMutation.order_guid
    }

    // Written as CustomType.ID to match the ID! type declared for the variable in OPERATION_QUERY.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("order_guid", CustomType.ID, this@UpgradeVoaMutation.order_guid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = OPERATION_QUERY

  override fun name(): OperationName = OPERATION_NAME

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper.invoke { Data(it) }

  data class Data(
    val voa_upgrade_order: Voa_upgrade_order?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer
        ->
      writer.writeObject(RESPONSE_FIELDS[0], voa_upgrade_order?.marshaller())
    }

    companion object {
      /**
       * The arguments map says that the order_guid argument of voa_upgrade_order is taken from the
       * variable named order_guid rather than from a literal value.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("voa_upgrade_order", "voa_upgrade_order",
            mapOf<String, Any>(
          "order_guid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "order_guid"
          )
        ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data =
        Data(reader.readObject<Voa_upgrade_order>(RESPONSE_FIELDS[0]) { reader ->
          Voa_upgrade_order(reader)
        })
    }
  }

  data class Voa_upgrade_order(
    val __typename: String,
    val success: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], success)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, true, null)
      )

      /**
       * __typename must be present (!! throws otherwise), but success may be null, so a reply of
       * success: null gives success = null, which is distinct from false.
       */
      operator fun invoke(reader: ResponseReader): Voa_upgrade_order =
        Voa_upgrade_order(reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readBoolean(RESPONSE_FIELDS[1]))
    }
  }

  companion object {
    val OPERATION_ID: String =
        "a7fe124733a27615995f5edc33b0302084e72ff6f69cc57c28a4c27524189a90"

    /**
     * ${'$'} puts a literal dollar sign into the string so that Kotlin does not treat $order_guid
     * as a template.
     */
    val OPERATION_QUERY: String = QueryDocumentMinifier.minify(
          "mutation upgradeVoa(${'$'}order_guid: ID!) {\n" +
          "  voa_upgrade_order(order_guid: ${'$'}order_guid) {\n" +
          "    __typename\n" +
          "    success\n" +
          "  }\n" +
          "}"
        )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "upgradeVoa"
    }
  }
}
