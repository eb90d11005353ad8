/*
 * Sends the createProspect mutation, which takes a required loanOfficerId and optional name,
 * contact, flag and note arguments, and reads the reply into Data. In Data, createProspect carries
 * only a list of error strings. Each optional argument is an Input: an absent one is left out of
 * both valueMap and the marshalled variables, while a defined one is sent even when its value is
 * null. OperationRequestBodyComposer builds the request body from this object, and
 * responseFieldMapper turns the reply into Data and CreateProspect.
 */
package graphql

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
import unnamed.ApolloMutation

/**
 * loanOfficerId has no default and no Input wrapper, which matches ID! in QUERY_DOCUMENT. Every
 * other argument defaults to absent.
 */
data class CreateProspectMutation(
  val firstName: Input<String> = Input.absent(),
  val lastName: Input<String> = Input.absent(),
  val email: Input<String> = Input.absent(),
  val phone: Input<String> = Input.absent(),
  val sentText: Input<Boolean> = Input.absent(),
  val sentEmail: Input<Boolean> = Input.absent(),
  val loanOfficerId: String,
  val note: Input<String> = Input.absent()
) : ApolloMutation<CreateProspectMutation.Data, CreateProspectMutation.Data, Operation.Variables> {
  /**
   * This is not a constructor parameter, so it plays no part in equals, hashCode or copy. A copy
   * builds its own variables from the copied fields.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Keys must match the variable names in QUERY_DOCUMENT. For example, with only email defined,
    // the map holds exactly two keys, email and loanOfficerId.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@CreateProspectMutation.firstName.defined) this["firstName"] = this@CreateProspectMutation.firstName.value
      if (this@CreateProspectMutation.lastName.defined) this["lastName"] = this@CreateProspectMutation.lastName.value
      if (this@CreateProspectMutation.email.defined) this["email"] = this@CreateProspectMutation.email.value
      if (this@CreateProspectMutation.phone.defined) this["phone"] = this@CreateProspectMutation.phone.value
      if (this@CreateProspectMutation.sentText.defined) this["sentText"] = this@CreateProspectMutation.sentText.value
      if (this@CreateProspectMutation.sentEmail.defined) this["sentEmail"] = this@CreateProspectMutation.sentEmail.value
      // There is no defined check here because the argument is required, so this key is always
      // present.
      this["loanOfficerId"] = this@CreateProspectMutation.loanOfficerId
      if (this@CreateProspectMutation.note.defined) this["note"] = this@CreateProspectMutation.note.value
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@CreateProspectMutation.firstName.defined) {
        writer.writeString("firstName", this@CreateProspectMutation.firstName.value)
      }
      if (this@CreateProspectMutation.lastName.defined) {
        writer.writeString("lastName", this@CreateProspectMutation.lastName.value)
      }
      if (this@CreateProspectMutation.email.defined) {
        writer.writeString("email", this@CreateProspectMutation.email.value)
      }
      if (this@CreateProspectMutation.phone.defined) {
        writer.writeString("phone", this@CreateProspectMutation.phone.value)
      }
      if (this@CreateProspectMutation.sentText.defined) {
        writer.writeBoolean("sentText", this@CreateProspectMutation.sentText.value)
      }
      if (this@CreateProspectMutation.sentEmail.defined) {
        writer.writeBoolean("sentEmail", this@CreateProspectMutation.sentEmail.value)
      }
      // Written as the ID scalar through writeCustom, whereas valueMap holds the raw string.
      writer.writeCustom("loanOfficerId", CustomType.ID, this@CreateProspectMutation.loanOfficerId)
      if (this@CreateProspectMutation.note.defined) {
        writer.writeString("note", this@CreateProspectMutation.note.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The wrapped type is Data itself, so the value passes through unchanged, including null.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Hands each response reader to Data.invoke, which reads the createProspect object.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Delegates all composition and passes the two flags on unchanged.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val createProspect: CreateProspect?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.createProspect?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("createProspect", "createProspect", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          createProspect = readObject<CreateProspect>(RESPONSE_FIELDS[0]) { reader -> CreateProspect(reader) }
        )
      }
    }
  }

  /**
   * The errors list may be null and so may each item in it. Unlike the report accessors elsewhere,
   * nothing here filters the nulls out.
   */
  data class CreateProspect(
    val __typename: String,
    val errors: List<String?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CreateProspect.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@CreateProspect.errors) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeString(it) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("errors", "errors", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): CreateProspect = reader.run {
        CreateProspect(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          errors = readList<String>(RESPONSE_FIELDS[1]) { reader -> reader.readString() }
        )
      }
    }
  }

  companion object {
    /**
     * This is a fixed value returned by operationId(). It is not derived from QUERY_DOCUMENT here,
     * so editing the document does not change it.
     */
    val OPERATION_ID: String = "8e7dae6f8fa387797366de1eb2e8a9529faed4db6e772a527b49c406d648196d"

    /**
     * The \$ escapes stop Kotlin from reading the variable names as string templates. The minifier
     * condenses the layout before the text is used.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation createProspect(\$firstName: String, \$lastName: String, \$email: String, \$phone: String, \$sentText: Boolean, \$sentEmail: Boolean, \$loanOfficerId: ID!, \$note: String) {\n" +
        "  createProspect(firstName: \$firstName, lastName: \$lastName, email: \$email, phone: \$phone, sentText: \$sentText, sentEmail: \$sentEmail, loanOfficerId: \$loanOfficerId, note: \$note) {\n" +
        "    __typename\n" +
        "    errors\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "createProspect"
    }
  }
}
