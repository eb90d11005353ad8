/*
 * Builds a GraphQL query that fetches loan details, with onlyDocs fixed to true, for up to four
 * optional ID inputs, and turns the JSON reply into typed Kotlin objects. The query object
 * supplies its variables, minified document, operation id and name so the Apollo client can
 * compose the request body. Inputs that were never set are left out of the variables entirely. On
 * the way back, ResponseReaderMapper calls Data.invoke, which reads loanDetails and its
 * __typename, then hands the same reader to LoanDetailsFragment through Fragments. Writing follows
 * the reverse path: each marshaller writes its own fields and delegates nested objects to theirs.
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
import app.contact.LoanDetailsFragment
import type.CustomType

/**
 * Each of the four GUIDs defaults to Input.absent(), so a caller may set any subset, including
 * none. Because this is a data class, two queries built with equal inputs compare equal.
 */
data class LoanDetailsLoanDocFolderQuery(
  private val loanDocFolderGuid: Input<kotlin.String> = Input.absent(),
  private val appUserGuid: Input<kotlin.String> = Input.absent(),
  private val loanAppGuid: Input<kotlin.String> = Input.absent(),
  private val loanGuid: Input<kotlin.String> = Input.absent()
) : ApolloQuery<LoanDetailsLoanDocFolderQuery.Data, LoanDetailsLoanDocFolderQuery.Data,
    Operation.Variables> {
  // Only inputs that were explicitly set are sent as variables.
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds the plain variable map used wherever raw values are needed. An input that is defined
    // with a null value still gets a key mapped to null, so the server sees an explicit null,
    // while an absent input gets no key at all. Example: setting only loanGuid to "g1" yields
    // {loanGuid=g1}.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<kotlin.String, Any?>()
      if (loanDocFolderGuid.defined) {
        result["loanDocFolderGuid"] = loanDocFolderGuid.value
      }
      if (appUserGuid.defined) {
        result["appUserGuid"] = appUserGuid.value
      }
      if (loanAppGuid.defined) {
        result["loanAppGuid"] = loanAppGuid.value
      }
      if (loanGuid.defined) {
        result["loanGuid"] = loanGuid.value
      }
      return result
    }

    // Writes the same four keys as valueMap, each tagged as the ID custom scalar so the registered
    // scalar adapters serialize it. The two methods must stay in step, or the request body and the
    // value map will disagree.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (loanDocFolderGuid.defined) {
        writer.writeCustom("loanDocFolderGuid", CustomType.ID, loanDocFolderGuid.value)
      }
      if (appUserGuid.defined) {
        writer.writeCustom("appUserGuid", CustomType.ID, appUserGuid.value)
      }
      if (loanAppGuid.defined) {
        writer.writeCustom("loanAppGuid", CustomType.ID, loanAppGuid.value)
      }
      if (loanGuid.defined) {
        writer.writeCustom("loanGuid", CustomType.ID, loanGuid.value)
      }
    }
  }

  /**
   * Returns the one variables object built at construction. Its closures read the constructor vals
   * on every call, so its output never changes for a given query.
   */
  override fun variables(): Operation.Variables = variables

  override fun queryDocument(): kotlin.String = QUERY_DOCUMENT

  /**
   * Delegates to Apollo's composer, which takes variables(), queryDocument(), name() and
   * operationId() from this query. The flags choose whether the full document text, the
   * persisted-query id, or both go into the JSON body.
   */
  override fun composeRequestBody(
    autoPersist: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): okio.ByteString = OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument,
      scalarTypeAdapters)

  /**
   * Each call creates a new ResponseReaderMapper, which parses through Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseReaderMapper()

  /**
   * Runs the parsed data through postProcessData and returns the original reference, because also
   * ignores whatever the hook returns.
   */
  override fun wrapData(data: Data?): Data? = data.also(::postProcessData)

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): kotlin.String = OPERATION_ID

  /**
   * These accessors return the Input wrappers rather than raw strings, so callers can still tell
   * an absent input from a defined null.
   */
  fun appUserGuid(): Input<kotlin.String> = appUserGuid

  fun loanAppGuid(): Input<kotlin.String> = loanAppGuid

  fun loanDocFolderGuid(): Input<kotlin.String> = loanDocFolderGuid

  fun loanGuid(): Input<kotlin.String> = loanGuid

  /**
   * This is the hook called by wrapData, and it returns its argument unchanged. wrapData discards
   * any value it returns.
   */
  fun postProcessData(data: Data?): Data? = data

  /**
   * Root of the parsed response. loanDetails is non-null, so a reply without it fails during
   * parsing instead of producing a partial Data.
   */
  data class Data(
    val loanDetails: LoanDetails
  ) : Operation.Data {
    /**
     * Serializes back under the loanDetails field descriptor and delegates the nested object to
     * LoanDetails.marshaller.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], loanDetails.marshaller())
    }

    companion object {
      /**
       * Describes the single loanDetails field. Each GUID argument refers to a variable by name,
       * so it takes whatever valueMap supplies, while onlyDocs is a fixed literal. The false flag
       * marks the field as not optional.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forObject(
          "loanDetails", "loanDetails", mapOf<kotlin.String, Any>(
              "loanDocFolderGuid" to mapOf<kotlin.String, Any>(
                  "kind" to "Variable", "variableName" to "loanDocFolderGuid"),
              "appUserGuid" to mapOf<kotlin.String, Any>(
                  "kind" to "Variable", "variableName" to "appUserGuid"),
              "loanAppGuid" to mapOf<kotlin.String, Any>(
                  "kind" to "Variable", "variableName" to "loanAppGuid"),
              "loanGuid" to mapOf<kotlin.String, Any>(
                  "kind" to "Variable", "variableName" to "loanGuid"),
              "onlyDocs" to "true"
          ), false, null)
      )

      /**
       * Reads the loanDetails object and builds LoanDetails from the nested reader. The !! throws
       * a NullPointerException if the field comes back null.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          loanDetails = reader.readObject<LoanDetails>(RESPONSE_FIELDS[0]) { reader ->
        LoanDetails.invoke(reader)
      }!!
      )
    }
  }

  /**
   * Holds the __typename of the loanDetails object, plus the fragment data read from that same
   * object.
   */
  data class LoanDetails(
    val __typename: kotlin.String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first, then lets the fragment marshaller write into the same writer. This
     * puts the fragment's fields beside __typename at one level instead of under a nested key.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * __typename is required, and the !! throws if it is missing. Fragments.invoke then reads
       * from this same reader, not a child one, because the fragment's fields belong to this
       * object.
       */
      operator fun invoke(reader: ResponseReader): LoanDetails = LoanDetails(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments.invoke(reader)
      )
    }

    /**
     * Groups the fragments spread on loanDetails. Only LoanDetailsFragment is spread, so it holds
     * one field.
     */
    data class Fragments(
      val loanDetailsFragment: LoanDetailsFragment
    ) {
      /**
       * writeFragment merges the fragment's fields into the enclosing object rather than adding a
       * new key.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(loanDetailsFragment.marshaller())
      }

      companion object {
        /**
         * The fragment descriptor carries no type condition, so the fragment is read for every
         * loanDetails object, whatever its __typename.
         */
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * readFragment passes the reader for this same object to LoanDetailsFragment.invoke, and
         * the !! fails parsing if that returns null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            loanDetailsFragment = reader.readFragment<LoanDetailsFragment>(RESPONSE_FIELDS[0]) {
          reader ->
          LoanDetailsFragment.invoke(reader)
        }!!
        )
      }
    }
  }

  companion object {
    /**
     * The query text is minified once, when the companion is initialized. ${'$'} emits a literal
     * dollar sign, since a bare $ would start a Kotlin string template, and trimMargin drops
     * everything up to each leading |. Every fragment spread in the query is defined in the same
     * document, as GraphQL requires. Rows inside LoanDetailsGroup spread every row fragment except
     * the group one, so group fields are fetched only one level deep. Aliases such as
     * headerLoanGuid: loanGuid rename the response keys, so parsing code must read the aliased
     * names.
     */
    private val QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        """
        |query loanDetailsLoanDocFolder(${'$'}loanDocFolderGuid: ID, ${'$'}appUserGuid: ID, ${'$'}loanAppGuid: ID, ${'$'}loanGuid: ID) {
        |  loanDetails(loanDocFolderGuid: ${'$'}loanDocFolderGuid, appUserGuid: ${'$'}appUserGuid, loanAppGuid: ${'$'}loanAppGuid, loanGuid: ${'$'}loanGuid, onlyDocs: true) {
        |    __typename
        |    ...LoanDetailsFragment
        |  }
        |}
        |fragment LoanDetailsFragment on LoanDetailsResult {
        |  __typename
        |  ...LoanDetailsContextFragment
        |  ...LoanDetailsRowsFragment
        |}
        |fragment LoanDetailsContextFragment on LoanDetailsResult {
        |  __typename
        |  loanDetailsContext {
        |    __typename
        |    appUserGuid
        |    loanGuid
        |    loanAppGuid
        |    loanDocFolderGuid
        |    canUploadDocs
        |  }
        |}
        |fragment LoanDetailsRowsFragment on LoanDetailsResult {
        |  __typename
        |  loanDetailsRows {
        |    __typename
        |    ...LoanDetailsBorrowerTasksFragment
        |    ...LoanDetailsDividerFragment
        |    ...LoanDetailsGrantOrRevokeAccessFragment
        |    ...LoanDetailsGroupFragment
        |    ...LoanDetailsHeaderFragment
        |    ...LoanDetailsKeyValuesFragment
        |    ...LoanDetailsLoanApplicationStatusFragment
        |    ...LoanDetailsLoanProgressFragment
        |    ...LoanDetailsLoanTaskFragment
        |    ...LoanDetailsUploadButtonsFragment
        |    ...LoanDetailsRequestInfoFragment
        |    ...LoanDetailsButtonFragment
        |  }
        |}
        |fragment LoanDetailsBorrowerTasksFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsBorrowerTask {
        |    task {
        |      __typename
        |      ...EvidenceOfInsuranceTaskFragment
        |    }
        |  }
        |}
        |fragment LoanDetailsDividerFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsDivider {
        |    placeholder
        |  }
        |}
        |fragment LoanDetailsGrantOrRevokeAccessFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsGrantOrRevokeAccess {
        |    partnerHasAccess
        |    title
        |    actionText
        |    grantOrRevokeLoanGuid: loanGuid
        |  }
        |}
        |fragment LoanDetailsGroupFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsGroup {
        |    title
        |    rows {
        |      __typename
        |      ...LoanDetailsBorrowerTasksFragment
        |      ...LoanDetailsDividerFragment
        |      ...LoanDetailsGrantOrRevokeAccessFragment
        |      ...LoanDetailsHeaderFragment
        |      ...LoanDetailsKeyValuesFragment
        |      ...LoanDetailsLoanApplicationStatusFragment
        |      ...LoanDetailsLoanProgressFragment
        |      ...LoanDetailsLoanTaskFragment
        |      ...LoanDetailsUploadButtonsFragment
        |      ...LoanDetailsRequestInfoFragment
        |      ...LoanDetailsButtonFragment
        |    }
        |  }
        |}
        |fragment LoanDetailsHeaderFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsHeader {
        |    title
        |    type
        |    headerLoanGuid: loanGuid
        |    loanAppGuid
        |    badgeCount
        |  }
        |}
        |fragment LoanDetailsKeyValuesFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsKeyValues {
        |    keyValues {
        |      __typename
        |      key
        |      value
        |      type
        |    }
        |  }
        |}
        |fragment LoanDetailsLoanApplicationStatusFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsLoanApplicationStatus {
        |    title
        |    description
        |    buttonText
        |    useEmbedded
        |    allowChanges
        |    loanAppGuid
        |  }
        |}
        |fragment LoanDetailsLoanProgressFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsLoanProgress {
        |    displaySmaller
        |    displayAccessory
        |    totalMilestoneCount
        |    loanGuid
        |    milestone {
        |      __typename
        |      status
        |      completed
        |      loan_id
        |      isCurrentMilestone
        |      loan_milestone_definition {
        |        __typename
        |        name
        |        description
        |        step
        |      }
        |    }
        |  }
        |}
        |fragment LoanDetailsLoanTaskFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsLoanTask {
        |    task {
        |      __typename
        |      ...LoanDetailsAddLoanTaskFragment
        |      ...LoanDetailsCustomFormRequestFragment
        |      ...LoanDetailsDisclosuresFragment
        |      ...LoanDetailsContinueLoanAppFragment
        |      ...LoanDetailsLoanDocFolderFragment
        |      ...LoanDetailsLoanDocFragment
        |    }
        |  }
        |}
        |fragment LoanDetailsUploadButtonsFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsUploadButtons {
        |    disabled
        |    disabledMessage
        |    loanGuid
        |    loanDocFolderGuid
        |  }
        |}
        |fragment LoanDetailsRequestInfoFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsRequestInfo {
        |    title
        |    buttonText
        |    requestInfoLoanGuid: loanGuid
        |  }
        |}
        |fragment LoanDetailsButtonFragment on LoanDetailsUnion {
        |  __typename
        |  ... on LoanDetailsButton {
        |    title
        |    action
        |    icon
        |  }
        |}
        |fragment EvidenceOfInsuranceTaskFragment on TaskInterface {
        |  __typename
        |  ... on EvidenceOfInsuranceTask {
        |    guid
        |    completed
        |    activationRoute
        |  }
        |}
        |fragment LoanDetailsAddLoanTaskFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on LoanDetailsAddLoanTask {
        |    title
        |    loanGuid
        |    loanAppGuid
        |  }
        |}
        |fragment LoanDetailsCustomFormRequestFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on CustomFormRequest {
        |    formRequestGuid: guid
        |    formRequestName: name
        |    formRequestIsAccepted: accepted
        |    formRequestIsCompleted: completed
        |    formRequestCompletedAt: completed_at
        |    formRequestCompletedLoanDoc: completed_loan_doc {
        |      __typename
        |      id
        |    }
        |  }
        |}
        |fragment LoanDetailsDisclosuresFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on DisclosureAssignment {
        |    disclosuresGuid: guid
        |    disclosuresName: name
        |    disclosuresCompleted: completed
        |    disclosuresActionType: action_type
        |    disclosuresSublabel: sub_label
        |    disclosuresDueAt: due_at
        |    disclosuresCompletedAt: completed_at
        |    disclosuresStartedAt: started_at
        |    disclosureStatus: status
        |    disclosuresPackage: disclosure_package {
        |      __typename
        |      disclosurePackageLoanGuid: loan_guid
        |    }
        |    disclosuresUserAssignments: user_assignments {
        |      __typename
        |      assignmentType: type
        |      assignmentLabel: label
        |      assignmentStyle: style
        |    }
        |    assignee {
        |      __typename
        |      assigneeContactType: contact_type
        |      assigneefullName: full_name
        |      assigneePhone: phone
        |      assigneeEmail: email
        |      assigneeGuid: guid
        |    }
        |  }
        |}
        |fragment LoanDetailsContinueLoanAppFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on LoanDetailsContinueLoanApp {
        |    title
        |    description: subtitle
        |    guid: loanAppGuid
        |  }
        |}
        |fragment LoanDetailsLoanDocFolderFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on LoanDocFolder {
        |    folderGuid: guid
        |    folderName: name
        |    folderStatus: status
        |    status_message
        |    owning_loan_guid
        |    owning_user_loan_app_guid
        |    owning_app_user_guid
        |  }
        |}
        |fragment LoanDetailsLoanDocFragment on LoanDetailsLoanTaskUnion {
        |  __typename
        |  ... on LoanDoc {
        |    loanDocId: id
        |    loanDocGuid: guid
        |    loanDocName: name
        |    status
        |    can_view
        |    image_url
        |    notes
        |  }
        |}
        """.trimMargin()
    )

    /**
     * Digest identifying this exact document for persisted queries. It has to be regenerated
     * whenever QUERY_DOCUMENT changes, or the server will match the id to a different or unknown
     * document.
     */
    private val OPERATION_ID =
        "4fc98c52be3585d10d912383e8809f8e19e77977e59b212924fae8886c096182"

    /**
     * Must equal the operation name written in QUERY_DOCUMENT, loanDetailsLoanDocFolder.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): kotlin.String = "loanDetailsLoanDocFolder"
    }
  }
}
