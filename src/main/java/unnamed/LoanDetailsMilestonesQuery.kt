/*
 * Describes the loanDetailsMilestones GraphQL query, which fetches loan details for an optional
 * app user guid and loan guid, and maps the reply onto LoanDetailsFragment. Unlike the docs
 * variant in LoanDetailsDocsQuery, this call passes no onlyDocs argument, but it spreads the same
 * fragment and parses through the same chain. Variables come from the anonymous
 * Operation.Variables object, which includes only the Inputs that are defined. The reply runs from
 * responseFieldMapper into Data and LoanDetails, and then into Fragments on the same reader. The
 * marshallers write the same structure back in the same order.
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
import app.contact.LoanDetailsFragment

/**
 * Example: LoanDetailsMilestonesQuery(appUserGuid = Input.fromNullable("U1")) leaves loanGuid
 * absent, so only appUserGuid is sent; two instances with equal Inputs compare equal.
 */
data class LoanDetailsMilestonesQuery(
  val appUserGuid: Input<String> = Input.absent(),
  val loanGuid: Input<String> = Input.absent()
) : ApolloQuery<LoanDetailsMilestonesQuery.Data, LoanDetailsMilestonesQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A key is added only when its Input is defined, so an absent guid is missing from the map
    // entirely, while Input.fromNullable(null) adds the key with a null value.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@LoanDetailsMilestonesQuery.appUserGuid.defined) this["appUserGuid"] = this@LoanDetailsMilestonesQuery.appUserGuid.value
      if (this@LoanDetailsMilestonesQuery.loanGuid.defined) this["loanGuid"] = this@LoanDetailsMilestonesQuery.loanGuid.value
    }

    // Writes the same subset of variables as valueMap and uses the same defined checks, so the map
    // and the request body agree.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@LoanDetailsMilestonesQuery.appUserGuid.defined) {
        // Written as the ID custom scalar, matching $appUserGuid: ID in the document.
        writer.writeCustom("appUserGuid", CustomType.ID, this@LoanDetailsMilestonesQuery.appUserGuid.value)
      }
      if (this@LoanDetailsMilestonesQuery.loanGuid.defined) {
        // Written the same way for $loanGuid, whose declared type is also ID.
        writer.writeCustom("loanGuid", CustomType.ID, this@LoanDetailsMilestonesQuery.loanGuid.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * No conversion takes place, because the data type and the result type are the same Data class.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Turns the reader for the reply's data object into Data through its invoke operator.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * The library composer builds the request body, and autoPersistQueries and withQueryDocument
   * decide whether the id, the text, or both are included.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The single loanDetails field is nullable, so a null reply value produces Data with loanDetails
   * = null.
   */
  data class Data(
    val loanDetails: LoanDetails?
  ) : Operation.Data {
    // Uses loanDetails?.marshaller(), so a null field is written as a null object and not skipped.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.loanDetails?.marshaller())
    }

    companion object {
      /**
       * Only the two Variable entries appear here, with no onlyDocs, matching the call in this
       * document; an argument added to the document's loanDetails call needs a matching entry
       * here.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loanDetails", "loanDetails", mapOf<String, Any>(
          "appUserGuid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "appUserGuid"),
          "loanGuid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "loanGuid")), true, null)
      )

      /**
       * Delegates the nested object to LoanDetails(reader); readObject yields null when the
       * reply's loanDetails is null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          loanDetails = readObject<LoanDetails>(RESPONSE_FIELDS[0]) { reader -> LoanDetails(reader) }
        )
      }
    }
  }

  /**
   * Pairs the required __typename with the Fragments wrapper that holds the parsed
   * LoanDetailsFragment.
   */
  data class LoanDetails(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first, then the fragment fields into the same writer, so both end up in
     * one flat object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoanDetails.__typename)
      // marshal(writer) writes through the current writer instead of opening a nested object.
      this@LoanDetails.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * A null __typename fails the read through the !!, because the field is declared as not
       * optional.
       */
      operator fun invoke(reader: ResponseReader): LoanDetails = reader.run {
        // Passes the same reader on to Fragments, since the fragment's fields share this JSON
        // object with __typename.
        LoanDetails(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    /**
     * Carries the one fragment spread on loanDetails; extra spreads in the document would need
     * extra fields here.
     */
    data class Fragments(
      val loanDetailsFragment: LoanDetailsFragment
    ) {
      /**
       * writeFragment adds the fragment's fields to the object currently being written.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.loanDetailsFragment.marshaller())
      }

      companion object {
        /**
         * This forFragment entry has no type conditions attached, so every loanDetails object is
         * read as the fragment.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * A null result from readFragment throws through the !!, so Fragments never holds a null
         * fragment.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          loanDetailsFragment = reader.readFragment<LoanDetailsFragment>(RESPONSE_FIELDS[0]) { reader -> LoanDetailsFragment(reader) }!!
        )
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId(), which the composer can send in place of the text
     * when persisted queries are used.
     */
    val OPERATION_ID: String = "c38b79fc1c3de6e957824b2072d18b4e5054f895ef4390f67f523f57a12a7e43"

    /**
     * The loanDetails call here omits onlyDocs but otherwise matches the docs query, with the same
     * fragments. The progress row asks for totalMilestoneCount and, for each milestone, its
     * status, completed flag, isCurrentMilestone and the name, description and step of its
     * definition. Aliased fields such as formRequestGuid, disclosuresGuid, folderGuid and
     * loanDocGuid arrive under those alias keys and not under their schema names.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query loanDetailsMilestones(\$appUserGuid: ID, \$loanGuid: ID) {\n" +
        "  loanDetails(appUserGuid: \$appUserGuid, loanGuid: \$loanGuid) {\n" +
        "    __typename\n" +
        "    ...LoanDetailsFragment\n" +
        "  }\n" +
        "}" +
        "\n" +
        "fragment LoanDetailsFragment on LoanDetailsResult {\n" +
        "  __typename\n" +
        "  ...LoanDetailsContextFragment\n" +
        "  ...LoanDetailsRowsFragment\n" +
        "}\n" +
        "fragment LoanDetailsContextFragment on LoanDetailsResult {\n" +
        "  __typename\n" +
        "  loanDetailsContext {\n" +
        "    __typename\n" +
        "    appUserGuid\n" +
        "    loanGuid\n" +
        "    loanAppGuid\n" +
        "    loanDocFolderGuid\n" +
        "    canUploadDocs\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsRowsFragment on LoanDetailsResult {\n" +
        "  __typename\n" +
        "  loanDetailsRows {\n" +
        "    __typename\n" +
        "    ...LoanDetailsBorrowerTasksFragment\n" +
        "    ...LoanDetailsDividerFragment\n" +
        "    ...LoanDetailsGrantOrRevokeAccessFragment\n" +
        "    ...LoanDetailsGroupFragment\n" +
        "    ...LoanDetailsHeaderFragment\n" +
        "    ...LoanDetailsKeyValuesFragment\n" +
        "    ...LoanDetailsLoanApplicationStatusFragment\n" +
        "    ...LoanDetailsLoanProgressFragment\n" +
        "    ...LoanDetailsLoanTaskFragment\n" +
        "    ...LoanDetailsUploadButtonsFragment\n" +
        "    ...LoanDetailsRequestInfoFragment\n" +
        "    ...LoanDetailsButtonFragment\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsBorrowerTasksFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsBorrowerTask {\n" +
        "    task {\n" +
        "      __typename\n" +
        "      ...EvidenceOfInsuranceTaskFragment\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsDividerFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsDivider {\n" +
        "    placeholder\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsGrantOrRevokeAccessFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsGrantOrRevokeAccess {\n" +
        "    partnerHasAccess\n" +
        "    title\n" +
        "    actionText\n" +
        "    grantOrRevokeLoanGuid: loanGuid\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsGroupFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsGroup {\n" +
        "    title\n" +
        "    rows {\n" +
        "      __typename\n" +
        "      ...LoanDetailsBorrowerTasksFragment\n" +
        "      ...LoanDetailsDividerFragment\n" +
        "      ...LoanDetailsGrantOrRevokeAccessFragment\n" +
        "      ...LoanDetailsHeaderFragment\n" +
        "      ...LoanDetailsKeyValuesFragment\n" +
        "      ...LoanDetailsLoanApplicationStatusFragment\n" +
        "      ...LoanDetailsLoanProgressFragment\n" +
        "      ...LoanDetailsLoanTaskFragment\n" +
        "      ...LoanDetailsUploadButtonsFragment\n" +
        "      ...LoanDetailsRequestInfoFragment\n" +
        "      ...LoanDetailsButtonFragment\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsHeaderFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsHeader {\n" +
        "    title\n" +
        "    type\n" +
        "    headerLoanGuid: loanGuid\n" +
        "    loanAppGuid\n" +
        "    badgeCount\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsKeyValuesFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsKeyValues {\n" +
        "    keyValues {\n" +
        "      __typename\n" +
        "      key\n" +
        "      value\n" +
        "      type\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsLoanApplicationStatusFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsLoanApplicationStatus {\n" +
        "    title\n" +
        "    description\n" +
        "    buttonText\n" +
        "    useEmbedded\n" +
        "    allowChanges\n" +
        "    loanAppGuid\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsLoanProgressFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsLoanProgress {\n" +
        "    displaySmaller\n" +
        "    displayAccessory\n" +
        "    totalMilestoneCount\n" +
        "    loanGuid\n" +
        "    milestone {\n" +
        "      __typename\n" +
        "      status\n" +
        "      completed\n" +
        "      loan_id\n" +
        "      isCurrentMilestone\n" +
        "      loan_milestone_definition {\n" +
        "        __typename\n" +
        "        name\n" +
        "        description\n" +
        "        step\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsLoanTaskFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsLoanTask {\n" +
        "    task {\n" +
        "      __typename\n" +
        "      ...LoanDetailsAddLoanTaskFragment\n" +
        "      ...LoanDetailsCustomFormRequestFragment\n" +
        "      ...LoanDetailsDisclosuresFragment\n" +
        "      ...LoanDetailsContinueLoanAppFragment\n" +
        "      ...LoanDetailsLoanDocFolderFragment\n" +
        "      ...LoanDetailsLoanDocFragment\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsUploadButtonsFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsUploadButtons {\n" +
        "    disabled\n" +
        "    disabledMessage\n" +
        "    loanGuid\n" +
        "    loanDocFolderGuid\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsRequestInfoFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsRequestInfo {\n" +
        "    title\n" +
        "    buttonText\n" +
        "    requestInfoLoanGuid: loanGuid\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsButtonFragment on LoanDetailsUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsButton {\n" +
        "    title\n" +
        "    action\n" +
        "    icon\n" +
        "  }\n" +
        "}\n" +
        "fragment EvidenceOfInsuranceTaskFragment on TaskInterface {\n" +
        "  __typename\n" +
        "  ... on EvidenceOfInsuranceTask {\n" +
        "    guid\n" +
        "    completed\n" +
        "    activationRoute\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsAddLoanTaskFragment on LoanDetailsLoanTaskUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsAddLoanTask {\n" +
        "    title\n" +
        "    loanGuid\n" +
        "    loanAppGuid\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsCustomFormRequestFragment on LoanDetailsLoanTaskUnion {\n" +
        "  __typename\n" +
        "  ... on CustomFormRequest {\n" +
        "    formRequestGuid: guid\n" +
        "    formRequestName: name\n" +
        "    formRequestIsAccepted: accepted\n" +
        "    formRequestIsCompleted: completed\n" +
        "    formRequestCompletedAt: completed_at\n" +
        "    formRequestCompletedLoanDoc: completed_loan_doc {\n" +
        "      __typename\n" +
        "      id\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsDisclosuresFragment on LoanDetailsLoanTaskUnion {\n" +
        "  __typename\n" +
        "  ... on DisclosureAssignment {\n" +
        "    disclosuresGuid: guid\n" +
        "    disclosuresName: name\n" +
        "    disclosuresCompleted: completed\n" +
        "    disclosuresActionType: action_type\n" +
        "    disclosuresSublabel: sub_label\n" +
        "    disclosuresDueAt: due_at\n" +
        "    disclosuresCompletedAt: completed_at\n" +
        "    disclosuresStartedAt: started_at\n" +
        "    disclosureStatus: status\n" +
        "    disclosuresPackage: disclosure_package {\n" +
        "      __typename\n" +
        "      disclosurePackageLoanGuid: loan_guid\n" +
        "    }\n" +
        "    disclosuresUserAssignments: user_assignments {\n" +
        "      __typename\n" +
        "      assignmentType: type\n" +
        "      assignmentLabel: label\n" +
        "      assignmentStyle: style\n" +
        "    }\n" +
        "    assignee {\n" +
        "      __typename\n" +
        "      assigneeContactType: contact_type\n" +
        "      assigneefullName: full_name\n" +
        "      assigneePhone: phone\n" +
        "      assigneeEmail: email\n" +
        "      assigneeGuid: guid\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsContinueLoanAppFragment on LoanDetailsLoanTaskUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDetailsContinueLoanApp {\n" +
        "    title\n" +
        "    description: subtitle\n" +
        "    guid: loanAppGuid\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsLoanDocFolderFragment on LoanDetailsLoanTaskUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDocFolder {\n" +
        "    folderGuid: guid\n" +
        "    folderName: name\n" +
        "    folderStatus: status\n" +
        "    status_message\n" +
        "    owning_loan_guid\n" +
        "    owning_user_loan_app_guid\n" +
        "    owning_app_user_guid\n" +
        "  }\n" +
        "}\n" +
        "fragment LoanDetailsLoanDocFragment on LoanDetailsLoanTaskUnion {\n" +
        "  __typename\n" +
        "  ... on LoanDoc {\n" +
        "    loanDocId: id\n" +
        "    loanDocGuid: guid\n" +
        "    loanDocName: name\n" +
        "    status\n" +
        "    can_view\n" +
        "    image_url\n" +
        "    notes\n" +
        "  }\n" +
        "}"
    )

    /**
     * Value returned by name(); it has to equal loanDetailsMilestones, the operation name declared
     * in the document.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanDetailsMilestones"
    }
  }
}
