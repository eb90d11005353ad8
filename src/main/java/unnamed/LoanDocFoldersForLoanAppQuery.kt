package unnamed

import fragment.LoanDocFolderFragment
import java.io.IOException
import type.CustomType

/**
 * A query object is identified by its loan app GUID alone: equals, hashCode and toString all use
 * only that value, so two instances with the same GUID compare equal.
 */
class LoanDocFoldersForLoanAppQuery(val loanAppGuid: String) : f3.a.a.h.o<
    LoanDocFoldersForLoanAppQuery.Data,
    LoanDocFoldersForLoanAppQuery.Data, f3.a.a.h.m.b> {
  @Transient
  private val variables: f3.a.a.h.m.b = object : f3.a.a.h.m.b {
    override fun b(): f3.a.a.h.u.f = object : f3.a.a.h.u.f {
      @Throws(IOException::class)
      override fun a(writer: f3.a.a.h.u.g) {
        // The GUID is written with the ID custom scalar, so it must match the non-null ID!
        // variable declared in QUERY_DOCUMENT.
        writer.c("loanAppGuid", CustomType.ID, loanAppGuid)
      }
    }

    // The same single variable is exposed as a plain map; both views must list the same names and
    // values.
    override fun c(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      this["loanAppGuid"] = loanAppGuid
    }
  }

  override fun b(): String =
      "f233ed189bc4521154616fcc8e22dee26171fabd46a06a4e8dcc10092c815f2c"

  override fun d(): String = QUERY_DOCUMENT

  override fun name(): f3.a.a.h.n = OPERATION_NAME

  override fun f(): f3.a.a.h.m.b = variables

  override fun c(): f3.a.a.h.u.m<Data> = object : f3.a.a.h.u.m<Data> {
    override fun a(responseReader: f3.a.a.h.u.o): Data = Data(responseReader)
  }

  override fun a(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: f3.a.a.h.s,
  ): m3.i = f3.a.a.h.u.h.a(this, autoPersistQueries,
      withQueryDocument, scalarTypeAdapters)

  /**
   * The response data is passed through unchanged.
   */
  override fun e(data: Data?): Data? = data

  override fun toString(): String =
      "LoanDocFoldersForLoanAppQuery(loanAppGuid=${this.loanAppGuid})"

  override fun hashCode(): Int = loanAppGuid.hashCode()

  /**
   * The false branch can never match a query object; only a same-typed instance with an equal GUID
   * returns true.
   */
  override fun equals(other: Any?): Boolean = when (other) {
    false -> false
    null -> false
    is LoanDocFoldersForLoanAppQuery -> when (this.loanAppGuid) {
        other.loanAppGuid -> true
        else -> false
      }
    else -> false
  }

  data class Data(
    val user_loan_app: UserLoanApp?,
  ) : f3.a.a.h.m.a {
    override fun a(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.c(RESPONSE_FIELDS[0], this@Data.user_loan_app?.marshaller())
      }
    }

    override fun toString(): String = "Data(user_loan_app=${this.user_loan_app})"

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
       * The guid argument is bound to the loanAppGuid variable rather than to a literal, so the
       * field's arguments follow the query's variables.
       */
      val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(f3.a.a.h.q.h(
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

      operator fun invoke(reader: f3.a.a.h.u.o): Data {
        // user_loan_app is nullable here, so a null object in the response gives Data with a null
        // user_loan_app rather than failing.
        val user_loan_app = reader.d<UserLoanApp>(RESPONSE_FIELDS[0]) { reader ->
          UserLoanApp(reader)
        }
        return Data(
          user_loan_app = user_loan_app,
        )
      }
    }
  }

  data class UserLoanApp(
    val __typename: String,
    val loan_doc_folders: List<LoanDocFolder?>?,
  ) {
    fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.f(RESPONSE_FIELDS[0], this@UserLoanApp.__typename)
        // A null folder list writes nothing for its items, and null entries are written as null
        // items, keeping list positions.
        writer.d(RESPONSE_FIELDS[1], this@UserLoanApp.loan_doc_folders) { values, listItemWriter ->
          values?.forEach { value ->
            listItemWriter.c(value?.marshaller())
          }
        }
      }
    }

    override fun toString(): String =
        "User_loan_app(__typename=${this.__typename}, loan_doc_folders=${this.loan_doc_folders})"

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
      val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(
          f3.a.a.h.q.i("__typename", "__typename", null, false, null),
          f3.a.a.h.q.g("loan_doc_folders", "loan_doc_folders", null, true, null),
      )

      operator fun invoke(reader: f3.a.a.h.u.o): UserLoanApp {
        // __typename is declared non-null, so a response without it throws here instead of
        // building a partial object.
        val __typename = reader.j(RESPONSE_FIELDS[0])!!
        // Both the list and its entries may be null; entries keep their positions, nulls included.
        val loan_doc_folders = reader.k<LoanDocFolder>(RESPONSE_FIELDS[1]) { listItemReader ->
          listItemReader.c<LoanDocFolder> { reader ->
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

  data class LoanDocFolder(
    val __typename: String,
    val _LoanDocFolderFragment: _LoanDocFolderFragment,
  ) {
    fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.f(RESPONSE_FIELDS[0], this@LoanDocFolder.__typename)
        // The fragment's fields are written into the same object as __typename rather than into a
        // nested one, matching how the spread is read.
        this@LoanDocFolder._LoanDocFolderFragment.marshaller().a(writer)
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

    data class _LoanDocFolderFragment(
      val LoanDocFolderFragment: LoanDocFolderFragment,
    ) {
      fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
        override fun a(writer: f3.a.a.h.u.p) {
          // A fragment spread carries no field of its own, so its marshaller is handed straight to
          // the writer.
          writer.g(this@_LoanDocFolderFragment.LoanDocFolderFragment.marshaller())
        }
      }

      override fun toString(): String = "Fragments(loanDocFolderFragment=${this.LoanDocFolderFragment})"

      override fun hashCode(): Int = LoanDocFolderFragment.hashCode()

      override fun equals(other: Any?): Boolean = when (other) {
        false -> false
        null -> false
        is _LoanDocFolderFragment -> when (this.LoanDocFolderFragment) {
            other.LoanDocFolderFragment -> true
            else -> false
          }
        else -> false
      }

      companion object {
        val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(
            f3.a.a.h.q.e("__typename", "__typename", null),
        )

        operator fun invoke(reader: f3.a.a.h.u.o): _LoanDocFolderFragment {
          // The fragment is required: a missing result throws, so every folder always carries its
          // fragment.
          val loanDocFolderFragment = reader.b<LoanDocFolderFragment>(RESPONSE_FIELDS[0]) { reader ->
            LoanDocFolderFragment.invoke(reader)
          }!!
          return _LoanDocFolderFragment(
            LoanDocFolderFragment = loanDocFolderFragment
          )
        }
      }
    }

    companion object {
      // The fragment spread is read from the same object, hence the second "__typename" field.
      val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(
          f3.a.a.h.q.i("__typename", "__typename", null, false, null),
          f3.a.a.h.q.i("__typename", "__typename", null, false, null),
      )

      /**
       * The folder's __typename is read before the fragment, which is read from the same reader.
       */
      operator fun invoke(reader: f3.a.a.h.u.o): LoanDocFolder {
        return LoanDocFolder(
          __typename = reader.j(RESPONSE_FIELDS[0])!!,
          _LoanDocFolderFragment = _LoanDocFolderFragment(reader),
        )
      }
    }
  }

  companion object {
    val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
      override fun name(): String = "loanDocFoldersForLoanApp"
    }

    /**
     * The text must agree with RESPONSE_FIELDS: every field selected here needs a matching entry,
     * or reading and writing go out of step.
     */
    val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a("""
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
