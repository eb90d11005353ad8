/*
 * Declares a GraphQL query with no variables that fetches the active loans and, for each loan
 * record, the fields selected by LoanDocFolderFragment, then maps the response into nested data
 * classes. Parsing starts in Data's companion invoke and descends into ActiveLoans and then into
 * each LoanRecord. Each record's fragment fields are read from the same reader as its __typename
 * and wrapped in Fragments. The marshallers write the tree back out in the same shape.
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
import fragment.LoanDocFolderFragment

/**
 * The class holds no state, and Data is both the parsed type and the wrapped type because wrapData
 * returns its input.
 */
class ProfileViewModel : ApolloQuery<ProfileViewModel.Data, ProfileViewModel.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * active_loans is nullable, so a missing value yields Data(null) instead of a parse error.
   */
  data class Data(
    private val activeLoans: ActiveLoans?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.activeLoans?.marshaller())
    }

    fun activeLoans(): ActiveLoans? = activeLoans

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("active_loans", "active_loans", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          activeLoans = readObject<ActiveLoans>(RESPONSE_FIELDS[0]) { reader -> ActiveLoans(reader) }
        )
      }
    }
  }

  /**
   * A loan record has only __typename of its own; all of its other data comes through the
   * fragment.
   */
  data class LoanRecord(
    private val __typename: String,
    private val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoanRecord.__typename)
      // The fragment marshaller writes into the same writer, so its fields land in this record's
      // JSON object rather than under a nested key.
      this@LoanRecord.fragments.marshaller().marshal(writer)
    }

    fun __typename(): String = __typename

    fun fragments(): Fragments = fragments

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments(reader) gets the record's own reader, so the fragment reads its fields from the
       * same object that __typename came from.
       */
      operator fun invoke(reader: ResponseReader): LoanRecord = reader.run {
        LoanRecord(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      private val loan: LoanDocFolderFragment
    ) {
      fun loan(): LoanDocFolderFragment = loan

      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.loan.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The fragment is read through a __typename field with no type conditions. The !! means a
         * null fragment result throws, and parsing of the record fails.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          loan = reader.readFragment<LoanDocFolderFragment>(RESPONSE_FIELDS[0]) { reader -> LoanDocFolderFragment(reader) }!!
        )
      }
    }
  }

  data class ActiveLoans(
    private val __typename: String,
    private val loanRecords: List<LoanRecord?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ActiveLoans.__typename)
      // Null records inside the list are written as null items, and a null list skips the loop.
      writer.writeList(RESPONSE_FIELDS[1], this@ActiveLoans.loanRecords) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    fun __typename(): String = __typename

    fun loanRecords(): List<LoanRecord?>? = loanRecords

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("loan_records", "loan_records", null, true, null)
      )

      /**
       * Unlike the lists in ProfileQuery, this list is not filtered, so both the list and its
       * items may be null.
       */
      operator fun invoke(reader: ResponseReader): ActiveLoans = reader.run {
        ActiveLoans(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loanRecords = readList<LoanRecord>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<LoanRecord> { reader -> LoanRecord(reader) } }
        )
      }
    }
  }

  companion object {
    /**
     * The persisted-query hash for this operation; it covers the document text, including the
     * appended fragment definition.
     */
    val OPERATION_ID: String = "5a2d35650208a47dec59bc134040e7c367ae30212f421dd4a6e3b2a2f953f3eb"

    /**
     * The fragment definition is appended after a newline, because a GraphQL document must define
     * every fragment it spreads, here ...LoanDocFolderFragment.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query profileViewModel {\n" +
        "  active_loans {\n" +
        "    __typename\n" +
        "    loan_records {\n" +
        "      __typename\n" +
        "      ...LoanDocFolderFragment\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + LoanDocFolderFragment.FRAGMENT_DEFINITION
    )

    /**
     * This name matches query profileViewModel in the document text.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "profileViewModel"
    }
  }
}
