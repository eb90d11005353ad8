/*
 * Defines a GraphQL query that fetches one verification order by its guid, and converts the server
 * response into typed Kotlin objects and back. To build the request body, the client gets the
 * query document, id, name and variables from this object. The response passes through
 * ActivityFeedVoaResponseMapper into Data, then into VerificationOrder, which hands the same
 * reader on to Fragments and VoaFields. The marshallers walk the same nesting in reverse, writing
 * each level's fields in the order its FIELDS array declares. The guid given at construction is
 * the only input, and it alone decides query equality.
 */
package unnamed

import fragment.VoaFields

/**
 * Holds one guid for its whole lifetime, and variables, equals, hashCode and toString all read it,
 * so two instances with the same guid can stand in for each other as keys.
 */
class ActivityFeedVoaQuery(val guid: String) : ApolloQuery<ActivityFeedVoaQuery.Data, ActivityFeedVoaQuery.Data, com.apollographql.apollo.api.Operation.Variables> {
  override fun composeRequestBody(
    autoPersist: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
  ): okio.ByteString {
    // Passes this whole operation to the composer, so the request body comes from the document, id
    // and variables this class returns, and both flags go through unchanged.
    return com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)
  }

  override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
    // Returns a new mapper on each call; the mapper holds no state and only forwards to Data.map.
    return ActivityFeedVoaResponseMapper()
  }

  /**
   * QUERY_DOCUMENT is minified once when the companion object loads, so each call returns the same
   * string.
   */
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
      "dace38d8ac19bc61da210d1748e6f4b203f2fa931247f5a4806993f3a151b4c5"

  /**
   * Returns the one Variables object made at construction, whose valueMap builds a new map on
   * every call.
   */
  override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

  /**
   * Returns its input unchanged, so wrapData hands back the parsed Data as it is.
   */
  open fun adaptData(data: Data): Data = data

  /**
   * Root of the response: verificationOrder is null when the server returns no order for the guid,
   * since its field is marked optional.
   */
  class Data(val verificationOrder: VerificationOrder?) : com.apollographql.apollo.api.Operation.Data {
    override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        // Writes the field through the order's marshaller, or null when there is no order.
        writer.writeObject(FIELDS[0], verificationOrder?.marshaller())
      }
    }

    /**
     * Two Data are equal when they are the same instance or hold equal orders, so two Data with
     * null orders compare equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this !== other) {
        if (other is Data) {
          if (this.verificationOrder == other.verificationOrder) return true
        }

        return false
      }

      return true
    }

    /**
     * A null order hashes to 0, which agrees with equals treating two null orders as equal.
     */
    override fun hashCode(): Int = this.verificationOrder?.hashCode() ?: 0

    override fun toString(): String = "Data(verification_order=$verificationOrder)"

    companion object {
      /**
       * The argument map ties the field's guid argument to the operation variable named guid,
       * whose value the variables object's valueMap supplies; the true flag marks the field
       * optional.
       */
      private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
        com.apollographql.apollo.api.ResponseField.forObject("verification_order", "verification_order",
          mapOf(Pair("guid", mapOf(Pair("kind", "Variable"), Pair("variableName", "guid")))), true,
          null))

      fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Data {
        // The lambda parses the nested object, and the nullable result matches the optional field.
        val fieldVerificationOrder: VerificationOrder? = reader.readObject(FIELDS[0]) {
          VerificationOrder.map(it) }
        return Data(fieldVerificationOrder)
      }
    }
  }

  /**
   * One verification order: typename comes from __typename, and fragments carries every other
   * selected field through the voaFields fragment.
   */
  class VerificationOrder(val typename: String, val fragments: Fragments) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeString(FIELDS[0], typename)
        // The fragment writes into the same writer as typename, so its fields sit beside
        // __typename in one object rather than under a separate key.
        fragments.marshaller().marshal(writer)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this !== other) {
        if (other is VerificationOrder && this.typename == other.typename && this.fragments ==
            other.fragments) return true

        return false
      }

      return true
    }

    /**
     * Combines the parts as 31 times the typename hash plus the fragments hash; for example,
     * hashes 2 and 5 give 67.
     */
    override fun hashCode(): Int {
      var result: Int = typename.hashCode()
      result = result * 31 + fragments.hashCode()
      return result
    }

    override fun toString(): String =
        "Verification_order(__typename=$typename, fragments=$fragments)"

    companion object {
      private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
        com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
        com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null))

      fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): VerificationOrder {
        // The !! throws NullPointerException if the response has no __typename, because the field
        // is non-optional.
        val field0: String = reader.readString(FIELDS[0])!!
        // Fragments reads from this same reader, not a nested one, because the fragment's fields
        // live at this object's level.
        val field1: Fragments = Fragments.map(reader)
        return VerificationOrder(field0, field1)
      }
    }

    /**
     * Keeps the voaFields fragment data together as one value inside the order.
     */
    class Fragments(val voaFields: VoaFields) {
      fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
        override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
          writer.writeFragment(voaFields.marshaller())
        }
      }

      override fun equals(other: Any?): Boolean {
        if (this !== other) {
          if (other is Fragments) {
            if (this.voaFields == other.voaFields) return true
          }

          return false
        }

        return true
      }

      override fun hashCode(): Int = this.voaFields.hashCode()

      override fun toString(): String = "Fragments(voaFields=$voaFields)"

      companion object {
        private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null))

        fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Fragments {
          // VoaFields is built from the same reader, and the !! throws NullPointerException if
          // readFragment yields null, so every VerificationOrder carries fragment data.
          val voaFields: VoaFields = reader.readFragment<VoaFields>(FIELDS[0]) { VoaFields(it) }!!

          return Fragments(voaFields)
        }
      }
    }
  }

  @Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // The key guid must match variableName in Data's FIELDS and $guid in QUERY_DOCUMENT, or the
      // field argument cannot find its value.
      result["guid"] = guid
      return result
    }

    override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller = object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
        // Writes guid as a plain string, matching the String! type declared for $guid.
        writer.writeString("guid", guid)
      }
    }
  }

  /**
   * Query identity depends only on guid, which keeps it consistent with hashCode.
   */
  override fun equals(other: Any?): Boolean {
    if (this !== other) {
      if (other is ActivityFeedVoaQuery && this.guid == other.guid) return true
      return false
    }

    return true
  }

  override fun hashCode(): Int = guid.hashCode()

  override fun toString(): String {
    return "ActivityFeedVOAQuery(guid=$guid)"}

  companion object {
    /**
     * The voaFields fragment text must select the fields VoaFields reads, and verification_order
     * must keep the __typename that VerificationOrder.map requires.
     */
    private val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("query ActivityFeedVOA(\$guid:String!) {\n" +
        "  verification_order(guid: \$guid) {\n" + "    __typename\n" +
        "    ...voaFields\n" + "  }\n" + "}\n" + "fragment voaFields on VerificationOrder {\n" +
        "  __typename\n" + "  id\n" + "  guid\n" + "  allow_refresh\n" +
        "  report_is_refreshable\n" + "  account_report {\n" + "    __typename\n" +
        "    accounts {\n" + "      __typename\n" + "      account_error\n" +
        "      available_balance\n" + "      balance\n" + "      id\n" +
        "      institution\n" + "      name\n" + "      nsf_count\n" +
        "      number\n" + "      owner\n" + "      sixty_day_average_balance\n" +
        "      transactions {\n" + "        __typename\n" +
        "        amount\n" + "        date\n" + "        description\n" +
        "      }\n" + "      type\n" + "    }\n" + "    errors\n" +
        "    status\n" + "    voa_type\n" + "    app_user_guid\n" + "  }\n" +
        "  report_refreshed_at\n" + "  report_ready_at\n" +
        "  report_ready\n" + "  report_approved\n" + "  voa_type\n" +
        "}")

    /**
     * The name returned here equals the operation name inside QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): String {
        return "ActivityFeedVOA"}

    }
  }
}
