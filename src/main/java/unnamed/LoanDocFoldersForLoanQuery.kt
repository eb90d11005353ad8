/*
 * Defines the GraphQL query that fetches one loan's document folders by loan id and maps the
 * nested response from loan to loan_doc_folders to LoanDocFolderFragment. On the request side,
 * loanID is sent only when defined, as the ID custom scalar. Data.map reads the loan object, and
 * Loan.map reads its typename and folder list. Each LoanDocFolder.map reads a typename, then hands
 * the same reader to Fragments.map, which builds the fragment. The marshaller methods walk the
 * same tree in the same order to write it back out.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import fragment.LoanDocFolderFragment as LoanRecord
import okio.ByteString
import type.CustomType

/**
 * Equality and hashing depend only on loanID, compared by Input's own equals.
 */
class LoanDocFoldersForLoanQuery(
  val loanID: Input<String> = Input.absent()
) : ApolloQuery<LoanDocFoldersForLoanQuery.Data, LoanDocFoldersForLoanQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * normalize returns its argument unchanged, so the parsed Data, or null, passes straight
   * through.
   */
  override fun wrapData(data: Data?): Data? = normalize(data)

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    responseReader -> Data.map(responseReader)
  }

  fun normalize(data: Data?) = data


  /**
   * Kept out of Java serialization; both methods read loanID live on each call.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // An absent loanID leaves the map empty; a defined null value still produces the key.
      if (loanID.defined) {
        result["loanID"] = loanID.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      if (loanID.defined) {
        // writeCustom tags the value as the ID scalar, so it is written through the ID handling of
        // the scalar adapters instead of as a plain string.
        writer.writeCustom("loanID", CustomType.ID, loanID.value)
      }
    }
  }

  override fun composeRequestBody(withBasicFields: Boolean, withFragments: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, withBasicFields, withFragments, scalarTypeAdapters)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LoanDocFoldersForLoanQuery) return false
    
    return loanID == other.loanID
  }
  override fun hashCode(): Int = loanID.hashCode()

  override fun toString(): String =
      "LoanDocFoldersForLoanQuery(loanID=$loanID)"
  
  @Suppress("DEPRECATION")
  class Data(
    val loan: Loan?
  ) : Operation.Data {
    /**
     * A null loan is written as a null object; otherwise Loan.responseFields supplies the writer
     * for the nested fields.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], loan?.responseFields())
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      return loan == other.loan
    }
    override fun hashCode(): Int = loan.hashCode()

    override fun toString(): String = "Data(loan=$loan)"
    companion object {
      /**
       * Binds the server argument guid to the query variable loanID; true marks the field
       * nullable, matching Loan?.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan", "loan", mapOf(
                "guid" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "loanID"
                )
        ), true, null)
      )
      /**
       * The lambda receives a reader positioned on the loan object, so Loan.map sees only that
       * object's fields.
       */
      fun map(reader: ResponseReader): Data {
        return Data(
          loan = reader.readObject<Loan>(RESPONSE_FIELDS[0]) { reader ->
            Loan.map(reader)
          }
        )
      }
    }
  }

  @Suppress("DEPRECATION")
  class Loan(
    val __typename: String,
    val loanDocFolders: List<LoanDocFolder?>?
  ) {
    /**
     * Writes __typename first, then the list; each folder goes through its own marshaller, and a
     * null entry is written as a null object so list positions are kept.
     */
    fun responseFields(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], loanDocFolders) { value, listItemWriter ->
        value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Loan) return false

      return __typename == other.__typename && loanDocFolders == other.loanDocFolders
    }
    /**
     * With a null list the result is 31 times the typename hash, since the list adds 0.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (loanDocFolders?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "Loan(__typename=$__typename, loan_doc_folders=$loanDocFolders)"
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("loan_doc_folders", "loan_doc_folders", null, true, null)
      )
      /**
       * __typename is declared non-optional, so the !! throws if the reader returns null; the list
       * and its entries stay nullable.
       */
      fun map(reader: ResponseReader): Loan {
        return Loan(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          loanDocFolders = reader.readList<LoanDocFolder>(RESPONSE_FIELDS[1]) { reader ->
            reader.readObject<LoanDocFolder> { reader ->
              LoanDocFolder.map(reader)
            }
          }
        )
      }
    }
  }

  @Suppress("DEPRECATION")
  class LoanDocFolder(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename, then lets the fragment add its fields to this same object, so folder and
     * fragment fields sit side by side as in the response.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      val fragmentWriter = fragments.marshaller()
      fragmentWriter.marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LoanDocFolder) return false

      return __typename == other.__typename && fragments == other.fragments
    }
    /**
     * Combines the two hashes with the usual 31 multiplier, matching the fields equals compares.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String = "Loan_doc_folder(__typename=$__typename, fragments=$fragments)"

    /**
     * Holds the fragment data spread into a folder; it has no fields of its own and is read from
     * the folder's reader, not from a nested object.
     */
    @Suppress("DEPRECATION")
    class Fragments(
      val loanDocFolderFragment: LoanRecord
    ) {
      /**
       * writeFragment merges the fragment's fields into the enclosing folder rather than nesting
       * them under a key.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        val fragmentWriter = loanDocFolderFragment.marshaller()
        writer.writeFragment(fragmentWriter)
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false

        return loanDocFolderFragment == other.loanDocFolderFragment
      }
      override fun hashCode(): Int = loanDocFolderFragment.hashCode()

      override fun toString(): String = "Fragments(loanDocFolderFragment=$loanDocFolderFragment)"
      companion object {
        /**
         * The fragment is found through this __typename fragment descriptor, with no type
         * conditions attached.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )
        /**
         * The !! makes mapping throw if readFragment yields null, so every folder in the response
         * must carry the fragment's data.
         */
        fun map(reader: ResponseReader): Fragments {
          return Fragments(
            loanDocFolderFragment = reader.readFragment<LoanRecord>(RESPONSE_FIELDS[0]) { reader ->
              LoanRecord.invoke(reader)
            }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )
      /**
       * Reads the folder's __typename through the first descriptor, then passes the same reader on
       * so the fragment reads its fields from the same folder object.
       */
      fun map(reader: ResponseReader): LoanDocFolder {
        return LoanDocFolder(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments.map(reader)
        )
      }
    }
  }
  companion object {
    const val OPERATION_ID: String =
        "455ea8d2c72efc39407f02388d146724d5b375dbf6a3694037bf0150adfd8f28"
    /**
     * The fragment's fields, including the nested loan_docs, are parsed by LoanRecord; this
     * document only names them so the server returns them.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query loanDocFoldersForLoan(${'$'}loanID: ID) {
        |  loan(guid: ${'$'}loanID) {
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
        """.trimMargin()
    )

    /**
     * Returned by name(); it matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanDocFoldersForLoan"
    }
  }
}
