/*
 * Models a loan document folder together with its nested documents. invoke reads the folder's
 * scalars from a ResponseReader, then reads loan_docs as a list, turning each element into a Doc
 * through Doc's own invoke. marshaller reverses this, writing the scalars and then one object per
 * Doc through Doc.marshaller. The folder and Doc each keep a separate private RESPONSE_FIELDS
 * array, and each class's read and write code indexes only its own array.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanDocFolderFragment(
  val __typename: String,
  val guid: String,
  val name: String?,
  val status: String?,
  val statusMessage: String?,
  val borrowerCompleteCount: Int?,
  val borrowerMarkedCompletedAt: java.util.Date?,
  val loanDocs: List<Doc?>?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanDocFolderFragment.__typename)
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@LoanDocFolderFragment.guid)
    writer.writeString(RESPONSE_FIELDS[2], this@LoanDocFolderFragment.name)
    writer.writeString(RESPONSE_FIELDS[3], this@LoanDocFolderFragment.status)
    writer.writeString(RESPONSE_FIELDS[4], this@LoanDocFolderFragment.statusMessage)
    writer.writeInt(RESPONSE_FIELDS[5], this@LoanDocFolderFragment.borrowerCompleteCount)
    writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, this@LoanDocFolderFragment.borrowerMarkedCompletedAt)
    // A null loanDocs is passed straight to writeList. For a non-null list, each element is
    // written in order, and a null element is written as a null object because it?.marshaller()
    // yields null.
    writer.writeList(RESPONSE_FIELDS[7], this@LoanDocFolderFragment.loanDocs) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
  }

  companion object {
    /**
     * Index 7 is a forList entry with no element type information; how each element is read is
     * decided by the lambda passed to readList in invoke.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
      ResponseField.forString("name", "name", null, true, null),
      ResponseField.forString("status", "status", null, true, null),
      ResponseField.forString("status_message", "status_message", null, true, null),
      ResponseField.forInt("borrower_complete_count", "borrower_complete_count", null, true, null),
      ResponseField.forCustomType("borrower_marked_completed_at", "borrower_marked_completed_at", null, true, CustomType.ISO8601DATETIME, null),
      ResponseField.forList("loan_docs", "loan_docs", null, true, null)
    )

    val FRAGMENT_DEFINITION: String =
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

    /**
     * guid is read as an ID custom scalar and forced non-null like __typename; all other folder
     * fields are optional and become null when missing.
     */
    operator fun invoke(reader: ResponseReader): LoanDocFolderFragment = reader.run {
      // readList hands a per-item reader to the lambda, which opens each item as an object and
      // builds a Doc from it, so a three-item loan_docs array gives a three-item List<Doc?>.
      LoanDocFolderFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
        name = readString(RESPONSE_FIELDS[2]),
        status = readString(RESPONSE_FIELDS[3]),
        statusMessage = readString(RESPONSE_FIELDS[4]),
        borrowerCompleteCount = readInt(RESPONSE_FIELDS[5]),
        borrowerMarkedCompletedAt = readCustomType<java.util.Date>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField),
        loanDocs = readList<Doc>(RESPONSE_FIELDS[7]) { reader -> reader.readObject<Doc> { reader -> Doc(reader) } }
      )
    }
  }

  /**
   * One entry of loan_docs. Some property names differ from their response keys: date comes from
   * borrower_completed_at, and statusString comes from status. imageUrl defaults to null only for
   * direct construction; invoke always passes the value read at index 9.
   */
  data class Doc(
    val __typename: String,
    val id: String,
    val guid: String,
    val date: java.util.Date?,
    val title: String?,
    val name: String?,
    val statusString: String?,
    val notes: String?,
    val canView: Boolean?,
    val imageUrl: String? = null
  ) {
    /**
     * Writes Doc's ten fields in RESPONSE_FIELDS order; indices 1 to 3 are custom scalars and must
     * be cast to CustomTypeField to be written.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Doc.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Doc.id)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@Doc.guid)
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@Doc.date)
      writer.writeString(RESPONSE_FIELDS[4], this@Doc.title)
      writer.writeString(RESPONSE_FIELDS[5], this@Doc.name)
      writer.writeString(RESPONSE_FIELDS[6], this@Doc.statusString)
      writer.writeString(RESPONSE_FIELDS[7], this@Doc.notes)
      writer.writeBoolean(RESPONSE_FIELDS[8], this@Doc.canView)
      writer.writeString(RESPONSE_FIELDS[9], this@Doc.imageUrl)
    }

    companion object {
      /**
       * Besides __typename, id and guid are the only non-optional entries, both typed as
       * CustomType.ID; borrower_completed_at is an ISO8601DATETIME custom scalar.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
        ResponseField.forCustomType("borrower_completed_at", "borrower_completed_at", null, true, CustomType.ISO8601DATETIME, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("status", "status", null, true, null),
        ResponseField.forString("notes", "notes", null, true, null),
        ResponseField.forBoolean("can_view", "can_view", null, true, null),
        ResponseField.forString("image_url", "image_url", null, true, null)
      )

      /**
       * Throws through !! when __typename, id or guid is absent; the remaining seven fields
       * tolerate null.
       */
      operator fun invoke(reader: ResponseReader): Doc = reader.run {
        Doc(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
          date = readCustomType<java.util.Date>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
          title = readString(RESPONSE_FIELDS[4]),
          name = readString(RESPONSE_FIELDS[5]),
          statusString = readString(RESPONSE_FIELDS[6]),
          notes = readString(RESPONSE_FIELDS[7]),
          canView = readBoolean(RESPONSE_FIELDS[8]),
          imageUrl = readString(RESPONSE_FIELDS[9])
        )
      }
    }
  }
}
