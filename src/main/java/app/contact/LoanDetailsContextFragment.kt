/*
 * Converts a fragment holding a loan details context between an Apollo response and typed Kotlin
 * objects. Reading starts in the outer companion's `invoke(reader)`, which reads the type name and
 * hands a nested reader to LoanDetailsContext's own `invoke`. Writing goes the other way through
 * `marshaller()`, where the outer writer embeds the nested marshaller as an object field. Each
 * class keeps its own private `$fields` array, and every read and write picks an entry by index,
 * so array order, index use and field kinds must stay in step.
 */
package app.contact

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

class LoanDetailsContextFragment(
  val typename: String,
  val loanDetailsContext: LoanDetailsContext
) {
  /**
   * Returns a writer to run later rather than writing at once; the nested context's marshaller is
   * built here and written as the object at index 1.
   */
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(`$fields`[0], this@LoanDetailsContextFragment.typename)
      writer.writeObject(`$fields`[1], this@LoanDetailsContextFragment.loanDetailsContext.marshaller())
    }
  }

  /**
   * Equality is by value over both properties, so two fragments read from identical responses
   * compare equal even though they are separate instances.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LoanDetailsContextFragment) return false
    return typename == other.typename && loanDetailsContext == other.loanDetailsContext
  }

  /**
   * Folds the same properties that equals compares with the 31 multiplier, so equal fragments
   * always get equal hashes.
   */
  override fun hashCode(): Int {
    var result = typename.hashCode()
    result = 31 * result + loanDetailsContext.hashCode()
    return result
  }

  override fun toString(): String =
      "LoanDetailsContextFragment(__typename=$typename, loanDetailsContext=$loanDetailsContext)"

  /**
   * The four ID values are nullable, while the type name and the upload flag are always present.
   */
  class LoanDetailsContext(
    val typename: String,
    val appUserGuid: String?,
    val loanGuid: String?,
    val loanAppGuid: String?,
    val loanDocFolderGuid: String?,
    val canUploadDocs: Boolean
  ) {
    /**
     * Inside this class `$fields` resolves to its own companion's array, not the outer one, so
     * indices 0 to 5 refer to the six entries declared below.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(`$fields`[0], this@LoanDetailsContext.typename)
        // The cast succeeds only because entries 1 to 4 were built with forCustomType; building
        // one with another factory would throw ClassCastException here and in invoke.
        writer.writeCustom(`$fields`[1] as ResponseField.CustomTypeField, this@LoanDetailsContext.appUserGuid)
        writer.writeCustom(`$fields`[2] as ResponseField.CustomTypeField, this@LoanDetailsContext.loanGuid)
        writer.writeCustom(`$fields`[3] as ResponseField.CustomTypeField, this@LoanDetailsContext.loanAppGuid)
        writer.writeCustom(`$fields`[4] as ResponseField.CustomTypeField, this@LoanDetailsContext.loanDocFolderGuid)
        writer.writeBoolean(`$fields`[5], this@LoanDetailsContext.canUploadDocs)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LoanDetailsContext) return false
      return typename == other.typename &&
          appUserGuid == other.appUserGuid &&
          loanGuid == other.loanGuid &&
          loanAppGuid == other.loanAppGuid &&
          loanDocFolderGuid == other.loanDocFolderGuid &&
          canUploadDocs == other.canUploadDocs
    }

    /**
     * A null ID adds 0 and the flag adds 1 or 0; for example, with all four IDs null and
     * canUploadDocs true, the result is typename.hashCode() times 31 to the fifth, plus 1.
     */
    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = 31 * result + (appUserGuid?.hashCode() ?: 0)
      result = 31 * result + (loanGuid?.hashCode() ?: 0)
      result = 31 * result + (loanAppGuid?.hashCode() ?: 0)
      result = 31 * result + (loanDocFolderGuid?.hashCode() ?: 0)
      result = 31 * result + (if (canUploadDocs) 1 else 0)
      return result
    }

    override fun toString(): String =
        "LoanDetailsContext(__typename=$typename, appUserGuid=$appUserGuid, loanGuid=$loanGuid, loanAppGuid=$loanAppGuid, loanDocFolderGuid=$loanDocFolderGuid, canUploadDocs=$canUploadDocs)"

    companion object {
      // Response fields in the order they are read and written
      private val `$fields`: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false,
          null), ResponseField.forCustomType("appUserGuid", "appUserGuid", null, true, CustomType.ID, null),
          ResponseField.forCustomType("loanGuid", "loanGuid", null, true, CustomType.ID, null), ResponseField.forCustomType("loanAppGuid",
          "loanAppGuid", null, true, CustomType.ID, null), ResponseField.forCustomType("loanDocFolderGuid",
          "loanDocFolderGuid", null, true, CustomType.ID, null), ResponseField.forBoolean("canUploadDocs",
          "canUploadDocs", null, false, null))

      /**
       * Reads in array order; null IDs are kept, while `!!` on the type name and flag throws
       * NullPointerException if the reader yields null for them.
       */
      operator fun invoke(reader: ResponseReader): LoanDetailsContext {
        val __typename = reader.readString(`$fields`[0])!!
        val appUserGuid = reader.readCustomType<String>(`$fields`[1] as ResponseField.CustomTypeField)
        val loanGuid = reader.readCustomType<String>(`$fields`[2] as ResponseField.CustomTypeField)
        val loanAppGuid = reader.readCustomType<String>(`$fields`[3] as ResponseField.CustomTypeField)
        val loanDocFolderGuid = reader.readCustomType<String>(`$fields`[4] as ResponseField.CustomTypeField)
        val canUploadDocs = reader.readBoolean(`$fields`[5])!!
        return LoanDetailsContext(__typename, appUserGuid, loanGuid, loanAppGuid,
            loanDocFolderGuid, canUploadDocs)
      }
    }
  }

  companion object {
    // Response fields in the order they are read and written
    private val `$fields`: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false,
        null), ResponseField.forObject("loanDetailsContext", "loanDetailsContext", null, false, null))

    operator fun invoke(reader: ResponseReader): LoanDetailsContextFragment {
      val __typename = reader.readString(`$fields`[0])!!
      // The lambda receives a reader scoped to the nested object, and the trailing `!!` makes a
      // null context fail with NullPointerException instead of building a fragment without one.
      val loanDetailsContext = reader.readObject<LoanDetailsContext>(`$fields`[1]) { reader ->
        LoanDetailsContext(reader)
      }!!
      return LoanDetailsContextFragment(__typename, loanDetailsContext)
    }
  }
}
