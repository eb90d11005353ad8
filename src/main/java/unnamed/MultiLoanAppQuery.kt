/*
 * Defines a GraphQL query that asks for the user's loans and loan applications, passing an
 * optional isServicer flag as the user_loans argument. The reply is read from Data down through
 * User and UserLoans into two lists. Each Loan or LoanApp reads its __typename and then hands the
 * same JSON object to LoanFragment or LoanAppFragment through a nested Fragments holder.
 * Marshallers write the tree back in the same order. The fragment definitions are appended to the
 * query text, because the selection spreads them by name.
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
import fragment.LoanAppFragment
import fragment.LoanFragment

/**
 * isServicer defaults to Input.absent(), so MultiLoanAppQuery() sends no isServicer variable at
 * all. MultiLoanAppQuery(Input.fromNullable(true)) sends it as true.
 */
data class MultiLoanAppQuery(
  val isServicer: Input<Boolean> = Input.absent()
) : ApolloQuery<MultiLoanAppQuery.Data, MultiLoanAppQuery.Data, Operation.Variables> {
  /**
   * Marked transient so JVM serialization skips it; as a non-constructor property it is also left
   * out of equals and hashCode.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // Only a defined Input adds the key. Absent gives an empty map, while a defined null value
      // puts isServicer with null, so the two cases reach the server differently.
      if (this@MultiLoanAppQuery.isServicer.defined) this["isServicer"] = this@MultiLoanAppQuery.isServicer.value
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@MultiLoanAppQuery.isServicer.defined) {
        // Guarded the same way as valueMap, so the written JSON and the map always list the same
        // variables.
        writer.writeBoolean("isServicer", this@MultiLoanAppQuery.isServicer.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val user: User?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.user?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("user", "user", null, true, null)
      )

      /**
       * readObject returns null for a null user, leaving Data.user null rather than failing.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          user = readObject<User>(RESPONSE_FIELDS[0]) { reader -> User(reader) }
        )
      }
    }
  }

  data class User(
    val __typename: String,
    val userLoans: UserLoans?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@User.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@User.userLoans?.marshaller())
    }

    companion object {
      /**
       * The argument map marks is_servicer as taking the value of the isServicer variable, so the
       * field is tied to whatever the operation passes there.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("user_loans", "user_loans", mapOf<String, Any>(
          "is_servicer" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "isServicer")), true, null)
      )

      /**
       * userLoans may be null; only __typename is forced with `!!`.
       */
      operator fun invoke(reader: ResponseReader): User = reader.run {
        User(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          userLoans = readObject<UserLoans>(RESPONSE_FIELDS[1]) { reader -> UserLoans(reader) }
        )
      }
    }
  }

  data class Loan(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Loan.__typename)
      // The fragment writes into the same writer, so its fields sit beside __typename in one
      // object rather than nested under another key.
      this@Loan.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments(reader) reads from the same reader as this Loan, so the fragment's fields come
       * from the loan's own JSON object.
       */
      operator fun invoke(reader: ResponseReader): Loan = reader.run {
        Loan(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      val loanFragment: LoanFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.loanFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * forFragment is given null conditions, and `!!` turns a null fragment result into a
         * NullPointerException, so every loan must yield a LoanFragment.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          loanFragment = reader.readFragment<LoanFragment>(RESPONSE_FIELDS[0]) { reader -> LoanFragment(reader) }!!
        )
      }
    }
  }

  data class LoanApp(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoanApp.__typename)
      this@LoanApp.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): LoanApp = reader.run {
        LoanApp(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      val loanAppFragment: LoanAppFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.loanAppFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Works like Loan's Fragments: the same reader, and a NullPointerException if
         * LoanAppFragment comes back null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          loanAppFragment = reader.readFragment<LoanAppFragment>(RESPONSE_FIELDS[0]) { reader -> LoanAppFragment(reader) }!!
        )
      }
    }
  }

  data class UserLoans(
    val __typename: String,
    val loans: List<Loan?>?,
    val loanApps: List<LoanApp?>?
  ) {
    /**
     * Null lists and null entries are both written as null, so positions in loans and loanApps are
     * kept.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@UserLoans.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@UserLoans.loans) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeList(RESPONSE_FIELDS[2], this@UserLoans.loanApps) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("loans", "loans", null, true, null),
        ResponseField.forList("loan_apps", "loan_apps", null, true, null)
      )

      /**
       * loans and loanApps are read independently. Either may be null, and a null entry stays null
       * inside its list, since each item is parsed by readObject.
       */
      operator fun invoke(reader: ResponseReader): UserLoans = reader.run {
        UserLoans(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loans = readList<Loan>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Loan> { reader -> Loan(reader) } },
          loanApps = readList<LoanApp>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<LoanApp> { reader -> LoanApp(reader) } }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "c87a3fdcf7429193e090a21eca1780e5cccc5821939fa90f2f961aeaa6ce3f5e"

    /**
     * LoanFragment and LoanAppFragment definitions follow the operation text in one string.
     * Without them the ...LoanFragment and ...LoanAppFragment spreads would name unknown fragments
     * and the server would reject the document.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query multiLoanApp(\$isServicer: Boolean) {\n" +
        "  user {\n" +
        "    __typename\n" +
        "    user_loans(is_servicer: \$isServicer) {\n" +
        "      __typename\n" +
        "      loans {\n" +
        "        __typename\n" +
        "        ...LoanFragment\n" +
        "      }\n" +
        "      loan_apps {\n" +
        "        __typename\n" +
        "        ...LoanAppFragment\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + LoanFragment.FRAGMENT_DEFINITION + "\n" + LoanAppFragment.FRAGMENT_DEFINITION
    )

    /**
     * Must equal the name after query in QUERY_DOCUMENT, since it is sent as operationName.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "multiLoanApp"
    }
  }
}
