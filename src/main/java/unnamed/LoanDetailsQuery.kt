/*
 * Defines a GraphQL query that fetches one loanDetails result for up to three optional ID
 * variables and turns the JSON response into nested value objects. A caller builds
 * LoanDetailsQuery with any subset of the Input variables. The Apollo runtime calls variables()
 * and composeRequestBody to send them, then runs responseFieldMapper over the response, which
 * reads Data, then LoanDetails, then Fragments, where the whole selection set is handed to
 * LoanDetailsFragment. Each level also has a marshaller that writes the same fields in the same
 * order, and each reader and marshaller indexes its own companion RESPONSE_FIELDS array.
 * QUERY_DOCUMENT, OPERATION_ID and OPERATION_NAME are built once in the companion object and
 * shared by every instance.
 */
package unnamed

import app.contact.LoanDetailsFragment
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
import okio.ByteString
import type.CustomType

/**
 * Every constructor parameter defaults to Input.absent(), so LoanDetailsQuery() with no arguments
 * is still a complete query; it just sends no variables at all.
 */
data class LoanDetailsQuery(
  val appUserGuid: Input<String> = Input.absent(),
  val loanGuid: Input<String> = Input.absent(),
  val loanAppGuid: Input<String> = Input.absent()
) : ApolloQuery<LoanDetailsQuery.Data, LoanDetailsQuery.Data, Operation.Variables> {
  // Only variables that were explicitly set are sent with the request.
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on each call from the current Input properties. An Input that is defined
    // but carries a null value is still put, so the map holds an explicit null for that key, which
    // is different from leaving the key out.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {  
                // The three checks are independent of each other. For example, with only loanGuid
                // defined, the map is {loanGuid=value} and the other two names are missing
                // entirely.
                if (this@LoanDetailsQuery.appUserGuid.defined) {
          put("appUserGuid", this@LoanDetailsQuery.appUserGuid.value)
        }
                if (this@LoanDetailsQuery.loanGuid.defined) {
          put("loanGuid", this@LoanDetailsQuery.loanGuid.value)
        }
                if (this@LoanDetailsQuery.loanAppGuid.defined) {
          put("loanAppGuid", this@LoanDetailsQuery.loanAppGuid.value)
        }
    }

    // Writes the same defined variables that valueMap lists, in the same order. The two must check
    // the same Inputs, or the map other code reads would describe different variables from the
    // JSON that is actually sent.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke {
      				writer->
      				  if (this@LoanDetailsQuery.appUserGuid.defined) {
          // writeCustom serializes through whatever adapter is registered for CustomType.ID rather
          // than as a plain string field, matching the ID type the document declares for each
          // variable.
          writer.writeCustom("appUserGuid", CustomType.ID,  this@LoanDetailsQuery.appUserGuid.value)
        }
        			  if (this@LoanDetailsQuery.loanGuid.defined) {
          writer.writeCustom("loanGuid", CustomType.ID,  this@LoanDetailsQuery.loanGuid.value)
        }
        			  if (this@LoanDetailsQuery.loanAppGuid.defined) {
          writer.writeCustom("loanAppGuid", CustomType.ID,  this@LoanDetailsQuery.loanAppGuid.value)
        }
        }
  }

  /**
   * Returns the companion's literal identifier. It does not depend on the variables, so every
   * instance of this query reports the same id.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * The same minified text is returned for every instance; variable values travel separately
   * through variables().
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Identity: the parsed Data is already this query's result type, so nothing is wrapped and a
   * null stays null.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Each call creates a new mapper that passes the reader straight to Data.invoke, the entry point
   * of the parse chain Data, LoanDetails, Fragments, LoanDetailsFragment.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data.invoke(it)
  }

  /**
   * Delegates to Apollo's composer, which builds the request body from this operation's name,
   * variables and document through the methods above. The two flags decide whether the document
   * text and persisted-query data are included, and scalarTypeAdapters convert the ID variables.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  /**
   * Returns the single Variables object created with the instance; its valueMap and marshaller
   * read the Input properties anew each time they are called.
   */
  override fun variables(): Operation.Variables = variables
  /**
   * Root of the response. The query selects only loanDetails, so Data holds exactly that one
   * non-null object.
   */
  class Data(val loanDetails: LoanDetails) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = 
    	ResponseFieldMarshaller.invoke {
      			// Writes under the loanDetails field descriptor and delegates the nested object's
      			// contents to the marshaller of LoanDetails.
      			it.writeObject(Data.RESPONSE_FIELDS[0], loanDetails.marshaller())
    	  }
    companion object {
      /**
       * Describes the loanDetails field. The argument map binds each argument to the variable of
       * the same name through kind Variable, false marks the field non-optional, and null means no
       * conditional directives apply.
       */
      @JvmStatic
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
             ResponseField.forObject("loanDetails", "loanDetails", mapOf<String, Any>(
            
            "appUserGuid" to mapOf(
              "kind" to "Variable",
              "variableName" to "appUserGuid"
            )
            ,
            
            "loanGuid" to mapOf(
              "kind" to "Variable",
              "variableName" to "loanGuid"
            )
            ,
            
            "loanAppGuid" to mapOf(
              "kind" to "Variable",
              "variableName" to "loanAppGuid"
            )
            ),
                    false,
                    null) 
      )
      /**
       * Reads the loanDetails object using LoanDetails.invoke as the nested reader. The !! turns a
       * missing or null loanDetails into a NullPointerException, in line with the field being
       * declared non-optional, so a Data never holds null.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val loanDetails = reader.readObject<LoanDetails>(RESPONSE_FIELDS[0]) { reader ->
        			LoanDetails.invoke(reader)
    			  }!!
        return Data(loanDetails)
      }
    }

    override fun toString(): String {
      return "Data(loanDetails=$loanDetails)"
    }

    /**
     * Value equality on loanDetails alone. hashCode computes 31 * 0 + loanDetails.hashCode(),
     * which is just loanDetails.hashCode(), so equal Data objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      return loanDetails == other.loanDetails
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + loanDetails.hashCode()
      return result
    }
    /**
     * Holds the concrete typename of the result plus its fragment data. Both come from the same
     * JSON object, because fragment fields sit beside __typename rather than under a key of their
     * own.
     */
    class LoanDetails(val __typename: String, val fragments: Fragments) {
      /**
       * Writes __typename first and then lets Fragments write into the same writer, so the
       * fragment's fields land in this object, mirroring how invoke reads them.
       */
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller {
        		writer->
        	    writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }
      }

      companion object {
        @JvmStatic
        val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                     ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forString("__typename", "__typename", null, false, null)
            )
        /**
         * Reads __typename, failing through !! if it is null, then hands the same reader to
         * Fragments so the fragment parser reads the fields that sit at this level of the
         * response.
         */
        operator fun invoke(reader: ResponseReader): LoanDetails {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val fragments = Fragments(reader)
          return LoanDetails(__typename, fragments)
        }
      }

      override fun toString(): String {
        return "LoanDetails(__typename=$__typename, fragments=$fragments)"
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoanDetails) return false
        return __typename == other.__typename && fragments == other.fragments
      }

      /**
       * Folds both fields with factor 31. For example, a typename hash of a and a fragments hash
       * of b give 31 * a + b, so the result is consistent with equals, which compares both.
       */
      override fun hashCode(): Int {
        var result = 0
        result = 31 * result + __typename.hashCode()
        result = 31 * result + fragments.hashCode()
        return result
      }
      /**
       * Wraps the single LoanDetailsFragment spread. All the loan data parsed from the response
       * lives in that fragment object, not in this class.
       */
      class Fragments(val loanDetailsFragment: LoanDetailsFragment) {
        /**
         * writeFragment lets the fragment's marshaller write its fields into the enclosing object
         * instead of under a new key.
         */
        fun marshaller(): ResponseFieldMarshaller {
          return ResponseFieldMarshaller {
          		writer->
          	    writer.writeFragment(loanDetailsFragment.marshaller())
          }
        }

        companion object {
          /**
           * A fragment descriptor keyed on __typename with a null conditions list, so there is no
           * type condition to match, and the spread is parsed whatever __typename the server
           * returns.
           */
          @JvmStatic
          val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null) 
          )
          operator fun invoke(reader: ResponseReader): Fragments {
                    // The !! makes a null fragment result fail with a NullPointerException instead
                    // of producing a Fragments without data.
                    val loanDetailsFragment = reader.readFragment<LoanDetailsFragment>(RESPONSE_FIELDS[0]) { reader ->
        		  	  LoanDetailsFragment.invoke(reader)
        		    }!!

            return Fragments(loanDetailsFragment)
          }
        }

        override fun toString(): String {
          return "Fragments(loanDetailsFragment=$loanDetailsFragment)"
        }

        override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other !is Fragments) return false
          return loanDetailsFragment == other.loanDetailsFragment
        }

        /**
         * The result equals loanDetailsFragment.hashCode(), since the 31 * 0 term adds nothing.
         */
        override fun hashCode(): Int {
          var result = 0
          result = 31 * result + loanDetailsFragment.hashCode()
          return result
        }
      }
    }
  }

  /**
   * Aliases in the document, such as grantOrRevokeLoanGuid: loanGuid or disclosuresGuid: guid,
   * give fields of different union members distinct response keys. GraphQL requires fields sharing
   * a response key in overlapping selections to have compatible shapes, and any parser of those
   * fragments must read the alias, not the schema field name.
   */
  companion object {
    /**
     * A literal string, not computed from QUERY_DOCUMENT; operationId() returns it unchanged for
     * every request.
     */
    val OPERATION_ID: String = "498826dbaf9683a7d413431d6e62e45358f791c7a0ffac295ca79a71e341fafb"
    
    /**
     * Minified once when the companion is initialized. The text declares the three variables as
     * nullable ID, passes them to loanDetails, and pulls every field through named fragment
     * spreads, so the parsers must match these fragment definitions. Each spread name needs one
     * matching definition in this string, and nested spreads, such as the row fragments listed
     * again inside LoanDetailsGroupFragment, reuse those same definitions.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query loanDetails(\$appUserGuid: ID, \$loanGuid: ID, \$loanAppGuid: ID) {\n" +
        "  loanDetails(appUserGuid: \$appUserGuid, loanGuid: \$loanGuid, loanAppGuid: \$loanAppGuid) {\n" +
        "    __typename\n" +
        "    ...LoanDetailsFragment\n" +
        "  }\n" +
        "}\n" +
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
     * Its name() returns the same string as the operation name written after query in
     * QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanDetails"
    }
  }
}
