package unnamed

import fragment.ObError
import type.CustomType

class ObProductSearchMutation(
  val loanGuid: String,
  val pullLoan: f3.a.a.h.j<Boolean>,
  val updateValues: f3.a.a.h.j<String>,
  val businessChannel: f3.a.a.h.j<Int>
) : f3.a.a.h.l<ObProductSearchMutation.Data, ObProductSearchMutation.Data, f3.a.a.h.m.b> {
  @Transient
  private val variables: f3.a.a.h.m.b = object : f3.a.a.h.m.b {
    override fun b(): f3.a.a.h.u.f {
      return object : f3.a.a.h.u.f {
        override fun a(writer: f3.a.a.h.u.g) {
          writer.c("loanGuid", CustomType.ID, loanGuid)
          // Optional variables are written only when their wrapper marks them as set, so an unset
          // value is left out of the request instead of being sent as an explicit null.
          if (pullLoan.b) {
            writer.h("pullLoan", pullLoan.a)
          }
          if (updateValues.b) {
            writer.g("updateValues", updateValues.a)
          }
          if (businessChannel.b) {
            writer.a("businessChannel", businessChannel.a)
          }
        }
      }
    }

    // Must stay in step with the writer above: same keys, same presence checks, so the map and the
    // serialized variables never disagree about which optionals exist.
    override fun c(): Map<String, Any?> {
      val valueMap =
        mutableMapOf<String, Any?>()
      // loanGuid is declared ID! in the query document, so it is always included regardless of any
      // flag.
      valueMap["loanGuid"] = loanGuid
      if (pullLoan.b) {
        valueMap["pullLoan"] = pullLoan.a
      }
      if (updateValues.b) {
        valueMap["updateValues"] = updateValues.a
      }
      if (businessChannel.b) {
        valueMap["businessChannel"] = businessChannel.a
      }
      return valueMap
    }
  }

  override fun d(): String {
      return QUERY_DOCUMENT
  }

  override fun a(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: f3.a.a.h.s
  ): m3.i {
    return f3.a.a.h.u.h.a(
      this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters
    )
  }

  override fun c(): f3.a.a.h.u.m<Data> {
    return object : f3.a.a.h.u.m<Data> {
      override fun a(responseReader: f3.a.a.h.u.o): Data {
        return ObProductSearchMutation.Data.invoke(responseReader)
      }
    }
  }

  override fun b(): String {
      // Fixed hash sent in place of the query text when queries are persisted; it has to change
      // whenever QUERY_DOCUMENT changes or the server will resolve a different operation.
      return "cc70e47cc8034a19aded92ee226f595911e6f39c64e9086e198b9e02fd4f786f"
  }

  override fun name(): f3.a.a.h.n {
      return OPERATION_NAME
  }

  override fun f(): f3.a.a.h.m.b {
      return variables
  }

  override fun e(data: Data?): Data? {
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
    && loanGuid.equals((other as ObProductSearchMutation).loanGuid)
    && pullLoan.equals((other as ObProductSearchMutation).pullLoan)
    && updateValues.equals((other as ObProductSearchMutation).updateValues)
    && businessChannel.equals((other as ObProductSearchMutation).businessChannel)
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
  class Data(val obProductSearch: ObProductSearch?) : f3.a.a.h.m.a {
    override fun a(): f3.a.a.h.u.n {
      return object : f3.a.a.h.u.n {
        override fun a(writer: f3.a.a.h.u.p) {
          writer.c(
            FIELDS[0],
            obProductSearch?.marshaller()
          )
        }
      }
    }

    override fun equals(other: Any?): Boolean = this === other
      || (other is Data
      && obProductSearch == (other as Data).obProductSearch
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
      private val FIELDS: Array<f3.a.a.h.q> =
          arrayOf(
                f3.a.a.h.q.g.h(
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

      operator fun invoke(reader: f3.a.a.h.u.o): Data {
        // The nested reader is only invoked when the object is present; a null field yields a Data
        // with obProductSearch null.
        return Data(obProductSearch = reader.d(FIELDS[0]) { reader ->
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
    fun marshaller(): f3.a.a.h.u.n {
      return object : f3.a.a.h.u.n {
        override fun a(writer: f3.a.a.h.u.p) {
          // Writes must follow the FIELDS order, because each index pairs a value with its field
          // definition.
          writer.f(FIELDS[0], typename)
          writer.e(FIELDS[1], success)
          writer.f(FIELDS[2], searchResults)
          writer.f(FIELDS[3], customForm)
          writer.e(FIELDS[4], missingLosFields)
          writer.c(
            FIELDS[5],
            error?.marshaller()
          )
        }
      }
    }

    override fun equals(other: Any?): Boolean =
        this === other
      || (other is ObProductSearch
      && typename.equals((other as ObProductSearch).typename)
      && success.equals((other as ObProductSearch).success)
      && searchResults == (other as ObProductSearch).searchResults
      && customForm == (other as ObProductSearch).customForm
      && missingLosFields == (other as ObProductSearch).missingLosFields
      && error == (other as ObProductSearch).error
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
      private val FIELDS: Array<f3.a.a.h.q> =
          arrayOf(
                f3.a.a.h.q.g.i(
                      "__typename", "__typename", null, false, null), f3.a.a.h.q.g.a(
                      "success", "success", null, false, null), f3.a.a.h.q.g.i(
                      "search_results", "search_results", null, true, null), f3.a.a.h.q.g.i(
                      "custom_form", "custom_form", null, true, null), f3.a.a.h.q.g.a(
                      "missing_los_fields", "missing_los_fields", null, true, null),
                f3.a.a.h.q.g.h(
                      "error", "error", null, true, null)
              )

      operator fun invoke(reader: f3.a.a.h.u.o): ObProductSearch {
        // Throws if the response omits __typename or success, so a partial object cannot be built
        // with those fields missing.
        val __typename = reader.j(FIELDS[0])!!
        val success = reader.h(FIELDS[1])!!
        val search_results = reader.j(FIELDS[2])
        val custom_form = reader.j(FIELDS[3])
        val missing_los_fields = reader.h(FIELDS[4])
        val error = reader.d(FIELDS[5]) { reader ->
          Error.invoke(reader)
        }
        return ObProductSearch(__typename = __typename, success = success, searchResults =
        search_results, customForm = custom_form, missingLosFields = missing_los_fields,
            error = error)
      }
    }
  }

  class Error(
    val typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): f3.a.a.h.u.n {
      return object : f3.a.a.h.u.n {
        override fun a(writer: f3.a.a.h.u.p) {
          writer.f(FIELDS[0], typename)
          // The fragment writes its fields into the same writer as Error itself, flattening
          // ObError's fields beside __typename instead of nesting them.
          fragments.marshaller()
              .a(writer)
        }
      }
    }

    override fun equals(other: Any?): Boolean = this === other
      || (other is Error
      && typename.equals((other as Error).typename)
      && fragments.equals((other as Error).fragments)
      )

    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = (result * 31 + fragments.hashCode())
      return result
    }

    override fun toString(): String = "Error(__typename=$typename, fragments=$fragments)"

    class Fragments(val obError: ObError) {
      fun marshaller(): f3.a.a.h.u.n {
        return object : f3.a.a.h.u.n {
          override fun a(writer: f3.a.a.h.u.p) {
            writer.g(obError.marshaller())
          }
        }
      }

      override fun equals(other: Any?): Boolean = this === other
        || (other is Fragments
        && obError.equals((other as Fragments).obError)
        )

      override fun hashCode(): Int {
        var result = obError.hashCode()
        return result
      }

      override fun toString(): String = "Fragments(obError=$obError)"

      companion object {
        private val FIELDS: Array<f3.a.a.h.q> =
            arrayOf(
                  f3.a.a.h.q.g.e("__typename", "__typename", null)
                )

        operator fun invoke(reader: f3.a.a.h.u.o): Fragments {
          // The !! makes a missing fragment a hard failure, since Error always carries a non-null
          // ObError.
          return Fragments(obError = reader.b(FIELDS[0]) { reader -> ObError.invoke(reader) }!!)
        }
      }
    }

    companion object {
      /**
       * Both entries describe __typename; only index 0 is read here, and the fragment takes its
       * own key from the Fragments FIELDS.
       */
      private val FIELDS: Array<f3.a.a.h.q> =
          arrayOf(
                f3.a.a.h.q.g.i(
                      "__typename", "__typename", null, false, null), f3.a.a.h.q.g.i(
                      "__typename", "__typename", null, false, null)
              )

      operator fun invoke(reader: f3.a.a.h.u.o): Error {
        val __typename = reader.j(FIELDS[0])!!
        // Reads the fragment from the same reader after __typename, so both come from one error
        // object.
        val fragments = Fragments.invoke(reader)
        return Error(__typename = __typename, fragments = fragments)
      }
    }
  }

  companion object {
    val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
      override fun name(): String = "obProductSearch"
    }

    /**
     * Text must match the field definitions in the FIELDS arrays and the hash returned by b(); the
     * obError fragment is appended so the error selection can expand it.
     */
    private val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a(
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
