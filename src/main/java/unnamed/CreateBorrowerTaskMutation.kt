/*
 * Describes a GraphQL mutation that calls create_loan_doc_folder with a required task name and six
 * optional inputs, then reads back the created folder. The constructor values feed the variables
 * object, which lists them in valueMap and also writes them through its marshaller.
 * composeRequestBody hands the whole operation to OperationRequestBodyComposer. A response is
 * parsed top-down: CreateBorrowerTaskMutationDataResponseMapper calls Data.map, then
 * Create_loan_doc_folder.map, then Loan_doc_folder.map, then Fragments.map, each reading its own
 * FIELDS array. The marshallers walk the same chain in the same order to write a parsed result
 * back out.
 */
package unnamed

import fragment.LoanDocFolderFragment as LoanRecord
import type.CustomType

/**
 * Only taskName is a plain String; every other input is wrapped in Input, whose defined flag
 * separates an absent value from one that was set, possibly to null. As a data class, its equality
 * and hashing use these seven values only, not the variables field below.
 */
data class CreateBorrowerTaskMutation(
  val loanGuid: com.apollographql.apollo.api.Input<String>,
  val taskName: String,
  val appUserGuid: com.apollographql.apollo.api.Input<String>,
  val loanAppGuid: com.apollographql.apollo.api.Input<String>,
  val eventMessage: com.apollographql.apollo.api.Input<String>,
  val sendEmail: com.apollographql.apollo.api.Input<Boolean>,
  val sendNotification: com.apollographql.apollo.api.Input<Boolean>
) : ApolloMutation<CreateBorrowerTaskMutation.Data, CreateBorrowerTaskMutation.Data, com.apollographql.apollo.api.Operation.Variables> {
  /**
   * Built once per instance from the constructor values, and marked transient so JVM serialization
   * does not write it.
   */
  @Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    // Keys are the variable names declared in DOCUMENT and referenced by Data.FIELDS, so renaming
    // one here must be matched there. An Input that is not defined is left out of the map, while
    // one defined with a null value is put in as null. For example, if sendEmail is left
    // undefined, the map has no sendEmail key at all.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().also {
      if (this@CreateBorrowerTaskMutation.loanGuid.defined) {
        it["loanGuid"] = this@CreateBorrowerTaskMutation.loanGuid.value
      }
      // Non-null and declared String! in DOCUMENT, so it is written unconditionally.
      it["taskName"] = this@CreateBorrowerTaskMutation.taskName
      if (this@CreateBorrowerTaskMutation.appUserGuid.defined) {
        it["appUserGuid"] = this@CreateBorrowerTaskMutation.appUserGuid.value
      }
      if (this@CreateBorrowerTaskMutation.loanAppGuid.defined) {
        it["loanAppGuid"] = this@CreateBorrowerTaskMutation.loanAppGuid.value
      }
      if (this@CreateBorrowerTaskMutation.eventMessage.defined) {
        it["eventMessage"] = this@CreateBorrowerTaskMutation.eventMessage.value
      }
      if (this@CreateBorrowerTaskMutation.sendEmail.defined) {
        it["sendEmail"] = this@CreateBorrowerTaskMutation.sendEmail.value
      }
      if (this@CreateBorrowerTaskMutation.sendNotification.defined) {
        it["sendNotification"] = this@CreateBorrowerTaskMutation.sendNotification.value
      }
    }

    // Writes the same entries as valueMap, choosing the writer call by GraphQL type. The three
    // GUID inputs go through writeCustom with CustomType.ID, so they are encoded as the ID scalar,
    // while the strings and booleans use the plain writers.
    override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller = object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
        if (this@CreateBorrowerTaskMutation.loanGuid.defined) {
          writer.writeCustom("loanGuid", CustomType.ID, this@CreateBorrowerTaskMutation.loanGuid.value)
        }
        writer.writeString("taskName", this@CreateBorrowerTaskMutation.taskName)
        if (this@CreateBorrowerTaskMutation.appUserGuid.defined) {
          writer.writeCustom("appUserGuid", CustomType.ID, this@CreateBorrowerTaskMutation.appUserGuid.value)
        }
        if (this@CreateBorrowerTaskMutation.loanAppGuid.defined) {
          writer.writeCustom("loanAppGuid", CustomType.ID, this@CreateBorrowerTaskMutation.loanAppGuid.value)
        }
        if (this@CreateBorrowerTaskMutation.eventMessage.defined) {
          writer.writeString("eventMessage", this@CreateBorrowerTaskMutation.eventMessage.value)
        }
        if (this@CreateBorrowerTaskMutation.sendEmail.defined) {
          writer.writeBoolean("sendEmail", this@CreateBorrowerTaskMutation.sendEmail.value)
        }
        if (this@CreateBorrowerTaskMutation.sendNotification.defined) {
          writer.writeBoolean("sendNotification", this@CreateBorrowerTaskMutation.sendNotification.value)
        }
      }
    }
  }

  override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

  override fun operationId(): String =
      "f7b5daeaf548fbce6fa4f43f7e152ae4df9d657001aeab237dfcb359a55b58e4"

  override fun queryDocument(): String = DOCUMENT

  /**
   * No wrapping is done: the parsed Data is returned as is, which is why Data appears twice in the
   * type arguments.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Delegates building the request body to OperationRequestBodyComposer, which uses this
   * operation's name, id, document and variables. The two flags control whether the
   * persisted-query details and the document text are included.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
  ): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(
      this@CreateBorrowerTaskMutation,
      autoPersistQueries,
      withQueryDocument,
      scalarTypeAdapters
  )

  /**
   * Returns a new mapper on each call; the mapper only forwards to Data.map.
   */
  override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> =
      CreateBorrowerTaskMutationDataResponseMapper()

  override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

  override fun toString(): String = "CreateBorrowerTaskMutation(loanGuid=$loanGuid, taskName=$taskName, appUserGuid=$appUserGuid, loanAppGuid=$loanAppGuid, eventMessage=$eventMessage, sendEmail=$sendEmail, sendNotification=$sendNotification)"

  /**
   * Contains the different loosely-typed data referred to in the operation.
   */
  data class Data(
    val create_loan_doc_folder: Create_loan_doc_folder?
  ) : com.apollographql.apollo.api.Operation.Data {
    /**
     * Writes null for the object when create_loan_doc_folder is null, because the safe call passes
     * a null marshaller.
     */
    override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeObject(FIELDS[0], create_loan_doc_folder?.marshaller())
      }
    }

    companion object {
      /**
       * readObject yields null when the response holds null for this field, so
       * create_loan_doc_folder stays nullable.
       */
      fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Data = Data(
        create_loan_doc_folder = reader.readObject<Create_loan_doc_folder>(Data.FIELDS[0]) { reader ->
          Create_loan_doc_folder.map(reader)
        }
      )

      /**
       * Each argument maps a snake_case server argument name to a Variable reference by variable
       * name, and these names must agree with the keys written by valueMap. The true marks the
       * field as optional, matching its nullable property.
       */
      public val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forObject("create_loan_doc_folder", "create_loan_doc_folder", mapOf<String, Any?>("loan_guid" to mapOf<String, Any?>("kind" to "Variable",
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
    public fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeObject(FIELDS[1], loan_doc_folder?.marshaller())
      }
    }

    companion object {
      /**
       * __typename is required, and the !! throws if the response lacks it, while loan_doc_folder
       * may be null.
       */
      fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Create_loan_doc_folder = Create_loan_doc_folder(
        __typename = reader.readString(FIELDS[0])!!,
        loan_doc_folder = reader.readObject<Loan_doc_folder>(FIELDS[1]) { reader ->
          Loan_doc_folder.map(reader)
        }
      )

      /**
       * Indices are positional: map and marshaller use FIELDS[0] for __typename and FIELDS[1] for
       * loan_doc_folder, so reordering this array breaks both.
       */
      public val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forObject("loan_doc_folder", "loan_doc_folder", null, true, null)
      )
    }
  }

  data class Loan_doc_folder(
    public val __typename: String,
    public val fragments: Fragments
  ) {
    /**
     * Writes __typename and then the fragment fields at this same level, since the fragment's
     * fields are spread into loan_doc_folder rather than nested under their own key.
     */
    public fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        fragments.marshaller.marshal(writer)
      }
    }

    companion object {
      /**
       * Fragments.map reads from the same reader, so the fragment is parsed out of the same object
       * as __typename.
       */
      fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Loan_doc_folder = Loan_doc_folder(
        __typename = reader.readString(FIELDS[0])!!,
        fragments = Fragments.map(reader)
      )

      public val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null)
      )
    }

    data class Fragments(
      val loanDocFolderFragment: LoanRecord
    ) {
      /**
       * A new marshaller object is built each time this property is read.
       */
      val marshaller: com.apollographql.apollo.api.internal.ResponseFieldMarshaller
        get() {
          return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
              writer.writeFragment(loanDocFolderFragment.marshaller())
            }
          }
        }

      companion object {
        fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Fragments {
          // The fragment is keyed on __typename, and the !! turns a missing fragment into a thrown
          // exception rather than a null property.
          val loanDocFolderFragment = reader.readFragment<LoanRecord>(FIELDS[0]) { reader ->
            LoanRecord(reader)
          }!!
          return Fragments(
              loanDocFolderFragment = loanDocFolderFragment)
        }

        val FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
            com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null),
        )
      }
    }
  }

  companion object {
    /**
     * Matches the operation name declared inside DOCUMENT.
     */
    private val OPERATION_NAME = object: com.apollographql.apollo.api.OperationName {
      override fun name(): String = "createBorrowerTask"
    }

    /**
     * Minified once when the companion object loads. The document declares only taskName as
     * non-null, which matches the constructor's single unwrapped parameter. The fragment selects
     * the folder's status and completion fields and its loan_docs list, which LoanRecord parses.
     */
    private val DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify(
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
