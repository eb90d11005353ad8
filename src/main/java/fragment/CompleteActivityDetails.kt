/*
 * Reads one activity from an Apollo response into nested data classes and writes it back. An
 * activity carries optional start_creditor and due ranges, a list of actions whose argument is a
 * union resolved by __typename into one of ten As branches, and, when the activity is a LoanTask,
 * a fragment with its creation time and progress. Each class pairs a RESPONSE_FIELDS array with an
 * invoke reader and a marshaller writer that use the same indices, and FRAGMENT_DEFINITION, which
 * splices in AppraisalFields.SELECTION, is the query text those arrays expect.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

/**
 * An activity; id, name and status are asserted on read, and asLoanTask is filled only for objects
 * whose __typename matches the LoanTask condition.
 */
data class CompleteActivityDetails(
  val __typename: String,
  val id: String,
  val name: String,
  val status: String,
  val startCreditor: StartCreditor?,
  val due: Due?,
  val type: String?,
  val label: String?,
  val actions: List<ActionItem>?,
  val orderId: String?,
  val asLoanTask: AsLoanTask?
) : GraphqlFragment {
  /**
   * Writes each property by the same index invoke reads it from; keeping the two in step is what
   * lets a written activity be read back unchanged.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@CompleteActivityDetails.__typename)
    // id is declared with forCustomType as CustomType.ID, so it needs writeCustom and the
    // CustomTypeField cast.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@CompleteActivityDetails.id)
    writer.writeString(RESPONSE_FIELDS[2], this@CompleteActivityDetails.name)
    writer.writeString(RESPONSE_FIELDS[3], this@CompleteActivityDetails.status)
    // start_creditor and due are written as nested objects by their own marshallers, or as null
    // objects when absent.
    writer.writeObject(RESPONSE_FIELDS[4], this@CompleteActivityDetails.startCreditor?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[5], this@CompleteActivityDetails.due?.marshaller())
    writer.writeString(RESPONSE_FIELDS[6], this@CompleteActivityDetails.type)
    writer.writeString(RESPONSE_FIELDS[7], this@CompleteActivityDetails.label)
    // Each action is written as a nested object by ActionItem.marshaller; after a read the list
    // holds no null entries, because invoke rejects them.
    writer.writeList(RESPONSE_FIELDS[8], this@CompleteActivityDetails.actions) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
    writer.writeString(RESPONSE_FIELDS[9], this@CompleteActivityDetails.orderId)
    // The LoanTask branch has no key of its own: writeFragment gets its marshaller, or null when
    // the activity was not a LoanTask, and that marshaller writes through this same writer.
    writer.writeFragment(this@CompleteActivityDetails.asLoanTask?.marshaller())
  }

  companion object {
    /**
     * Indices 0 to 3 are non-optional keys and 4 to 9 optional ones; index 10 is a fragment whose
     * type condition decides whether readFragment builds AsLoanTask. Inserting or reordering
     * entries shifts the numeric indices used in invoke and marshaller.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
      ResponseField.forString("name", "name", null, false, null),
      ResponseField.forString("status", "status", null, false, null),
      ResponseField.forObject("start_creditor", "start_creditor", null, true, null),
      ResponseField.forObject("due", "due", null, true, null),
      ResponseField.forString("type", "type", null, true, null),
      ResponseField.forString("label", "label", null, true, null),
      ResponseField.forList("actions", "actions", null, true, null),
      ResponseField.forString("order_id", "order_id", null, true, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanTask"))))
    )

    /**
     * A val rather than a const because it concatenates AppraisalFields.SELECTION, which supplies
     * guid, loan_guid, has_more and events inside the Appraisal block. Each on block in the
     * argument union must request the keys its As class reads; for example the Loan block asks for
     * label and value because AsLoan reads those two. ArgumentValue reads both its __typename and
     * typeName from the single __typename key.
     */
    val FRAGMENT_DEFINITION: String = 
            "fragment CompleteActivityDetails on Activity {\n" +
            "  __typename\n" +
            "  id\n" +
            "  name\n" +
            "  status\n" +
            "  start_creditor {\n" +
            "    __typename\n" +
            "    start\n" +
            "    end\n" +
            "  }\n" +
            "  due {\n" +
            "    __typename\n" +
            "    start\n" +
            "    end\n" +
            "  }\n" +
            "  type\n" +
            "  label\n" +
            "  actions {\n" +
            "    __typename\n" +
            "    type\n" +
            "    name\n" +
            "    text\n" +
            "    icon\n" +
            "    argument {\n" +
            "      __typename\n" +
            "      __typename\n" +
            "      ... on ActionArgumentText {\n" +
            "        text\n" +
            "        value\n" +
            "      }\n" +
            "      ... on RemoteLoan {\n" +
            "        text\n" +
            "        value\n" +
            "      }\n" +
            "      ... on CreditReport {\n" +
            "        text\n" +
            "        value\n" +
            "      }\n" +
            "      ... on DisclosureAssignment {\n" +
            "        text\n" +
            "        loan_key\n" +
            "        reference {\n" +
            "          __typename\n" +
            "          type\n" +
            "          id\n" +
            "        }\n" +
            "      }\n" +
            "      ... on Loan {\n" +
            "        label\n" +
            "        value\n" +
            "      }\n" +
            "      ... on Appraisal {\n" +
            "        label\n" +
            AppraisalFields.SELECTION +
            "      }\n" +
            "      ... on AppUser {\n" +
            "        name\n" +
            "        guid\n" +
            "        label\n" +
            "      }\n" +
            "      ... on UserLoanApp {\n" +
            "        text\n" +
            "        value\n" +
            "      }\n" +
            "      ... on LoanDoc {\n" +
            "        text\n" +
            "        guid\n" +
            "        name\n" +
            "        loan_doc_id\n" +
            "      }\n" +
            "      ... on VerificationOrder {\n" +
            "        text\n" +
            "        value\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "  order_id\n" +
            "  ... on LoanTask {\n" +
            "    id\n" +
            "    created_at\n" +
            "    total\n" +
            "    progress\n" +
            "  }\n" +
            "}"

    /**
     * Fields 0 to 3 are asserted with !!, so a response missing __typename, id, name or status
     * throws NullPointerException. Actions are read as nested objects and then each element is
     * asserted by map with !!, so one null entry fails the whole read, while a null list stays
     * null.
     */
    operator fun invoke(reader: ResponseReader): CompleteActivityDetails = reader.run {
      CompleteActivityDetails(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
        name = readString(RESPONSE_FIELDS[2])!!,
        status = readString(RESPONSE_FIELDS[3])!!,
        startCreditor = readObject<StartCreditor>(RESPONSE_FIELDS[4]) { reader -> StartCreditor(reader) },
        due = readObject<Due>(RESPONSE_FIELDS[5]) { reader -> Due(reader) },
        type = readString(RESPONSE_FIELDS[6]),
        label = readString(RESPONSE_FIELDS[7]),
        actions = readList<ActionItem>(RESPONSE_FIELDS[8]) { reader -> reader.readObject<ActionItem> { reader -> ActionItem(reader) } }?.map { it!! },
        orderId = readString(RESPONSE_FIELDS[9]),
        asLoanTask = readFragment<AsLoanTask>(RESPONSE_FIELDS[10]) { reader -> AsLoanTask(reader) }
      )
    }
  }

  /**
   * The start_creditor range, with start and end kept as strings and not parsed into dates here.
   */
  data class StartCreditor(
    val __typename: String,
    val start: String?,
    val end: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@StartCreditor.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@StartCreditor.start)
      writer.writeString(RESPONSE_FIELDS[2], this@StartCreditor.end)
    }

    companion object {
      /**
       * Three keys, only __typename required; the same shape as Due, but read from the
       * start_creditor key of the activity.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("start", "start", null, true, null),
        ResponseField.forString("end", "end", null, true, null)
      )

      /**
       * A missing __typename throws; an absent start or end stays null.
       */
      operator fun invoke(reader: ResponseReader): StartCreditor = reader.run {
        StartCreditor(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          start = readString(RESPONSE_FIELDS[1]),
          end = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * The due range, again with start and end as unparsed strings.
   */
  data class Due(
    val __typename: String,
    val start: String?,
    val end: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Due.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Due.start)
      writer.writeString(RESPONSE_FIELDS[2], this@Due.end)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("start", "start", null, true, null),
        ResponseField.forString("end", "end", null, true, null)
      )

      /**
       * Same rules as StartCreditor: __typename is asserted, start and end may be null.
       */
      operator fun invoke(reader: ResponseReader): Due = reader.run {
        Due(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          start = readString(RESPONSE_FIELDS[1]),
          end = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * Branch filled when the argument's __typename is ActionArgumentText, holding its text and
   * value.
   */
  data class AsActionArgumentText(
    val __typename: String,
    val text: String?,
    val value: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsActionArgumentText.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsActionArgumentText.text)
      writer.writeString(RESPONSE_FIELDS[2], this@AsActionArgumentText.value)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forString("value", "value", null, true, null)
      )

      /**
       * Called only through readFragment in ArgumentValue, so it runs on the argument's own
       * reader; a missing __typename throws.
       */
      operator fun invoke(reader: ResponseReader): AsActionArgumentText = reader.run {
        AsActionArgumentText(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          text = readString(RESPONSE_FIELDS[1]),
          value = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * Branch for RemoteLoan arguments, with the same text and value pair as the plain text branch.
   */
  data class AsRemoteLoan(
    val __typename: String,
    val text: String?,
    val value: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsRemoteLoan.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsRemoteLoan.text)
      writer.writeString(RESPONSE_FIELDS[2], this@AsRemoteLoan.value)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forString("value", "value", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): AsRemoteLoan = reader.run {
        AsRemoteLoan(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          text = readString(RESPONSE_FIELDS[1]),
          value = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * Branch for CreditReport arguments, again a text and value pair.
   */
  data class AsCreditReport(
    val __typename: String,
    val text: String?,
    val value: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsCreditReport.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsCreditReport.text)
      writer.writeString(RESPONSE_FIELDS[2], this@AsCreditReport.value)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forString("value", "value", null, true, null)
      )

      /**
       * A missing __typename throws; text and value are null when absent.
       */
      operator fun invoke(reader: ResponseReader): AsCreditReport = reader.run {
        AsCreditReport(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          text = readString(RESPONSE_FIELDS[1]),
          value = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * The reference object inside a DisclosureAssignment argument; id is a CustomType.ID read as a
   * String and, unlike most ids in this file, optional.
   */
  data class DisclosureLoanReference(
    val __typename: String,
    val type: String?,
    val id: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@DisclosureLoanReference.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@DisclosureLoanReference.type)
      // id is declared with forCustomType, so it is written with writeCustom and the
      // CustomTypeField cast, even when null.
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@DisclosureLoanReference.id)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("type", "type", null, true, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null)
      )

      /**
       * Only __typename is asserted; type and id stay null when the reference lacks them.
       */
      operator fun invoke(reader: ResponseReader): DisclosureLoanReference = reader.run {
        DisclosureLoanReference(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          type = readString(RESPONSE_FIELDS[1]),
          id = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * Branch for DisclosureAssignment arguments: optional text, a required loan_key and an optional
   * nested reference.
   */
  data class AsDisclosureAssignment(
    val __typename: String,
    val text: String?,
    val loanKey: String,
    val reference: DisclosureLoanReference?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsDisclosureAssignment.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsDisclosureAssignment.text)
      writer.writeString(RESPONSE_FIELDS[2], this@AsDisclosureAssignment.loanKey)
      // reference is written as a nested object by DisclosureLoanReference.marshaller, or as a
      // null object when absent.
      writer.writeObject(RESPONSE_FIELDS[3], this@AsDisclosureAssignment.reference?.marshaller())
    }

    companion object {
      /**
       * loan_key is the only non-optional key besides __typename; the loanKey property holds it.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forString("loan_key", "loan_key", null, false, null),
        ResponseField.forObject("reference", "reference", null, true, null)
      )

      /**
       * Throws if __typename or loan_key is missing; reference is read as a nested object by
       * DisclosureLoanReference.invoke.
       */
      operator fun invoke(reader: ResponseReader): AsDisclosureAssignment = reader.run {
        AsDisclosureAssignment(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          text = readString(RESPONSE_FIELDS[1]),
          loanKey = readString(RESPONSE_FIELDS[2])!!,
          reference = readObject<DisclosureLoanReference>(RESPONSE_FIELDS[3]) { reader -> DisclosureLoanReference(reader) }
        )
      }
    }
  }

  /**
   * Branch for Loan arguments, which carry label rather than text, matching the Loan block of
   * FRAGMENT_DEFINITION.
   */
  data class AsLoan(
    val __typename: String,
    val label: String?,
    val value: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsLoan.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsLoan.label)
      writer.writeString(RESPONSE_FIELDS[2], this@AsLoan.value)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("label", "label", null, true, null),
        ResponseField.forString("value", "value", null, true, null)
      )

      /**
       * A missing __typename throws; label and value are null when absent.
       */
      operator fun invoke(reader: ResponseReader): AsLoan = reader.run {
        AsLoan(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          label = readString(RESPONSE_FIELDS[1]),
          value = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * Branch for Appraisal arguments; appraisal holds AppraisalFields read from this same object's
   * reader, not from a nested key.
   */
  data class AsAppraisal(
    val __typename: String,
    val label: String?,
    val appraisal: AppraisalFields? = null
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsAppraisal.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsAppraisal.label)
      // AppraisalFields.marshal writes guid, loan_guid, has_more and events into this writer after
      // label, mirroring how invoke reads them; a null appraisal writes none of them.
      this@AsAppraisal.appraisal?.marshal(writer)
    }

    companion object {
      /**
       * Only two keys are listed; the appraisal's own keys live in AppraisalFields.FIELDS, so
       * changes to those go there and in AppraisalFields.SELECTION.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("label", "label", null, true, null)
      )

      /**
       * AppraisalFields(reader) is called on every read, so after a read appraisal is non-null
       * even when each of its fields is null.
       */
      operator fun invoke(reader: ResponseReader): AsAppraisal = reader.run {
        AsAppraisal(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          label = readString(RESPONSE_FIELDS[1]),
          appraisal = AppraisalFields(reader)
        )
      }
    }
  }

  /**
   * Branch for AppUser arguments; guid is a required CustomType.ID, name and label optional.
   */
  data class AsAppUser(
    val __typename: String,
    val name: String?,
    val guid: String,
    val label: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsAppUser.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsAppUser.name)
      // guid is declared with forCustomType, so it needs writeCustom and the CustomTypeField cast.
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@AsAppUser.guid)
      writer.writeString(RESPONSE_FIELDS[3], this@AsAppUser.label)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
        ResponseField.forString("label", "label", null, true, null)
      )

      /**
       * Throws if __typename or guid is missing; name and label are null when absent.
       */
      operator fun invoke(reader: ResponseReader): AsAppUser = reader.run {
        AsAppUser(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          name = readString(RESPONSE_FIELDS[1]),
          guid = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
          label = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  /**
   * Branch for UserLoanApp arguments, a text and value pair like the other plain branches.
   */
  data class AsUserLoanApp(
    val __typename: String,
    val text: String?,
    val value: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsUserLoanApp.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsUserLoanApp.text)
      writer.writeString(RESPONSE_FIELDS[2], this@AsUserLoanApp.value)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forString("value", "value", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): AsUserLoanApp = reader.run {
        AsUserLoanApp(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          text = readString(RESPONSE_FIELDS[1]),
          value = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * Branch for LoanDoc arguments; guid and loan_doc_id are both optional CustomType.ID fields held
   * as strings.
   */
  data class AsLoanDoc(
    val __typename: String,
    val text: String?,
    val guid: String?,
    val name: String?,
    val loanDocId: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsLoanDoc.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsLoanDoc.text)
      // guid and loanDocId are written with writeCustom, since their entries are built with
      // forCustomType.
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@AsLoanDoc.guid)
      writer.writeString(RESPONSE_FIELDS[3], this@AsLoanDoc.name)
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, this@AsLoanDoc.loanDocId)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forCustomType("loan_doc_id", "loan_doc_id", null, true, CustomType.ID, null)
      )

      /**
       * Only __typename is asserted; the two id fields are read with readCustomType and stay null
       * when absent.
       */
      operator fun invoke(reader: ResponseReader): AsLoanDoc = reader.run {
        AsLoanDoc(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          text = readString(RESPONSE_FIELDS[1]),
          guid = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
          name = readString(RESPONSE_FIELDS[3]),
          loanDocId = readCustomType<String>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * Branch for VerificationOrder arguments, a text and value pair.
   */
  data class AsVerificationOrder(
    val __typename: String,
    val text: String?,
    val value: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsVerificationOrder.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AsVerificationOrder.text)
      writer.writeString(RESPONSE_FIELDS[2], this@AsVerificationOrder.value)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forString("value", "value", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): AsVerificationOrder = reader.run {
        AsVerificationOrder(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          text = readString(RESPONSE_FIELDS[1]),
          value = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * An action's argument, a union: readFragment fills the branch whose type condition matches the
   * object's __typename and leaves the others null.
   */
  data class ArgumentValue(
    val __typename: String,
    val typeName: String,
    val text: AsActionArgumentText?,
    val remoteLoan: AsRemoteLoan?,
    val creditReport: AsCreditReport?,
    val disclosureAssignment: AsDisclosureAssignment?,
    val loan: AsLoan?,
    val appraisal: AsAppraisal?,
    val appUser: AsAppUser?,
    val userLoanApp: AsUserLoanApp?,
    val loanDoc: AsLoanDoc?,
    val verificationOrder: AsVerificationOrder?
  ) {
    /**
     * Writes both typename fields, then hands each branch's marshaller to writeFragment; branches
     * that were not read pass null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ArgumentValue.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@ArgumentValue.typeName)
      writer.writeFragment(this@ArgumentValue.text?.marshaller())
      writer.writeFragment(this@ArgumentValue.remoteLoan?.marshaller())
      writer.writeFragment(this@ArgumentValue.creditReport?.marshaller())
      writer.writeFragment(this@ArgumentValue.disclosureAssignment?.marshaller())
      writer.writeFragment(this@ArgumentValue.loan?.marshaller())
      writer.writeFragment(this@ArgumentValue.appraisal?.marshaller())
      writer.writeFragment(this@ArgumentValue.appUser?.marshaller())
      writer.writeFragment(this@ArgumentValue.userLoanApp?.marshaller())
      writer.writeFragment(this@ArgumentValue.loanDoc?.marshaller())
      writer.writeFragment(this@ArgumentValue.verificationOrder?.marshaller())
    }

    companion object {
      /**
       * Entries 0 and 1 both name the __typename key and are read into __typename and typeName;
       * entries 2 to 11 are one type condition per branch. Each condition's type name must equal
       * an on type in FRAGMENT_DEFINITION, or that branch is never requested.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ActionArgumentText")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("RemoteLoan")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CreditReport")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("DisclosureAssignment")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Loan")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Appraisal")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("AppUser")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("UserLoanApp")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDoc")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("VerificationOrder"))))
      )

      /**
       * For example, an argument whose __typename is Appraisal sets typeName to Appraisal and
       * fills appraisal through AsAppraisal, leaving the other nine branches null.
       */
      operator fun invoke(reader: ResponseReader): ArgumentValue = reader.run {
        ArgumentValue(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          typeName = readString(RESPONSE_FIELDS[1])!!,
          text = readFragment<AsActionArgumentText>(RESPONSE_FIELDS[2]) { reader -> AsActionArgumentText(reader) },
          remoteLoan = readFragment<AsRemoteLoan>(RESPONSE_FIELDS[3]) { reader -> AsRemoteLoan(reader) },
          creditReport = readFragment<AsCreditReport>(RESPONSE_FIELDS[4]) { reader -> AsCreditReport(reader) },
          disclosureAssignment = readFragment<AsDisclosureAssignment>(RESPONSE_FIELDS[5]) { reader -> AsDisclosureAssignment(reader) },
          loan = readFragment<AsLoan>(RESPONSE_FIELDS[6]) { reader -> AsLoan(reader) },
          appraisal = readFragment<AsAppraisal>(RESPONSE_FIELDS[7]) { reader -> AsAppraisal(reader) },
          appUser = readFragment<AsAppUser>(RESPONSE_FIELDS[8]) { reader -> AsAppUser(reader) },
          userLoanApp = readFragment<AsUserLoanApp>(RESPONSE_FIELDS[9]) { reader -> AsUserLoanApp(reader) },
          loanDoc = readFragment<AsLoanDoc>(RESPONSE_FIELDS[10]) { reader -> AsLoanDoc(reader) },
          verificationOrder = readFragment<AsVerificationOrder>(RESPONSE_FIELDS[11]) { reader -> AsVerificationOrder(reader) }
        )
      }
    }
  }

  /**
   * One action of the activity: required type and name, optional text and icon, and an optional
   * union argument.
   */
  data class ActionItem(
    val __typename: String,
    val type: String,
    val name: String,
    val text: String?,
    val icon: String?,
    val argument: ArgumentValue?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ActionItem.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@ActionItem.type)
      writer.writeString(RESPONSE_FIELDS[2], this@ActionItem.name)
      writer.writeString(RESPONSE_FIELDS[3], this@ActionItem.text)
      writer.writeString(RESPONSE_FIELDS[4], this@ActionItem.icon)
      // The argument is written as a nested object by ArgumentValue.marshaller, or as a null
      // object when absent.
      writer.writeObject(RESPONSE_FIELDS[5], this@ActionItem.argument?.marshaller())
    }

    companion object {
      /**
       * Indices 0 to 2 are non-optional and asserted by invoke; changing their order means
       * changing marshaller and invoke too.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("type", "type", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forString("icon", "icon", null, true, null),
        ResponseField.forObject("argument", "argument", null, true, null)
      )

      /**
       * Missing __typename, type or name throws; argument is read as a nested object by
       * ArgumentValue.invoke.
       */
      operator fun invoke(reader: ResponseReader): ActionItem = reader.run {
        ActionItem(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          type = readString(RESPONSE_FIELDS[1])!!,
          name = readString(RESPONSE_FIELDS[2])!!,
          text = readString(RESPONSE_FIELDS[3]),
          icon = readString(RESPONSE_FIELDS[4]),
          argument = readObject<ArgumentValue>(RESPONSE_FIELDS[5]) { reader -> ArgumentValue(reader) }
        )
      }
    }
  }

  /**
   * Extra fields read only when the activity is a LoanTask; its id comes from the same id key as
   * the activity's own id.
   */
  data class AsLoanTask(
    val __typename: String,
    val id: String,
    val created_at: java.util.Date?,
    val total: Int?,
    val progress: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AsLoanTask.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@AsLoanTask.id)
      // created_at goes through writeCustom as CustomType.ISO8601DATETIME, and total and progress
      // are written as ints, mirroring the reader.
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@AsLoanTask.created_at)
      writer.writeInt(RESPONSE_FIELDS[3], this@AsLoanTask.total)
      writer.writeInt(RESPONSE_FIELDS[4], this@AsLoanTask.progress)
    }

    companion object {
      /**
       * created_at is an optional ISO8601DATETIME custom field that readCustomType returns as the
       * Date held here; total and progress are optional ints.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forCustomType("created_at", "created_at", null, true, CustomType.ISO8601DATETIME, null),
        ResponseField.forInt("total", "total", null, true, null),
        ResponseField.forInt("progress", "progress", null, true, null)
      )

      /**
       * Throws if __typename or id is missing; created_at, total and progress stay null when
       * absent.
       */
      operator fun invoke(reader: ResponseReader): AsLoanTask = reader.run {
        AsLoanTask(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          created_at = readCustomType<java.util.Date>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
          total = readInt(RESPONSE_FIELDS[3]),
          progress = readInt(RESPONSE_FIELDS[4])
        )
      }
    }
  }
}
