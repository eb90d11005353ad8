/*
 * Turns one GraphQL response object into an immutable LoanDocFolderFragment and writes it back
 * out. The companion invoke reads __typename, then builds a nested Folder from that same object
 * only when the type name is LoanDocFolder. For any other type, folder is null. marshaller
 * reverses the read: it writes __typename, then the folder's own fields into the same writer.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanDocFolderFragment(
  val __typename: String,
  val folder: Folder?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanDocFolderFragment.__typename)
    // Folder's marshaller writes into this writer rather than under a child key, because invoke
    // read the folder fields from this object itself.
    writer.writeFragment(this@LoanDocFolderFragment.folder?.marshaller())
  }

  companion object {
    /**
     * Both entries use the response key __typename, and the second is the conditional fragment
     * marker. Index 1 must stay the forFragment entry that invoke passes to readFragment.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDocFolder"))))
    )

    operator fun invoke(reader: ResponseReader): LoanDocFolderFragment = reader.run {
      LoanDocFolderFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        folder = readFragment<Folder>(RESPONSE_FIELDS[1]) { reader -> Folder(reader) }
      )
    }
  }

  data class Folder(
    val __typename: String,
    val folderGuid: String?,
    val folderName: String?,
    val folderStatus: String?,
    val statusMessage: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Folder.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Folder.folderGuid)
      writer.writeString(RESPONSE_FIELDS[2], this@Folder.folderName)
      writer.writeString(RESPONSE_FIELDS[3], this@Folder.folderStatus)
      writer.writeString(RESPONSE_FIELDS[4], this@Folder.statusMessage)
    }

    companion object {
      /**
       * Index i here is used by both the i-th write in marshaller and the i-th read in invoke, so
       * reordering one without the others uses the wrong key. statusMessage comes from the
       * snake_case key status_message.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("folderGuid", "folderGuid", null, true, null),
        ResponseField.forString("folderName", "folderName", null, true, null),
        ResponseField.forString("folderStatus", "folderStatus", null, true, null),
        ResponseField.forString("status_message", "status_message", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Folder = reader.run {
        Folder(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          folderGuid = readString(RESPONSE_FIELDS[1]),
          folderName = readString(RESPONSE_FIELDS[2]),
          folderStatus = readString(RESPONSE_FIELDS[3]),
          statusMessage = readString(RESPONSE_FIELDS[4])
        )
      }
    }
  }
}
