/*
 * Defines a GraphQL query that fetches one document by an optional guid and turns the JSON reply
 * into typed objects. A caller builds LoanDocQuery with a guid Input, and the Apollo runtime uses
 * variables(), queryDocument() and composeRequestBody() to send the request, then
 * responseFieldMapper() to parse the reply. Parsing runs top-down: LoanDocDataMapper calls
 * Data.invoke, which reads the document object and hands its nested reader to Document.invoke.
 * Data and Document each keep a RESPONSE_FIELDS array whose index order must match both their
 * invoke and their marshaller, so those three parts have to change together.
 */
package unnamed

import type.CustomType

/**
 * Equality and hashing depend only on guid, so two queries with equal guid Inputs count as the
 * same operation. The default absent guid sends no variable at all.
 */
class LoanDocQuery(val guid: com.apollographql.apollo.api.Input<kotlin.String?> = com.apollographql.apollo.api.Input.absent()) : ApolloQuery<unnamed.LoanDocQuery.Data, unnamed.LoanDocQuery.Data, com.apollographql.apollo.api.Operation.Variables> {
  @kotlin.jvm.Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    override fun valueMap(): kotlin.collections.Map<kotlin.String, kotlin.Any?> {
      return mutableMapOf<kotlin.String, kotlin.Any?>().apply {
        // An absent guid leaves the key out entirely, while a defined guid is put even when its
        // value is null, so the map tells "not given" apart from "explicitly null".
        if (guid.defined) {
          put("guid", guid.value)
        }
      }
    }

