/*
 * Defines a GraphQL query that reads servicer_activation_code under the public field, optionally
 * narrowed by a unique key, and converts the response into typed objects and back. Parsing runs
 * from ServicerActivationCodeResponseMapper into Data, then Public, then ServicerActivationCode,
 * and each level reads its fields by position in its own FIELDS array. The marshallers write the
 * same levels in the same order. The uniqueKey input is wrapped so that leaving it absent drops it
 * from the request instead of sending a value. Query equality and hashing depend only on that
 * input.
 */
package unnamed

import type.CustomType

/**
 * uniqueKey defaults to absent, so a query built with no arguments sends no uniqueKey variable.
 */
class ServicerActivationCodeQuery(
  val uniqueKey: com.apollographql.apollo.api.Input<String> = com.apollographql.apollo.api.Input.absent()) : ApolloQuery<ServicerActivationCodeQuery.Data, ServicerActivationCodeQuery.Data, com.apollographql.apollo.api.Operation.Variables> {
  override fun composeRequestBody(
    autoPersist: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
  ): okio.ByteString {
    // Passes this whole operation to the composer, so the request body comes from the document, id
    // and variables this class returns.
    return com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)
  }

  override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
    return ServicerActivationCodeResponseMapper()
  }

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns null when data is null.
   */
  override fun wrapData(data: Data?) = data?.let { adaptData(it) }

  override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

  /**
   * The id is a fixed constant, not computed from QUERY_DOCUMENT at run time.
   */
  override fun operationId(): String =
      "e5295f166f9cda3076fc1ba8ba01b954b4cd9872f831b555d0104bf1799a634a"

  override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

  /**
   * Returns its input unchanged, so wrapData hands back the parsed Data as it is.
   */
  open fun adaptData(data: Data): Data = data

  /**
   * publicField is null when the response's public field is null, since that field is marked
   * optional.
   */
  class Data(val publicField: Public?) : com.apollographql.apollo.api.Operation.Data {
    override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeObject(FIELDS[0], publicField?.marshaller())
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this !== other) {
        if (other is Data) {
          if (this.publicField == other.publicField) return true
        }

        return false
      }

      return true
    }

    override fun hashCode(): Int = this.publicField?.hashCode() ?: 0

    override fun toString(): String = "Data(public_=$publicField)"

    companion object {
      /**
       * public takes no arguments, so its argument map is null.
       */
      private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
        com.apollographql.apollo.api.ResponseField.forObject("public", "public", null, true, null))

      fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Data {
        val fieldPublic: Public? = reader.readObject(FIELDS[0]) { Public.map(it) }
        return Data(fieldPublic)
      }
    }
  }

  /**
   * Middle level: it always has a typename, while the activation code object may be missing.
   */
  class Public(val typename: String, val servicerActivationCode: ServicerActivationCode?) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        // Writes null for the object when there is no activation code.
        writer.writeObject(FIELDS[1], servicerActivationCode?.marshaller())
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this !== other) {
        if (other is Public && this.typename == other.typename &&
          this.servicerActivationCode == other.servicerActivationCode) return true

        return false
      }

      return true
    }

    override fun hashCode(): Int {
      var result: Int = typename.hashCode()
      // A missing code object counts as 0, so a Public whose typename hashes to 3 and which has no
      // code hashes to 93.
      result = result * 31 + (servicerActivationCode?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "Public_(__typename=$typename, servicer_activation_code=$servicerActivationCode)"

    companion object {
      /**
       * The second field's argument map sends the operation variable uniqueKey as the unique_key
       * argument, and when uniqueKey is absent, no such variable is sent.
       */
      private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
        com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
        com.apollographql.apollo.api.ResponseField.forObject("servicer_activation_code", "servicer_activation_code",
          mapOf(Pair("unique_key",
          mapOf(Pair("kind", "Variable"), Pair("variableName", "uniqueKey")))), true, null))

      fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Public {
        // The !! throws NullPointerException if __typename is missing, because it is non-optional
        // here.
        val field0: String = reader.readString(FIELDS[0])!!
        val field1: ServicerActivationCode? = reader.readObject(FIELDS[1]) { ServicerActivationCode.map(it) }
        return Public(field0, field1)
      }
    }
  }

  /**
   * Leaf level: code is nullable to match its optional field, so a returned record may still have
   * no code.
   */
  class ServicerActivationCode(val typename: String, val code: String?) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        writer.writeString(FIELDS[1], code)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this !== other) {
        if (other is ServicerActivationCode && this.typename == other.typename && this.code ==
            other.code) return true

        return false
      }

      return true
    }

    /**
     * Computes 31 times the typename hash plus the code hash, with a null code as 0; typename hash
     * 1 and code hash 4 give 35.
     */
    override fun hashCode(): Int {
      var result: Int = typename.hashCode()
      result = result * 31 + (code?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "Servicer_activation_code(__typename=$typename, code=$code)"

    companion object {
      private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
        com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
        com.apollographql.apollo.api.ResponseField.forString("code", "code", null, true, null))

      fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): ServicerActivationCode {
        val field0: String = reader.readString(FIELDS[0])!!
        // This read has no !!, so a null code stays null.
        val field1: String? = reader.readString(FIELDS[1])
        return ServicerActivationCode(field0, field1)
      }
    }
  }

  @Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // uniqueKey goes into the map only when uniqueKey.defined is true. Otherwise c() returns an empty
      // map.
      if (uniqueKey.defined) {
        // A defined input with a null value still puts the key in the map, mapped to null.
        result["uniqueKey"] = uniqueKey.value
      }

      return result
    }

    override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller = object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
        // This uses the same defined check as valueMap, so the written variables and the value map
        // agree on whether uniqueKey is present.
        if (uniqueKey.defined) {
          // The value is written through the ID custom scalar to match $uniqueKey: ID in
          // QUERY_DOCUMENT, even though the Kotlin value is a String.
          writer.writeCustom("uniqueKey", CustomType.ID, uniqueKey.value)
        }

      }
    }
  }

  /**
   * Compares only uniqueKey, which keeps equality consistent with hashCode.
   */
  override fun equals(other: Any?): Boolean {
    if (this !== other) {
      if (other is ServicerActivationCodeQuery && this.uniqueKey == other.uniqueKey) return true
      return false
    }

    return true
  }

  override fun hashCode(): Int = uniqueKey.hashCode()

  override fun toString(): String {
    return "ServicerActivationCodeQuery(uniqueKey=$uniqueKey)"}

  companion object {
    /**
     * $uniqueKey is declared as a nullable ID, so GraphQL accepts the query whether the variable
     * is sent or left out.
     */
    private val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("query servicerActivationCode(\$uniqueKey: ID) {\n" +
        "  public {\n" +
        "    __typename\n" + "    servicer_activation_code(unique_key: \$uniqueKey) {\n" +
        "      __typename\n" + "      code\n" + "    }\n" + "  }\n" + "}")

    /**
     * The name returned here matches the operation name servicerActivationCode in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): String {
        return "servicerActivationCode"}

    }
  }
}
