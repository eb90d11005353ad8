/*
 * Defines a GraphQL query that looks up a partner by a required id and reads back only its
 * activation_code_id. The runtime uses variables() and QUERY_DOCUMENT to build the request, then
 * parses the reply through SharePartnerDataMapper. That mapper calls Data.invoke, which in turn
 * builds a Partner from the nested partner object. Data and Partner each keep a RESPONSE_FIELDS
 * array whose index order must match their invoke and their marshaller.
 */
package unnamed

import type.CustomType

/**
 * Because id is a non-null String, every instance sends the variable. Equality and hashing use id
 * alone.
 */
class ShareFlowSacSearchForPartnerQuery(val id: kotlin.String) : ApolloQuery<unnamed.ShareFlowSacSearchForPartnerQuery.Data, unnamed.ShareFlowSacSearchForPartnerQuery.Data, com.apollographql.apollo.api.Operation.Variables> {
  @kotlin.jvm.Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    override fun valueMap(): kotlin.collections.Map<kotlin.String, kotlin.Any?> {
      return mutableMapOf<kotlin.String, kotlin.Any?>().apply {
        // Always put, unlike an optional Input, since $id is declared ID! and must be present.
        put("id", id)
      }
    }

    override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
      // Writes id as CustomType.ID to match the ID! type of $id in QUERY_DOCUMENT.
      return com.apollographql.apollo.api.internal.InputFieldMarshaller.invoke { writer ->
        writer.writeCustom("id", CustomType.ID, id)
      }
    }
  }

  override fun operationId(): kotlin.String = "0bfb3524b2abe4a3f594e1b38897b31cb69c127bc8dc45141c2498dfd627bcbe"

  override fun queryDocument(): kotlin.String = QUERY_DOCUMENT

  /**
   * The raw and wrapped data types are the same, so the reply passes through unchanged, null
   * included.
   */
  override fun wrapData(data: unnamed.ShareFlowSacSearchForPartnerQuery.Data?): unnamed.ShareFlowSacSearchForPartnerQuery.Data? = data

  override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

  /**
   * A new mapper is built on each call. It has no fields, so this equals reusing one.
   */
  override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<unnamed.ShareFlowSacSearchForPartnerQuery.Data> = SharePartnerDataMapper()

  override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

  override fun composeRequestBody(autoPersistQueries: kotlin.Boolean, withQueryDocument: kotlin.Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun equals(other: kotlin.Any?): kotlin.Boolean {
    if (this === other) {
      return true
    }
    if (other is ShareFlowSacSearchForPartnerQuery) {
      return this.id == other.id
    }
    return false
  }

  override fun hashCode(): kotlin.Int {
    return id.hashCode()
  }

  override fun toString(): kotlin.String {
    return "ShareFlowSacSearchForPartnerQuery(id=$id)"
  }

  /**
   * Root of the reply. partner is null when the response has null for it, which the optional flag
   * in RESPONSE_FIELDS permits.
   */
  class Data(val partner: unnamed.ShareFlowSacSearchForPartnerQuery.Partner?) : com.apollographql.apollo.api.Operation.Data {
    override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      // A null partner writes a null object without calling a nested marshaller.
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller.invoke { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], partner?.marshaller())
      }
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) {
        return true
      }
      if (other is Data) {
        return this.partner == other.partner
      }
      return false
    }

    override fun hashCode(): kotlin.Int {
      // A null partner hashes to 0, consistent with equals treating two null partners as equal.
      return partner?.hashCode() ?: 0
    }

    override fun toString(): kotlin.String {
      return "Data(partner=$partner)"
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): unnamed.ShareFlowSacSearchForPartnerQuery.Data {
        return reader.run {
          // The lambda receives a reader scoped to the nested partner object and is skipped when
          // that field is null.
          val partner = readObject<unnamed.ShareFlowSacSearchForPartnerQuery.Partner>(RESPONSE_FIELDS[0]) { reader ->
            unnamed.ShareFlowSacSearchForPartnerQuery.Partner(reader)
          }
          unnamed.ShareFlowSacSearchForPartnerQuery.Data(
              partner = partner)
        }
      }

      /**
       * The arguments map binds the partner field's id argument to the operation variable named
       * id.
       */
      val RESPONSE_FIELDS: kotlin.Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forObject("partner", "partner", mapOf<kotlin.String, Any>("id" to mapOf<kotlin.String, Any>("kind" to "Variable", "variableName" to "id")), true, null))
    }
  }

  /**
   * Value object for the single field the query asks for, plus __typename.
   */
  class Partner(
    val __typename: kotlin.String,
    val activation_code_id: kotlin.Int?
  ) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // A null activation_code_id is written as null.
        writer.writeInt(RESPONSE_FIELDS[1], activation_code_id)
      }
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) {
        return true
      }
      if (other is Partner) {
        return this.__typename == other.__typename &&
            this.activation_code_id == other.activation_code_id
      }
      return false
    }

    override fun hashCode(): kotlin.Int {
      // A 31-multiplier fold with null mapped to 0. For example, activation_code_id = 5 gives 31 *
      // __typename.hashCode() + 5, and null gives 31 * __typename.hashCode().
      var result = __typename.hashCode()
      result = 31 * result + (activation_code_id?.hashCode() ?: 0)
      return result
    }

    override fun toString(): kotlin.String {
      return "Partner(__typename=$__typename, activation_code_id=$activation_code_id)"
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): unnamed.ShareFlowSacSearchForPartnerQuery.Partner {
        return reader.run {
          // The !! makes a missing __typename throw NullPointerException rather than build a
          // Partner.
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // activation_code_id stays nullable, matching its optional flag in RESPONSE_FIELDS.
          val activation_code_id = readInt(RESPONSE_FIELDS[1])
          unnamed.ShareFlowSacSearchForPartnerQuery.Partner(
              __typename = __typename,
              activation_code_id = activation_code_id)
        }
      }

      /**
       * Index 0 is __typename (required) and index 1 is activation_code_id (optional). invoke and
       * marshaller depend on this order.
       */
      val RESPONSE_FIELDS: kotlin.Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forInt("activation_code_id", "activation_code_id", null, true, null))
    }
  }

  companion object {
    /**
     * Minified once, at companion initialization. The required $id: ID! matches the non-null id
     * constructor parameter.
     */
    val QUERY_DOCUMENT: kotlin.String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("query shareFlowSacSearchForPartner(\$id: ID!) {\n  partner(id: \$id) {\n    __typename\n    activation_code_id\n  }\n}")

    /**
     * Returned by name(). It matches the operation name inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): kotlin.String = "shareFlowSacSearchForPartner"
    }
  }
}
