/*
 * Builds and decodes the obLockRate GraphQL mutation, which sends a search, product, loan, rate,
 * price and lock period and reads back whether the lock succeeded. The constructor values become
 * request variables through the private Variables object, and OperationRequestBodyComposer
 * combines the operation, those variables and QUERY_DOCUMENT or OPERATION_ID into the request
 * body. The response is decoded top-down: responseFieldMapper builds Data, which reads ObLockRate,
 * which reads an optional Error whose ObError fragment comes from the same reader. Each marshaller
 * writes the same fields back in RESPONSE_FIELDS order, so reads and writes must stay
 * index-aligned with those arrays.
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
import fragment.ObError
import type.LockStatus

data class ObLockRateMutation(
  val searchId: String,
  val productId: String,
  val loanId: String,
  val rate: Double,
  val price: Double,
  val lockPeriod: Int,
  val overwriteLockRate: Input<Boolean> = Input.absent()
) : ApolloMutation<ObLockRateMutation.Data, ObLockRateMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // valueMap and marshaller must list the same variables. overwriteLockRate is added only when
    // its Input is defined, so the default Input.absent() leaves the key out entirely, while a
    // defined Input holding null puts a null entry in.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["searchId"] = this@ObLockRateMutation.searchId
      this["productId"] = this@ObLockRateMutation.productId
      this["loanId"] = this@ObLockRateMutation.loanId
      this["rate"] = this@ObLockRateMutation.rate
      this["price"] = this@ObLockRateMutation.price
      this["lockPeriod"] = this@ObLockRateMutation.lockPeriod
      if (this@ObLockRateMutation.overwriteLockRate.defined) this["overwriteLockRate"] = this@ObLockRateMutation.overwriteLockRate.value
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeString("searchId", this@ObLockRateMutation.searchId)
      writer.writeString("productId", this@ObLockRateMutation.productId)
      // loanId goes out as the ID custom scalar to match $loanId: ID! in QUERY_DOCUMENT, while
      // searchId and productId go out as plain strings.
      writer.writeCustom("loanId", CustomType.ID, this@ObLockRateMutation.loanId)
      writer.writeDouble("rate", this@ObLockRateMutation.rate)
      writer.writeDouble("price", this@ObLockRateMutation.price)
      writer.writeInt("lockPeriod", this@ObLockRateMutation.lockPeriod)
      // Same defined check as valueMap: with Input.absent() nothing is written, and the request
      // carries no overwriteLockRate variable at all.
      if (this@ObLockRateMutation.overwriteLockRate.defined) {
        writer.writeBoolean("overwriteLockRate", this@ObLockRateMutation.overwriteLockRate.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Decoding entry point: the library hands the root reader to Data.invoke, which reads
   * ob_lock_rate and everything nested in it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val obLockRate: ObLockRate?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.obLockRate?.marshaller())
    }

    companion object {
      /**
       * ob_lock_rate is declared nullable, so a response without it yields Data(obLockRate = null)
       * instead of failing.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("ob_lock_rate", "ob_lock_rate", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          obLockRate = readObject<ObLockRate>(RESPONSE_FIELDS[0]) { reader -> ObLockRate(reader) }
        )
      }
    }
  }

  data class Error(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Error.__typename)
      // Fragment fields are written onto the same writer as __typename, not as a nested object,
      // mirroring how Fragments.invoke reads them from the Error's own reader.
      this@Error.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Error = reader.run {
        Error(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      val obError: ObError
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.obError.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          obError = reader.readFragment<ObError>(RESPONSE_FIELDS[0]) { reader -> ObError(reader) }!!
        )
      }
    }
  }

  data class ObLockRate(
    val __typename: String,
    val isSuccess: Boolean,
    val lockStatus: LockStatus?,
    val lockPeriod: Int?,
    val error: Error?
  ) {
    /**
     * Writes the five fields in RESPONSE_FIELDS order; lockStatus is written as its rawValue
     * string, the same form that invoke parses.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ObLockRate.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@ObLockRate.isSuccess)
      writer.writeString(RESPONSE_FIELDS[2], this@ObLockRate.lockStatus?.rawValue)
      writer.writeInt(RESPONSE_FIELDS[3], this@ObLockRate.lockPeriod)
      writer.writeObject(RESPONSE_FIELDS[4], this@ObLockRate.error?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, false, null),
        ResponseField.forEnum("lock_status", "lock_status", null, true, null),
        ResponseField.forInt("lock_period", "lock_period", null, true, null),
        ResponseField.forObject("error", "error", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ObLockRate = reader.run {
        ObLockRate(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          isSuccess = readBoolean(RESPONSE_FIELDS[1])!!,
          lockStatus = readString(RESPONSE_FIELDS[2])?.let { LockStatus.safeValueOf(it) },
          lockPeriod = readInt(RESPONSE_FIELDS[3]),
          error = readObject<Error>(RESPONSE_FIELDS[4]) { reader -> Error(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(); when persisted queries are enabled, the composer can identify the
     * operation by this value instead of the full document text.
     */
    val OPERATION_ID: String = "e7ff0d388b3fd3a9a09303e8c1964c9ed2896af45b19dbf49a1952f79c9d585d"

    /**
     * The variable loanId is passed to the server argument loan_guid. The obError fragment text is
     * appended directly after the closing brace, and minify then compacts the whole string.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation obLockRate(\$searchId: String!, \$productId: String!, \$loanId: ID!, \$rate: Float!, \$price: Float!, \$lockPeriod: Int!, \$overwriteLockRate: Boolean) {\n" +
        "  ob_lock_rate(search_id: \$searchId, product_id: \$productId, loan_guid: \$loanId, rate: \$rate, price: \$price, lock_period: \$lockPeriod, overwrite_lock_rate: \$overwriteLockRate) {\n" +
        "    __typename\n" +
        "    success\n" +
        "    lock_status\n" +
        "    lock_period\n" +
        "    error {\n" +
        "      __typename\n" +
        "      ...obError\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "fragment obError on ObActionableError {\n" +
        "  __typename\n" +
        "  message\n" +
        "  label\n" +
        "  type\n" +
        "}"
    )

    /**
     * Returned by name(); it matches the operation name written inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "obLockRate"
    }
  }
}
