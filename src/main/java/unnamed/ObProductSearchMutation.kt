package unnamed

import fragment.ObError
import type.CustomType

class ObProductSearchMutation(
  val loanGuid: String,
  val pullLoan: com.apollographql.apollo.api.Input<Boolean>,
  val updateValues: com.apollographql.apollo.api.Input<String>,
  val businessChannel: com.apollographql.apollo.api.Input<Int>
) : ApolloMutation<ObProductSearchMutation.Data, ObProductSearchMutation.Data, com.apollographql.apollo.api.Operation.Variables> {
  @Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
      return object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
        override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
          writer.writeCustom("loanGuid", CustomType.ID, loanGuid)
          // Optional variables are written only when their wrapper marks them as set, so an unset
          // value is left out of the request instead of being sent as an explicit null.
          if (pullLoan.defined) {
            writer.writeBoolean("pullLoan", pullLoan.value)
          }
          if (updateValues.defined) {
            writer.writeString("updateValues", updateValues.value)
          }
          if (businessChannel.defined) {
            writer.writeInt("businessChannel", businessChannel.value)
          }
        }
      }
    }

    // Must stay in step with the writer above: same keys, same presence checks, so the map and the
    // serialized variables never disagree about which optionals exist.
    override fun valueMap(): Map<String, Any?> {
      val valueMap =
        mutableMapOf<String, Any?>()
      // loanGuid is declared ID! in the query document, so it is always included regardless of any
      // flag.
      valueMap["loanGuid"] = loanGuid
      if (pullLoan.defined) {
        valueMap["pullLoan"] = pullLoan.value
      }
      if (updateValues.defined) {
        valueMap["updateValues"] = updateValues.value
      }
      if (businessChannel.defined) {
        valueMap["businessChannel"] = businessChannel.value
      }
      return valueMap
    }
  }

  override fun queryDocument(): String {
      return QUERY_DOCUMENT
  }

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
  ): okio.ByteString {
    return com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(
      this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters
    )
  }

  override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
    return object : com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
      override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data {
        return ObProductSearchMutation.Data.invoke(responseReader)
      }
    }
  }

  override fun operationId(): String {
      // Fixed hash sent in place of the query text when queries are persisted; it has to change
      // whenever QUERY_DOCUMENT changes or the server will resolve a different operation.
      return "cc70e47cc8034a19aded92ee226f595911e6f39c64e9086e198b9e02fd4f786f"
  }

  override fun name(): com.apollographql.apollo.api.OperationName {
      return OPERATION_NAME
  }

  override fun variables(): com.apollographql.apollo.api.Operation.Variables {
      return variables
  }

  override fun wrapData(data: Data?): Data? {
    // The return value of postProcess is ignored, so an override that builds a new Data has no
    // effect here; only changes made to the passed object survive.
    postProcess(data)
    return data
  }

  fun postProcess(data: Data?) = data

  /**
   * Equality and hashCode cover all four variables, so two instances with the same loanGuid but
   * different optional wrappers are treated as different operations.
   */
  override fun equals(other: Any?): Boolean = this === other
    || (other is ObProductSearchMutation
    && loanGuid.equals(other.loanGuid)
    && pullLoan.equals(other.pullLoan)
    && updateValues.equals(other.updateValues)
    && businessChannel.equals(other.businessChannel)
    )

  override fun hashCode(): Int {
    var result = loanGuid.hashCode()
    result = (result * 31 + pullLoan.hashCode())
    result = (result * 31 + updateValues.hashCode())
    result = (result * 31 + businessChannel.hashCode())
    return result
  }

  override fun toString(): String = "ObProductSearchMutation(loanGuid=$loanGuid, pullLoan=$pullLoan, updateValues=$updateValues, businessChannel=$businessChannel)"

  /**
   * Root of the response; obProductSearch is nullable because its field is declared with true as
   * the nullable flag in FIELDS.
   */
  class Data(val obProductSearch: ObProductSearch?) : com.apollographql.apollo.api.Operation.Data {
    override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
        override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
          writer.writeObject(
            FIELDS[0],
            obProductSearch?.marshaller()
          )
        }
      }
    }

    override fun equals(other: Any?): Boolean = this === other
      || (other is Data
      && obProductSearch == other.obProductSearch
      )

    override fun hashCode(): Int {
      var result = (obProductSearch?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Data(ob_product_search=$obProductSearch)"

    companion object {
      /**
       * Each argument refers to an operation variable by name, so renaming a constructor parameter
       * without changing these variableName entries breaks argument binding.
       */
      private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
          arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject(
                      "ob_product_search", "ob_product_search", mapOf(
                      "product_search_params" to mapOf(
                              "loanGuid" to mapOf(
                                "kind" to "Variable",
                                "variableName" to "loanGuid"
                              ),
                              "pullLoan" to mapOf(
                                "kind" to "Variable",
                                "variableName" to "pullLoan"
                              ),
                              "updateValues" to mapOf(
                                "kind" to "Variable",
                                "variableName" to "updateValues"
                              ),
                              "businessChannel" to mapOf(
                                "kind" to "Variable",
                                "variableName" to "businessChannel"
                              )
                            )
                    ), true, null)
              )

      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Data {
        // The nested reader is only invoked when the object is present; a null field yields a Data
        // with obProductSearch null.
        return Data(obProductSearch = reader.readObject(FIELDS[0]) { reader ->
          ObProductSearch.invoke(reader)
        })
      }
    }
  }

  class ObProductSearch(
    val typename: String,
    val success: Boolean,
    val searchResults: String?,
    val customForm: String?,
    val missingLosFields: Boolean?,
    val error: Error?
  ) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
        override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
          // Writes must follow the FIELDS order, because each index pairs a value with its field
          // definition.
          writer.writeString(FIELDS[0], typename)
          writer.writeBoolean(FIELDS[1], success)
          writer.writeString(FIELDS[2], searchResults)
          writer.writeString(FIELDS[3], customForm)
          writer.writeBoolean(FIELDS[4], missingLosFields)
          writer.writeObject(
            FIELDS[5],
            error?.marshaller()
          )
        }
      }
    }

    override fun equals(other: Any?): Boolean =
        this === other
      || (other is ObProductSearch
      && typename.equals(other.typename)
      && success.equals(other.success)
      && searchResults == other.searchResults
      && customForm == other.customForm
      && missingLosFields == other.missingLosFields
      && error == other.error
      )

    override fun hashCode(): Int {
      var result = typename.hashCode()
      // A Boolean contributes 1 or 0; e.g. typename hash h with success true gives h * 31 + 1
      // before the later fields are folded in.
      result = (result * 31 + (if (success) 1 else 0))
      result = (result * 31 + (searchResults?.hashCode() ?: 0))
      result = (result * 31 + (customForm?.hashCode() ?: 0))
      result = (result * 31 + (missingLosFields?.hashCode() ?: 0))
      result = (result * 31 + (error?.hashCode() ?: 0))
      return result
    }

    override fun toString(): String = "Ob_product_search(__typename=$typename, success=$success, search_results=$searchResults, custom_form=$customForm, missing_los_fields=$missingLosFields, error=$error)"

    companion object {
      /**
       * Only __typename and success are declared non-null, which is why invoke asserts just those
       * two with !!.
       */
      private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
          arrayOf(
                com.apollographql.apollo.api.ResponseField.forString(
                      "__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forBoolean(
                      "success", "success", null, false, null), com.apollographql.apollo.api.ResponseField.forString(
                      "search_results", "search_results", null, true, null), com.apollographql.apollo.api.ResponseField.forString(
                      "custom_form", "custom_form", null, true, null), com.apollographql.apollo.api.ResponseField.forBoolean(
                      "missing_los_fields", "missing_los_fields", null, true, null),
                com.apollographql.apollo.api.ResponseField.forObject(
                      "error", "error", null, true, null)
              )

      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): ObProductSearch {
        // Throws if the response omits __typename or success, so a partial object cannot be built
        // with those fields missing.
        val __typename = reader.readString(FIELDS[0])!!
        val success = reader.readBoolean(FIELDS[1])!!
        val search_results = reader.readString(FIELDS[2])
        val custom_form = reader.readString(FIELDS[3])
        val missing_los_fields = reader.readBoolean(FIELDS[4])
        val error = reader.readObject(FIELDS[5]) { reader ->
          Error.invoke(reader)
        }
        return ObProductSearch(typename = __typename, success = success, searchResults =
        search_results, customForm = custom_form, missingLosFields = missing_los_fields,
            error = error)
      }
    }
  }

  class Error(
    val typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
        override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
          writer.writeString(FIELDS[0], typename)
          // The fragment writes its fields into the same writer as Error itself, flattening
          // ObError's fields beside __typename instead of nesting them.
          fragments.marshaller()
              .marshal(writer)
        }
      }
    }

    override fun equals(other: Any?): Boolean = this === other
      || (other is Error
      && typename.equals(other.typename)
      && fragments.equals(other.fragments)
      )

    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = (result * 31 + fragments.hashCode())
      return result
    }

    override fun toString(): String = "Error(__typename=$typename, fragments=$fragments)"

    class Fragments(val obError: ObError) {
      fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
        return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
          override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
            writer.writeFragment(obError.marshaller())
          }
        }
      }

      override fun equals(other: Any?): Boolean = this === other
        || (other is Fragments
        && obError.equals(other.obError)
        )

      override fun hashCode(): Int {
        var result = obError.hashCode()
        return result
      }

      override fun toString(): String = "Fragments(obError=$obError)"

      companion object {
        private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
            arrayOf(
                  com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null)
                )

        operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Fragments {
          // The !! makes a missing fragment a hard failure, since Error always carries a non-null
          // ObError.
          return Fragments(obError = reader.readFragment(FIELDS[0]) { reader -> ObError.invoke(reader) }!!)
        }
      }
    }

    companion object {
      /**
       * Both entries describe __typename; only index 0 is read here, and the fragment takes its
       * own key from the Fragments FIELDS.
       */
      private val FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
          arrayOf(
                com.apollographql.apollo.api.ResponseField.forString(
                      "__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forString(
                      "__typename", "__typename", null, false, null)
              )

      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Error {
        val __typename = reader.readString(FIELDS[0])!!
        // Reads the fragment from the same reader after __typename, so both come from one error
        // object.
        val fragments = Fragments.invoke(reader)
        return Error(typename = __typename, fragments = fragments)
      }
    }
  }

  companion object {
    val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): String = "obProductSearch"
    }

    /**
     * Text must match the field definitions in the FIELDS arrays and the hash returned by b(); the
     * obError fragment is appended so the error selection can expand it.
     */
    private val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify(
        "mutation obProductSearch(\$loanGuid: ID!, \$pullLoan: Boolean, \$updateValues: String, \$businessChannel: Int) {\n" +
        "  ob_product_search(product_search_params: {loanGuid: \$loanGuid, pullLoan: \$pullLoan, updateValues: \$updateValues, businessChannel: \$businessChannel}) {\n" +
        "    __typename\n" +
        "    success\n" +
        "    search_results\n" +
        "    custom_form\n" +
        "    missing_los_fields\n" +
        "    error {\n" +
        "      __typename\n" +
        "      ...obError\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment obError on ObActionableError {\n" +
        "  __typename\n" +
        "  message\n" +
        "  label\n" +
        "  type\n" +
        "}"
    )
  }
}
