/*
 * Defines the loanDocFoldersForLoanApp GraphQL query and the typed tree its response is read into.
 * Data holds an optional UserLoanApp, which holds an optional list of optional LoanDocFolder
 * entries, each carrying its __typename and a Fragments wrapper around LoanDocFolderFragment. To
 * build Data from a ResponseReader, each level's companion invoke reads its own RESPONSE_FIELDS
 * and hands nested objects to the level below. The marshaller methods walk the same tree back out
 * to a ResponseWriter. The one input, loanAppGuid, goes through variables into the request and
 * also binds the user_loan_app field argument.
 */
package unnamed

import fragment.LoanDocFolderFragment
import java.io.IOException
import type.CustomType

/**
 * Each instance fixes one loanAppGuid, while the query text, operation name and field layouts live
 * in companion objects shared by all instances.
 */
class LoanDocFoldersForLoanAppQuery(val loanAppGuid: String) : ApolloQuery<
    LoanDocFoldersForLoanAppQuery.Data,
    LoanDocFoldersForLoanAppQuery.Data, com.apollographql.apollo.api.Operation.Variables> {
  @Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller = object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
      @Throws(IOException::class)
      override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
        // The key "loanAppGuid" is spelled the same here, in valueMap, in the $loanAppGuid
        // declaration of QUERY_DOCUMENT and in the variableName of Data.RESPONSE_FIELDS, and all
        // four must stay identical.
        writer.writeCustom("loanAppGuid", CustomType.ID, loanAppGuid)
      }
    }

    // Exposes the same single entry the marshaller writes, as a plain map that is built anew on
    // each call.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      this["loanAppGuid"] = loanAppGuid
    }
  }

  /**
   * Fixed string that does not depend on loanAppGuid, so every instance reports the same operation
   * id.
   */
  override fun operationId(): String =
      "f233ed189bc4521154616fcc8e22dee26171fabd46a06a4e8dcc10092c815f2c"

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

  override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

  /**
   * Returns a fresh mapper on each call, and the mapper delegates to Data.invoke, where the
   * top-down read of the response starts.
   */
  override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> = object : com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
    override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data = Data(responseReader)
  }

  /**
   * Passes this query to OperationRequestBodyComposer together with the two flags and the
   * adapters, so the composer can draw on the operation id, document and variables defined above.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters,
  ): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersistQueries,
      withQueryDocument, scalarTypeAdapters)

  /**
   * Data and the wrapped type are the same here, so the value passes through unchanged, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun toString(): String =
      "LoanDocFoldersForLoanAppQuery(loanAppGuid=${this.loanAppGuid})"

  /**
   * Example: two queries created with guid "x" both hash to "x".hashCode() and compare equal in
   * equals below, whatever else differs.
   */
  override fun hashCode(): Int = loanAppGuid.hashCode()

  override fun equals(other: Any?): Boolean = when (other) {
    false -> false
    null -> false
    is LoanDocFoldersForLoanAppQuery -> when (this.loanAppGuid) {
        other.loanAppGuid -> true
        else -> false
      }
    else -> false
  }

  /**
   * Root of the response; user_loan_app is null when the server sends no such object, because its
   * field is declared optional.
   */
  data class Data(
    val user_loan_app: UserLoanApp?,
  ) : com.apollographql.apollo.api.Operation.Data {
    override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeObject(RESPONSE_FIELDS[0], this@Data.user_loan_app?.marshaller())
      }
    }

    override fun toString(): String = "Data(user_loan_app=${this.user_loan_app})"

    /**
     * A null user_loan_app hashes to 0, which agrees with equals treating two nulls as equal.
     */
    override fun hashCode(): Int = user_loan_app?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean = when (other) {
      false -> false
      null -> false
      is Data -> when (this.user_loan_app) {
          other.user_loan_app -> true
          else -> false
        }
      else -> false
    }

    companion object {
      /**
       * The argument map binds the field's guid argument to the operation variable loanAppGuid
       * rather than to a literal, and the true flag marks the object as optional.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forObject(
              "user_loan_app",
              "user_loan_app",
              mapOf<String, Any>(
                  "guid" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "loanAppGuid",
              )
              ),
              true,
              null,
      ))

      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Data {
        // The UserLoanApp builder runs only for an object that is present, so an absent object
        // leaves user_loan_app null.
        val user_loan_app = reader.readObject<UserLoanApp>(RESPONSE_FIELDS[0]) { reader ->
          UserLoanApp(reader)
        }
        return Data(
          user_loan_app = user_loan_app,
        )
      }
    }
  }

  /**
   * The folders list may be null as a whole and may also contain null entries.
   */
  data class UserLoanApp(
    val __typename: String,
    val loan_doc_folders: List<LoanDocFolder?>?,
  ) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], this@UserLoanApp.__typename)
        // Null items are passed to writeObject with a null marshaller, so list positions are kept.
        writer.writeList(RESPONSE_FIELDS[1], this@UserLoanApp.loan_doc_folders) { values, listItemWriter ->
          values?.forEach { value ->
            listItemWriter.writeObject(value?.marshaller())
          }
        }
      }
    }

    override fun toString(): String =
        "User_loan_app(__typename=${this.__typename}, loan_doc_folders=${this.loan_doc_folders})"

    /**
     * Example: with loan_doc_folders null, the hash is __typename.hashCode() * 31 + 0.
     */
    override fun hashCode(): Int = __typename.hashCode() * 31 +
            (loan_doc_folders?.hashCode() ?: 0)

    override fun equals(other: Any?): Boolean = when (other) {
      false -> false
      null -> false
      is UserLoanApp -> when (this.__typename) {
          other.__typename -> when (this.loan_doc_folders) {
              other.loan_doc_folders -> true
              else -> false
            }
          else -> false
        }
      else -> false
    }

    companion object {
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forList("loan_doc_folders", "loan_doc_folders", null, true, null),
      )

      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): UserLoanApp {
        // The !! throws if __typename is missing, since the field is declared non-optional.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Each list item is read as an object and built by LoanDocFolder.invoke from that item's
        // own reader.
        val loan_doc_folders = reader.readList<LoanDocFolder>(RESPONSE_FIELDS[1]) { listItemReader ->
          listItemReader.readObject<LoanDocFolder> { reader ->
            LoanDocFolder(reader)
          }
        }
        return UserLoanApp(
          __typename = __typename,
          loan_doc_folders = loan_doc_folders,
        )
      }
    }
  }

  /**
   * A single folder entry holds its own __typename plus fragment fields, and both are read from
   * the same response object rather than from a nested one.
   */
  data class LoanDocFolder(
    val __typename: String,
    val _LoanDocFolderFragment: Fragments,
  ) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], this@LoanDocFolder.__typename)
        // The fragment writes into the same writer, so its fields land beside __typename in one
        // flat object.
        this@LoanDocFolder._LoanDocFolderFragment.marshaller().marshal(writer)
      }
    }

    override fun toString(): String =
        "Loan_doc_folder(__typename=${this.__typename}, fragments=${this._LoanDocFolderFragment})"

    override fun hashCode(): Int = __typename.hashCode() * 31 +
            _LoanDocFolderFragment.hashCode()

    override fun equals(other: Any?): Boolean = when (other) {
      false -> false
      null -> false
      is LoanDocFolder -> when (this.__typename) {
          other.__typename -> when (this._LoanDocFolderFragment) {
              other._LoanDocFolderFragment -> true
              else -> false
            }
          else -> false
        }
      else -> false
    }

    /**
     * Groups the fragment results for a folder; LoanDocFolderFragment is the only one held.
     */
    data class Fragments(
      val LoanDocFolderFragment: LoanDocFolderFragment,
    ) {
      fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
        override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
          writer.writeFragment(this@Fragments.LoanDocFolderFragment.marshaller())
        }
      }

      override fun toString(): String = "Fragments(loanDocFolderFragment=${this.LoanDocFolderFragment})"

      override fun hashCode(): Int = LoanDocFolderFragment.hashCode()

      override fun equals(other: Any?): Boolean = when (other) {
        false -> false
        null -> false
        is Fragments -> when (this.LoanDocFolderFragment) {
            other.LoanDocFolderFragment -> true
            else -> false
          }
        else -> false
      }

      companion object {
        /**
         * This single forFragment entry, keyed on __typename, is what readFragment uses to read
         * LoanDocFolderFragment from the current object.
         */
        val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
            com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null),
        )

        operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Fragments {
          // The !! turns a null fragment result into a NullPointerException, so any LoanDocFolder
          // that is built always carries a fragment.
          val loanDocFolderFragment = reader.readFragment<LoanDocFolderFragment>(RESPONSE_FIELDS[0]) { reader ->
            LoanDocFolderFragment.invoke(reader)
          }!!
          return Fragments(
            LoanDocFolderFragment = loanDocFolderFragment
          )
        }
      }
    }

    companion object {
      // The fragment spread is read from the same object, hence the second "__typename" field.
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
      )

      /**
       * Reads __typename first, then hands the same reader to Fragments, which reads the fragment
       * fields from this same object.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): LoanDocFolder {
        return LoanDocFolder(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          _LoanDocFolderFragment = Fragments(reader),
        )
      }
    }
  }

  companion object {
    /**
     * Must match the operation name declared at the top of QUERY_DOCUMENT.
     */
    val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): String = "loanDocFoldersForLoanApp"
    }

    /**
     * trimMargin strips the leading '|' margins, and ${'$'} yields a literal '$' inside the raw
     * string. minify then removes extra whitespace once, when the companion is initialised. The
     * field names here must match those in the RESPONSE_FIELDS arrays above.
     */
    val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("""
        |query loanDocFoldersForLoanApp(${'$'}loanAppGuid: ID!) {
        |  user_loan_app(guid: ${'$'}loanAppGuid) {
        |    __typename
        |    loan_doc_folders {
        |      __typename
        |      ...LoanDocFolderFragment
        |    }
        |  }
        |}
        |fragment LoanDocFolderFragment on LoanDocFolder {
        |  __typename
        |  guid
        |  name
        |  status
        |  status_message
        |  borrower_complete_count
        |  borrower_marked_completed_at
        |  loan_docs {
        |    __typename
        |    id
        |    guid
        |    borrower_completed_at
        |    image_url
        |    name
        |    status
        |    notes
        |    can_view
        |  }
        |}
        """.trimMargin())
  }
}
