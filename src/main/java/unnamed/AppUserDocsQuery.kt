/*
 * Defines the appUserDocs GraphQL query, which asks for one app user and that user's loan document
 * folders, optionally selecting the user by a guid variable. The request side runs through
 * variables(), operationId(), queryDocument() and composeRequestBody(). The response side starts
 * at responseFieldMapper(), which builds Data, which builds AppUser, which builds each
 * LoanDocFolder and its Fragments from the same ResponseReader. Each nested type pairs a private
 * RESPONSE_FIELDS array with an invoke reader and a marshaller that writes the same fields back in
 * the same order, so an index used in one must match the other two.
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
 * guid defaults to Input.absent(), so AppUserDocsQuery() sends no guid variable at all, while a
 * defined Input whose value is null sends guid explicitly as null.
 */
data class AppUserDocsQuery(
  val guid: Input<String> = Input.absent()
) : ApolloQuery<AppUserDocsQuery.Data, AppUserDocsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Example: with guid absent the map is empty, with a defined guid of "abc" it is {guid=abc},
    // and with a defined null it holds the key guid mapped to null.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@AppUserDocsQuery.guid.defined) this["guid"] = this@AppUserDocsQuery.guid.value
    }

    // Uses the same defined check as valueMap, so the written variables and the value map agree on
    // whether guid is present; the value goes through the CustomType.ID scalar adapter.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@AppUserDocsQuery.guid.defined) {
        writer.writeCustom("guid", CustomType.ID, this@AppUserDocsQuery.guid.value)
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
    val appUser: AppUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.appUser?.marshaller())
    }

    companion object {
      /**
       * The arguments map binds app_user's guid argument to the operation variable named guid
       * rather than to a literal, so the field resolves with whatever value variables() supplies.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("app_user", "app_user", mapOf<String, Any>(
          "guid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "guid")), true, null)
      )

      /**
       * app_user is declared nullable, so a null app_user in the response gives Data with appUser
       * null instead of failing.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          appUser = readObject<AppUser>(RESPONSE_FIELDS[0]) { reader -> AppUser(reader) }
        )
      }
    }
  }

  data class LoanDocFolder(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoanDocFolder.__typename)
      // The fragment's fields go into the same writer, not into a nested object, mirroring invoke,
      // which reads the fragment from the same reader.
      this@LoanDocFolder.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * __typename is declared non-null, so if it is missing the !! throws a NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): LoanDocFolder = reader.run {
        LoanDocFolder(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      val loanDocFolderFragment: LoanDocFolderFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.loanDocFolderFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The fragment is parsed from the folder's own reader; if readFragment returns null, the
         * !! throws a NullPointerException.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          loanDocFolderFragment = reader.readFragment<LoanDocFolderFragment>(RESPONSE_FIELDS[0]) { reader -> LoanDocFolderFragment(reader) }!!
        )
      }
    }
  }

  data class AppUser(
    val __typename: String,
    val loanDocFolders: List<LoanDocFolder?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AppUser.__typename)
      // A null element is written as a null object, so list positions survive a write.
      writer.writeList(RESPONSE_FIELDS[1], this@AppUser.loanDocFolders) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("loan_doc_folders", "loan_doc_folders", null, true, null)
      )

      /**
       * Each element is read as an object; null elements stay null inside loanDocFolders, and a
       * null list stays null.
       */
      operator fun invoke(reader: ResponseReader): AppUser = reader.run {
        AppUser(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loanDocFolders = readList<LoanDocFolder>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<LoanDocFolder> { reader -> LoanDocFolder(reader) } }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "c676fb8595713653f6d871eca91b48139fff6111ddcdc5c24382b7748ba271cf"

    /**
     * The fragment definition is appended after the query so that the ...LoanDocFolderFragment
     * spread has its definition in the same document; the minifier then collapses the whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query appUserDocs(\$guid: ID) {\n" +
        "  app_user(guid: \$guid) {\n" +
        "    __typename\n" +
        "    loan_doc_folders {\n" +
        "      __typename\n" +
        "      ...LoanDocFolderFragment\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + LoanDocFolderFragment.FRAGMENT_DEFINITION
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "appUserDocs"
    }
  }
}
