/*
 * Maps a push message record, with its optional sender kept in FromUser, between an Apollo
 * response and typed objects. The companion `invoke(reader)` reads nine fields by index from
 * `$fields` and delegates the sender object to FromUser's own `invoke`. `marshaller()` writes the
 * fields back in the same order and writes a null sender as a null object. Response names are
 * snake_case, such as `created_at`, while the properties are camelCase, and the `$fields` entries
 * hold that mapping. The id and the creation time are custom scalars, read as String and Date
 * respectively.
 */
package app.contact

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date
import type.CustomType

class PushMessageRecordDetails(
  val typename: String,
  val id: String,
  val effectiveTitle: String,
  val message: String,
  val actionType: String?,
  val detail: String?,
  val markedAsRead: Boolean,
  val createdAt: Date,
  val fromUser: FromUser?
) {
  /**
   * Each line's index and write method must match the array entry; indices 1 and 7 are cast to
   * CustomTypeField because they were declared with forCustomType.
   */
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(`$fields`[0], this@PushMessageRecordDetails.typename)
      writer.writeCustom(`$fields`[1] as ResponseField.CustomTypeField, this@PushMessageRecordDetails.id)
      writer.writeString(`$fields`[2], this@PushMessageRecordDetails.effectiveTitle)
      writer.writeString(`$fields`[3], this@PushMessageRecordDetails.message)
      writer.writeString(`$fields`[4], this@PushMessageRecordDetails.actionType)
      writer.writeString(`$fields`[5], this@PushMessageRecordDetails.detail)
      writer.writeBoolean(`$fields`[6], this@PushMessageRecordDetails.markedAsRead)
      writer.writeCustom(`$fields`[7] as ResponseField.CustomTypeField, this@PushMessageRecordDetails.createdAt)
      // When fromUser is null, the safe call passes null instead of a nested marshaller, which
      // matches the nullable from_user declaration.
      writer.writeObject(`$fields`[8], this@PushMessageRecordDetails.fromUser?.marshaller())
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PushMessageRecordDetails) return false
    return typename == other.typename &&
        id == other.id &&
        effectiveTitle == other.effectiveTitle &&
        message == other.message &&
        actionType == other.actionType &&
        detail == other.detail &&
        markedAsRead == other.markedAsRead &&
        createdAt == other.createdAt &&
        fromUser == other.fromUser
  }

  /**
   * An absent nullable field adds 0 and markedAsRead adds 1 or 0, covering the same nine values
   * that equals compares.
   */
  override fun hashCode(): Int {
    var result = typename.hashCode()
    result = 31 * result + id.hashCode()
    result = 31 * result + effectiveTitle.hashCode()
    result = 31 * result + message.hashCode()
    result = 31 * result + (actionType?.hashCode() ?: 0)
    result = 31 * result + (detail?.hashCode() ?: 0)
    result = 31 * result + (if (markedAsRead) 1 else 0)
    result = 31 * result + createdAt.hashCode()
    result = 31 * result + (fromUser?.hashCode() ?: 0)
    return result
  }

  /**
   * The labels use the response's snake_case names rather than the property names.
   */
  override fun toString(): String =
      "PushMessageRecordDetails(__typename=$typename, id=$id, effective_title=$effectiveTitle, message=$message, action_type=$actionType, detail=$detail, marked_as_read=$markedAsRead, created_at=$createdAt, from_user=$fromUser)"

  /**
   * Only the sender's type name is required; name and email may each be absent.
   */
  class FromUser(
    val typename: String,
    val name: String?,
    val email: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(`$fields`[0], this@FromUser.typename)
        writer.writeString(`$fields`[1], this@FromUser.name)
        writer.writeString(`$fields`[2], this@FromUser.email)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is FromUser) return false
      return typename == other.typename && name == other.name && email == other.email
    }

    /**
     * For a sender whose name and email are both null, the result is typename.hashCode() times
     * 961, since each of the two steps multiplies by 31 and adds 0.
     */
    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = 31 * result + (name?.hashCode() ?: 0)
      result = 31 * result + (email?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "From_user(__typename=$typename, name=$name, email=$email)"

    /**
     * This companion is separate from the outer one, and FromUser's marshaller and invoke use only
     * these three entries.
     */
    companion object {
      // Response fields in the order they are read and written
      private val `$fields`: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false,
          null), ResponseField.forString("name", "name", null, true, null), ResponseField.forString("email", "email", null, true, null))

      operator fun invoke(reader: ResponseReader): FromUser {
        val __typename = reader.readString(`$fields`[0])!!
        val name = reader.readString(`$fields`[1])
        val email = reader.readString(`$fields`[2])
        return FromUser(__typename, name, email)
      }
    }
  }

  companion object {
    // Response fields in the order they are read and written
    private val `$fields`: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false,
        null), ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null), ResponseField.forString("effective_title",
        "effective_title", null, false, null), ResponseField.forString("message", "message", null, false,
        null), ResponseField.forString("action_type", "action_type", null, true, null), ResponseField.forString("detail", "detail",
        null, true, null), ResponseField.forBoolean("marked_as_read", "marked_as_read", null, false, null),
        ResponseField.forCustomType("created_at", "created_at", null, false, CustomType.ISO8601DATETIME, null),
        ResponseField.forObject("from_user", "from_user", null, true, null))

    /**
     * Required fields are unwrapped with `!!`, so a null from the reader for the type name, id,
     * title, message, read flag or creation time throws NullPointerException, while action_type,
     * detail and from_user may stay null.
     */
    operator fun invoke(reader: ResponseReader): PushMessageRecordDetails {
      val __typename = reader.readString(`$fields`[0])!!
      val id = reader.readCustomType<String>(`$fields`[1] as ResponseField.CustomTypeField)!!
      val effectiveTitle = reader.readString(`$fields`[2])!!
      val message = reader.readString(`$fields`[3])!!
      val actionType = reader.readString(`$fields`[4])
      val detail = reader.readString(`$fields`[5])
      val markedAsRead = reader.readBoolean(`$fields`[6])!!
      // Read with Date as the type argument, matching the Date-typed createdAt property.
      val createdAt = reader.readCustomType<Date>(`$fields`[7] as ResponseField.CustomTypeField)!!
      val fromUser = reader.readObject<FromUser>(`$fields`[8]) { reader ->
        FromUser(reader)
      }
      // Named arguments tie each value to its property, so reordering the constructor's parameters
      // cannot silently swap values.
      return PushMessageRecordDetails(
      typename = __typename, id = id, effectiveTitle = effectiveTitle, message = message,
          actionType = actionType, detail = detail, markedAsRead = markedAsRead, createdAt =
          createdAt, fromUser = fromUser)
    }
  }
}
