/*
 * Defines the appraisalPagedEvents GraphQL query, which fetches appraisal_events for one loan guid
 * starting after a cursor string and reads the result through the shared AppraisalFields
 * selection. Both variables are required, so variables() always sends loanGuid as an ID and after
 * as a String. Responses flow from responseFieldMapper into Data and then into AppraisalEvents,
 * which reads its __typename and hands the same reader to AppraisalFields. Writing reverses that
 * path through marshaller and AppraisalFields.marshal.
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
import fragment.AppraisalFields
import type.CustomType
import unnamed.ApolloQuery

/**
 * Both values are constructor properties and so take part in equals. Two queries for the same loan
 * and cursor compare equal, while the private variables object does not take part.
 */
data class AppraisalPagedEventsQuery(
  val loanGuid: String,
  val after: String
) : ApolloQuery<AppraisalPagedEventsQuery.Data, AppraisalPagedEventsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Unlike an optional Input, both keys are always present, for example {loanGuid=L1, after=c2}.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["loanGuid"] = this@AppraisalPagedEventsQuery.loanGuid
      this["after"] = this@AppraisalPagedEventsQuery.after
    }

    // loanGuid goes through the CustomType.ID adapter to match its ID! declaration, while after is
    // written as a plain String to match String!.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, this@AppraisalPagedEventsQuery.loanGuid)
      writer.writeString("after", this@AppraisalPagedEventsQuery.after)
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
    val appraisalEvents: AppraisalEvents?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.appraisalEvents?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("appraisal_events", "appraisal_events", null, true, null)
      )

      /**
       * appraisal_events is declared nullable, so a null field gives Data with appraisalEvents
       * null instead of failing.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          appraisalEvents = readObject<AppraisalEvents>(RESPONSE_FIELDS[0]) { reader -> AppraisalEvents(reader) }
        )
      }
    }
  }

  /** The appraisal with the page of history events after the cursor. */
  data class AppraisalEvents(
    val __typename: String,
    val appraisal: AppraisalFields
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AppraisalEvents.__typename)
      // AppraisalFields writes its fields into the same writer rather than a nested object,
      // mirroring invoke, which builds it from the same reader.
      this@AppraisalEvents.appraisal.marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * __typename is required; if it is missing, the !! throws a NullPointerException before
       * AppraisalFields is read.
       */
      operator fun invoke(reader: ResponseReader): AppraisalEvents = reader.run {
        AppraisalEvents(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          appraisal = AppraisalFields(reader)
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "b588095e44545281cdf24408a09f95502f9a14ad4dc90b58ea650328afb0f995"

    /**
     * SELECTION is spliced directly between __typename and the closing brace, so its fields are
     * requested at the same level as __typename. The neighbouring strings end and begin with
     * whitespace, which the minifier collapses.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query appraisalPagedEvents(\$loanGuid: ID!, \$after: String!) {\n" +
        "  appraisal_events(loan_guid: \$loanGuid, after: \$after) {\n" +
        "    __typename\n" +
        AppraisalFields.SELECTION +
        "  }\n" +
        "}"
    )

    /**
     * This name must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "appraisalPagedEvents"
    }
  }
}
