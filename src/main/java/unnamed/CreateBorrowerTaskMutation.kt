package unnamed

import app.contact.LoanRecord
import type.CustomType

/**
 * Mutation that creates a borrower task through the create_loan_doc_folder field. Only taskName is
 * required; every other argument is wrapped so it can be left out entirely rather than sent as
 * null.
 */
data class CreateBorrowerTaskMutation(
  val loanGuid: f3.a.a.h.j<String>,
  val taskName: String,
  val appUserGuid: f3.a.a.h.j<String>,
  val loanAppGuid: f3.a.a.h.j<String>,
  val eventMessage: f3.a.a.h.j<String>,
  val sendEmail: f3.a.a.h.j<Boolean>,
  val sendNotification: f3.a.a.h.j<Boolean>
) : f3.a.a.h.l<CreateBorrowerTaskMutation.Data, CreateBorrowerTaskMutation.Data, f3.a.a.h.m.b> {
  /**
   * Built once per instance and excluded from serialization; both views below read the same
   * constructor values.
   */
  @Transient
  private val variables: f3.a.a.h.m.b = object : f3.a.a.h.m.b() {
    // Variable map keyed by the names used in DOCUMENT. An argument whose .b flag is false is left
    // out of the map, not set to null.
    override fun c(): Map<String, Any?> = mutableMapOf<String, Any?>().also {
      if (this@CreateBorrowerTaskMutation.loanGuid.b) {
        it["loanGuid"] = this@CreateBorrowerTaskMutation.loanGuid.a
      }
      it["taskName"] = this@CreateBorrowerTaskMutation.taskName
      if (this@CreateBorrowerTaskMutation.appUserGuid.b) {
        it["appUserGuid"] = this@CreateBorrowerTaskMutation.appUserGuid.a
      }
      if (this@CreateBorrowerTaskMutation.loanAppGuid.b) {
        it["loanAppGuid"] = this@CreateBorrowerTaskMutation.loanAppGuid.a
      }
      if (this@CreateBorrowerTaskMutation.eventMessage.b) {
        it["eventMessage"] = this@CreateBorrowerTaskMutation.eventMessage.a
      }
      if (this@CreateBorrowerTaskMutation.sendEmail.b) {
        it["sendEmail"] = this@CreateBorrowerTaskMutation.sendEmail.a
      }
      if (this@CreateBorrowerTaskMutation.sendNotification.b) {
        it["sendNotification"] = this@CreateBorrowerTaskMutation.sendNotification.a
      }
    }

    // Writes the same variables as c(), in the same order and with the same omission rule. The
    // three guid arguments are written with CustomType.ID to match their ID type in DOCUMENT.
    override fun b(): f3.a.a.h.u.f = object : f3.a.a.h.u.f {
      override fun a(writer: f3.a.a.h.u.g) {
        if (this@CreateBorrowerTaskMutation.loanGuid.b) {
          writer.c("loanGuid", CustomType.ID, this@CreateBorrowerTaskMutation.loanGuid.a)
        }
        // Written unconditionally because DOCUMENT declares it as String!.
        writer.g("taskName", this@CreateBorrowerTaskMutation.taskName)
        if (this@CreateBorrowerTaskMutation.appUserGuid.b) {
          writer.c("appUserGuid", CustomType.ID, this@CreateBorrowerTaskMutation.appUserGuid.a)
        }
        if (this@CreateBorrowerTaskMutation.loanAppGuid.b) {
          writer.c("loanAppGuid", CustomType.ID, this@CreateBorrowerTaskMutation.loanAppGuid.a)
        }
        if (this@CreateBorrowerTaskMutation.eventMessage.b) {
          writer.g("eventMessage", this@CreateBorrowerTaskMutation.eventMessage.a)
        }
        if (this@CreateBorrowerTaskMutation.sendEmail.b) {
          writer.h("sendEmail", this@CreateBorrowerTaskMutation.sendEmail.a)
        }
        if (this@CreateBorrowerTaskMutation.sendNotification.b) {
          writer.h("sendNotification", this@CreateBorrowerTaskMutation.sendNotification.a)
        }
      }
    }
  }

  override fun name(): f3.a.a.h.n = OPERATION_NAME

  /**
   * Fixed operation identifier. It must be changed whenever DOCUMENT changes, or the two will no
   * longer match.
   */
  override fun b(): String =
      "f7b5daeaf548fbce6fa4f43f7e152ae4df9d657001aeab237dfcb359a55b58e4"

  override fun d(): String = DOCUMENT

  /**
   * The wrapped data is returned unchanged.
   */
  override fun e(data: Data?): Data? = data

  override fun a(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: f3.a.a.h.s
  ): m3.i = f3.a.a.h.u.h.a(
      this@CreateBorrowerTaskMutation,
      autoPersistQueries,
      withQueryDocument,
      scalarTypeAdapters
  )

  override fun c(): f3.a.a.h.u.m<Data> =
      DataResponseMapper()

  override fun f(): f3.a.a.h.m.b = variables

  /**
   * Lists every argument, so it has to be kept in step with the constructor.
   */
  override fun toString(): String = "CreateBorrowerTaskMutation(loanGuid=$loanGuid, taskName=$taskName, appUserGuid=$appUserGuid, loanAppGuid=$loanAppGuid, eventMessage=$eventMessage, sendEmail=$sendEmail, sendNotification=$sendNotification)"

  /**
   * Contains the different loosely-typed data referred to in the operation.
   */
  data class Data(
    val create_loan_doc_folder: Create_loan_doc_folder?
  ) : f3.a.a.h.m.a {
    override fun a(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        // A null field is written through with a null marshaller.
        writer.c(FIELDS[0], create_loan_doc_folder?.marshaller())
      }
    }

    companion object {
      fun map(reader: f3.a.a.h.u.o): Data = Data(
        create_loan_doc_folder = reader.d<Create_loan_doc_folder>(Data.FIELDS[0]) { reader ->
          Create_loan_doc_folder.map(reader)
        }
      )

      /**
       * Maps each snake_case argument of the field to its camelCase variable. These names must
       * stay in sync with DOCUMENT and with the keys in c().
       */
      public val FIELDS: Array<f3.a.a.h.q> = arrayOf(
          f3.a.a.h.q.h("create_loan_doc_folder", "create_loan_doc_folder", mapOf<String, Any?>("loan_guid" to mapOf<String, Any?>("kind" to "Variable",
          "variableName" to "loanGuid"), "task_name" to mapOf<String, Any?>("kind" to "Variable",
              "variableName" to "taskName"), "app_user_guid" to mapOf<String, Any?>("kind" to "Variable",
              "variableName" to "appUserGuid"), "loan_app_guid" to mapOf<String, Any?>("kind" to
              "Variable", "variableName" to "loanAppGuid"), "event_message" to mapOf<String, Any?>("kind"
              to "Variable", "variableName" to "eventMessage"), "send_email" to mapOf<String, Any?>("kind"
              to "Variable", "variableName" to "sendEmail"), "send_notification" to mapOf<String, Any?>("kind"
              to "Variable", "variableName" to "sendNotification")), true, null)
      )
    }
  }

  /**
   * an object that wraps loan_doc_folder responses
   */
  data class Create_loan_doc_folder(
    public val __typename: String,
    val loan_doc_folder: Loan_doc_folder?
  ) {
    public fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.f(FIELDS[0], __typename)
        writer.c(FIELDS[1], loan_doc_folder?.marshaller())
      }
    }

    companion object {
      /**
       * The !! throws if the response has no __typename. loan_doc_folder may be null.
       */
      fun map(reader: f3.a.a.h.u.o): Create_loan_doc_folder = Create_loan_doc_folder(
        __typename = reader.j(FIELDS[0])!!,
        loan_doc_folder = reader.d<Loan_doc_folder>(FIELDS[1]) { reader ->
          Loan_doc_folder.map(reader)
        }
      )

      public val FIELDS: Array<f3.a.a.h.q> = arrayOf(
          f3.a.a.h.q.i("__typename", "__typename", null, false, null),
          f3.a.a.h.q.h("loan_doc_folder", "loan_doc_folder", null, true, null)
      )
    }
  }

  data class Loan_doc_folder(
    public val __typename: String,
    public val fragments: Fragments
  ) {
    public fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.f(FIELDS[0], __typename)
        // The fragment's fields are written directly into this object's writer, with no nested
        // field around them.
        fragments.marshaller.a(writer)
      }
    }

    companion object {
      fun map(reader: f3.a.a.h.u.o): Loan_doc_folder = Loan_doc_folder(
        __typename = reader.j(FIELDS[0])!!,
        fragments = Fragments.map(reader)
      )

      /**
       * The second entry repeats the first. It is not read by map or marshaller, which use only
       * FIELDS[0].
       */
      public val FIELDS: Array<f3.a.a.h.q> = arrayOf(
          f3.a.a.h.q.i("__typename", "__typename", null, false, null),
          f3.a.a.h.q.i("__typename", "__typename", null, false, null)
      )
    }

    data class Fragments(
      val loanDocFolderFragment: LoanRecord
    ) {
      val marshaller: f3.a.a.h.u.n
        get() {
          return object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
              writer.g(loanDocFolderFragment.marshaller())
            }
          }
        }

      companion object {
        fun map(reader: f3.a.a.h.u.o): Fragments {
          // The fragment fields are read from the same object as the parent. The !! throws if the
          // fragment cannot be mapped.
          val loanDocFolderFragment = reader.b<LoanRecord>(FIELDS[0]) { reader ->
            LoanRecord.FACTORY.map(reader)
          }!!
          return Fragments(
              loanDocFolderFragment = loanDocFolderFragment)
        }

        /**
         * Fragment condition keyed on __typename. It is the only entry that map reads.
         */
        val FIELDS: Array<f3.a.a.h.q> = arrayOf(
            f3.a.a.h.q.e("__typename", "__typename", null),
        )
      }
    }
  }

  companion object {
    private val OPERATION_NAME = object: f3.a.a.h.n {
      override fun name(): String = "createBorrowerTask"
    }

    /**
     * Mutation text plus the LoanDocFolderFragment definition it spreads. Both must be sent
     * together, and the selected fields must stay in line with what LoanRecord.FACTORY reads.
     */
    private val DOCUMENT: String = f3.a.a.h.u.k.a(
      "mutation createBorrowerTask(\$loanGuid: ID, \$taskName: String!, \$appUserGuid: ID, \$loanAppGuid: ID, \$eventMessage: String, \$sendEmail: Boolean, \$sendNotification: Boolean) {\n" +
          "  create_loan_doc_folder(loan_guid: \$loanGuid, task_name: \$taskName, app_user_guid: \$appUserGuid, loan_app_guid: \$loanAppGuid, event_message: \$eventMessage, send_email: \$sendEmail, send_notification: \$sendNotification) {\n" +
          "    __typename\n" +
          "    loan_doc_folder {\n" +
          "      __typename\n" +
          "      ...LoanDocFolderFragment\n" +
          "    }\n" +
          "  }\n" +
          "}\n" +
          "fragment LoanDocFolderFragment on LoanDocFolder {\n" +
          "  __typename\n" +
          "  guid\n" +
          "  name\n" +
          "  status\n" +
          "  status_message\n" +
          "  borrower_complete_count\n" +
          "  borrower_marked_completed_at\n" +
          "  loan_docs {\n" +
          "    __typename\n" +
          "    id\n" +
          "    guid\n" +
          "    borrower_completed_at\n" +
          "    image_url\n" +
          "    name\n" +
          "    status\n" +
          "    notes\n" +
          "    can_view\n" +
          "  }\n" +
          "}"
    )
  }
}
