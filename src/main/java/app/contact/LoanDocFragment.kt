/*
 * Turns a GraphQL response object into a LoanDocFragment and back. invoke reads __typename and,
 * only when it is LoanDoc, reads a Doc from that same object; otherwise doc is null. Doc holds the
 * document's status, names, notes, guid and view flag. All of these are nullable except Doc's own
 * __typename, and its marshaller writes them back in the same key order they were read.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanDocFragment(
  val __typename: String,
  val doc: Doc?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanDocFragment.__typename)
    // Doc's fields are written inline into this writer, matching how invoke read them from this
    // object rather than from a child key.
    writer.writeFragment(this@LoanDocFragment.doc?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDoc"))))
    )

    operator fun invoke(reader: ResponseReader): LoanDocFragment = reader.run {
      LoanDocFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        doc = readFragment<Doc>(RESPONSE_FIELDS[1]) { reader -> Doc(reader) }
      )
    }
  }

  data class Doc(
    val __typename: String,
    val status: String?,
    val title: String?,
    val docType: String?,
    val notes: String?,
    val guid: String?,
    val name: String?,
    val canView: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Doc.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Doc.status)
      writer.writeString(RESPONSE_FIELDS[2], this@Doc.title)
      writer.writeString(RESPONSE_FIELDS[3], this@Doc.docType)
      writer.writeString(RESPONSE_FIELDS[4], this@Doc.notes)
      writer.writeString(RESPONSE_FIELDS[5], this@Doc.guid)
      writer.writeString(RESPONSE_FIELDS[6], this@Doc.name)
      writer.writeBoolean(RESPONSE_FIELDS[7], this@Doc.canView)
    }

    companion object {
      /**
       * Index i here is used by both the i-th write in marshaller and the i-th read in invoke, so
       * entries must move together. guid comes from loanDocGuid and canView from can_view.
       * can_view is the only Boolean entry, read with readBoolean and written with writeBoolean.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("status", "status", null, true, null),
        ResponseField.forString("loanDocName", "loanDocName", null, true, null),
        ResponseField.forString("image_url", "image_url", null, true, null),
        ResponseField.forString("notes", "notes", null, true, null),
        ResponseField.forString("loanDocGuid", "loanDocGuid", null, true, null),
        ResponseField.forString("loanDocName", "loanDocName", null, true, null),
        ResponseField.forBoolean("can_view", "can_view", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Doc = reader.run {
        Doc(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          status = readString(RESPONSE_FIELDS[1]),
          title = readString(RESPONSE_FIELDS[2]),
          docType = readString(RESPONSE_FIELDS[3]),
          notes = readString(RESPONSE_FIELDS[4]),
          guid = readString(RESPONSE_FIELDS[5]),
          name = readString(RESPONSE_FIELDS[6]),
          canView = readBoolean(RESPONSE_FIELDS[7])
        )
      }
    }
  }
}