    override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
      // Writes guid as the ID custom type to match the $guid: ID declaration in QUERY_DOCUMENT.
      // The same defined check keeps the marshaller in step with valueMap.
      return com.apollographql.apollo.api.internal.InputFieldMarshaller.invoke { writer ->
        if (guid.defined) {
          writer.writeCustom("guid", CustomType.ID, guid.value)
        }
      }
    }
  }

  override fun operationId(): kotlin.String = "e360012383c52bd3ba23561970b018d5fa648aba112e04e419d24852a3fc0d35"

  override fun queryDocument(): kotlin.String = QUERY_DOCUMENT

  /**
   * The raw and wrapped data types are both Data, so nothing is wrapped, and a null reply passes
   * through as null.
   */
  override fun wrapData(data: unnamed.LoanDocQuery.Data?): unnamed.LoanDocQuery.Data? = data

  override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

  /**
   * A new mapper is built on each call. It has no fields, so this behaves the same as reusing one.
   */
  override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<unnamed.LoanDocQuery.Data> = LoanDocDataMapper()

  override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

  /**
   * The two flags are passed unchanged to Apollo's composer, which uses them to decide what the
   * request body includes.
   */
  override fun composeRequestBody(autoPersistQueries: kotlin.Boolean, withQueryDocument: kotlin.Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun equals(other: kotlin.Any?): kotlin.Boolean {
    if (this === other) {
      return true
    }
    if (other is LoanDocQuery) {
      return this.guid == other.guid
    }
    return false
  }

  override fun hashCode(): kotlin.Int {
    return guid.hashCode()
  }

  override fun toString(): kotlin.String {
    return "LoanDocQuery(guid=$guid)"
  }

  /**
   * Root of the reply. document is null when the response has null for it, which RESPONSE_FIELDS
   * allows by marking the field optional.
   */
  class Data(val document: unnamed.LoanDocQuery.Document?) : com.apollographql.apollo.api.Operation.Data {
    override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      // A null document writes a null object instead of calling a nested marshaller.
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller.invoke { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], document?.marshaller())
      }
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) {
        return true
      }
      if (other is Data) {
        return this.document == other.document
      }
      return false
    }

    override fun hashCode(): kotlin.Int {
      // A null document hashes to 0, consistent with equals, under which two Data with null
      // documents are equal.
      return document?.hashCode() ?: 0
    }

    override fun toString(): kotlin.String {
      return "Data(document=$document)"
    }

    companion object {
      /**
       * readObject gives the lambda a reader scoped to the nested document object. When the field
       * is null it returns null without calling the lambda.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): unnamed.LoanDocQuery.Data {
        return reader.run {
          val document = readObject<unnamed.LoanDocQuery.Document>(RESPONSE_FIELDS[0]) { reader ->
            unnamed.LoanDocQuery.Document(reader)
          }
          unnamed.LoanDocQuery.Data(
              document = document)
        }
      }

      /**
       * The arguments map fills the document field's guid argument from the operation variable
       * named guid. The true flag marks the field nullable.
       */
      val RESPONSE_FIELDS: kotlin.Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forObject("document", "document", mapOf<kotlin.String, Any>("guid" to mapOf<kotlin.String, Any>("kind" to "Variable", "variableName" to "guid")), true, null))
    }
  }

  /**
   * Flat value object for one document. __typename, id and guid are non-null because invoke
   * rejects them if they are missing, and every other field may be null.
   */
  class Document(
    val __typename: kotlin.String,
    val id: kotlin.String,
    val guid: kotlin.String,
    val borrower_completed_at: java.util.Date?,
    val image_url: kotlin.String?,
    val name: kotlin.String?,
    val status: kotlin.String?,
    val notes: kotlin.String?,
    val can_view: kotlin.Boolean?
  ) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // These casts rely on indices 1 to 3 having been built with forCustomType. Reordering
        // RESPONSE_FIELDS would make them throw ClassCastException.
        writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, id)
        writer.writeCustom(RESPONSE_FIELDS[2] as com.apollographql.apollo.api.ResponseField.CustomTypeField, guid)
        writer.writeCustom(RESPONSE_FIELDS[3] as com.apollographql.apollo.api.ResponseField.CustomTypeField, borrower_completed_at)
        writer.writeString(RESPONSE_FIELDS[4], image_url)
        writer.writeString(RESPONSE_FIELDS[5], name)
        writer.writeString(RESPONSE_FIELDS[6], status)
        writer.writeString(RESPONSE_FIELDS[7], notes)
        writer.writeBoolean(RESPONSE_FIELDS[8], can_view)
      }
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) {
        return true
      }
      if (other is Document) {
        return this.__typename == other.__typename &&
            this.id == other.id &&
            this.guid == other.guid &&
            this.borrower_completed_at == other.borrower_completed_at &&
            this.image_url == other.image_url &&
            this.name == other.name &&
            this.status == other.status &&
            this.notes == other.notes &&
            this.can_view == other.can_view
      }
      return false
    }

    override fun hashCode(): kotlin.Int {
      // A 31-multiplier fold in which each null maps to 0. For example, if only can_view changes
      // from null to true, the last step adds Boolean true's hash, 1231, instead of 0 to the same
      // running total.
      var result = __typename.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + guid.hashCode()
      result = 31 * result + (borrower_completed_at?.hashCode() ?: 0)
      result = 31 * result + (image_url?.hashCode() ?: 0)
      result = 31 * result + (name?.hashCode() ?: 0)
      result = 31 * result + (status?.hashCode() ?: 0)
      result = 31 * result + (notes?.hashCode() ?: 0)
      result = 31 * result + (can_view?.hashCode() ?: 0)
      return result
    }

    override fun toString(): kotlin.String {
      return "Document(__typename=$__typename, id=$id, guid=$guid, borrower_completed_at=$borrower_completed_at, image_url=$image_url, name=$name, status=$status, notes=$notes, can_view=$can_view)"
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): unnamed.LoanDocQuery.Document {
        return reader.run {
          // The !! turns a missing or null __typename, id or guid into a NullPointerException, so
          // parsing fails instead of building a Document with nulls.
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val id = readCustomType<kotlin.String>(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!
          val guid = readCustomType<kotlin.String>(RESPONSE_FIELDS[2] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!
          // Conversion to Date goes through whatever scalar adapter is registered for
          // CustomType.ISO8601DATETIME. A null value stays null.
          val borrower_completed_at = readCustomType<java.util.Date>(RESPONSE_FIELDS[3] as com.apollographql.apollo.api.ResponseField.CustomTypeField)
          val image_url = readString(RESPONSE_FIELDS[4])
          val name = readString(RESPONSE_FIELDS[5])
          val status = readString(RESPONSE_FIELDS[6])
          val notes = readString(RESPONSE_FIELDS[7])
          val can_view = readBoolean(RESPONSE_FIELDS[8])
          unnamed.LoanDocQuery.Document(
              __typename = __typename,
              id = id,
              guid = guid,
              borrower_completed_at = borrower_completed_at,
              image_url = image_url,
              name = name,
              status = status,
              notes = notes,
              can_view = can_view)
        }
      }

      /**
       * This order fixes the indices used by invoke and marshaller: 0 __typename, 1 id, 2 guid, 3
       * borrower_completed_at, 4 to 7 the four strings, and 8 can_view. The boolean in each entry
       * is its optional flag.
       */
      val RESPONSE_FIELDS: kotlin.Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forCustomType("borrower_completed_at", "borrower_completed_at", null, true, CustomType.ISO8601DATETIME, null), com.apollographql.apollo.api.ResponseField.forString("image_url", "image_url", null, true, null), com.apollographql.apollo.api.ResponseField.forString("name", "name", null, true, null), com.apollographql.apollo.api.ResponseField.forString("status", "status", null, true, null), com.apollographql.apollo.api.ResponseField.forString("notes", "notes", null, true, null), com.apollographql.apollo.api.ResponseField.forBoolean("can_view", "can_view", null, true, null))
    }
  }

  companion object {
    /**
     * Minified once, when the companion initializes. The declared $guid: ID has no "!", which
     * matches guid being an optional Input.
     */
    val QUERY_DOCUMENT: kotlin.String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("query loanDoc(\$guid: ID) {\n  document(guid: \$guid) {\n    __typename\n    id\n    guid\n    borrower_completed_at\n    image_url\n    name\n    status\n    notes\n    can_view\n  }\n}")

    /**
     * Returned by name(). It matches the operation name inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): kotlin.String = "loanDoc"
    }
  }
}
