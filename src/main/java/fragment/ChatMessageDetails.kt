/*
 * Reads one chat message, with its sender's name and its attachments, from an Apollo response into
 * data classes, and writes it back. FRAGMENT_DEFINITION is the GraphQL text sent with queries;
 * each class's RESPONSE_FIELDS lists the keys it expects, its invoke reads them by index, and its
 * marshaller writes them back by the same indices. User and Attachment are read and written by
 * their own companions, called from the message's reader and marshaller, so the nesting of the
 * data classes follows the nesting of the query.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

/**
 * A chat message; __typename and guid are asserted on read, and every other property is null when
 * the response leaves it out.
 */
data class ChatMessageDetails(
  val __typename: String,
  val guid: String,
  val message: String?,
  val createdAt: java.util.Date?,
  val fromMe: Boolean?,
  val user: User?,
  val attachments: List<Attachment?>?,
  val isSystemMessage: Boolean?,
  val isUnread: Boolean?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@ChatMessageDetails.__typename)
    // guid and createdAt go through writeCustom, with the cast to CustomTypeField, because
    // RESPONSE_FIELDS builds them with forCustomType as CustomType.ID and
    // CustomType.ISO8601DATETIME.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@ChatMessageDetails.guid)
    writer.writeString(RESPONSE_FIELDS[2], this@ChatMessageDetails.message)
    writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@ChatMessageDetails.createdAt)
    writer.writeBoolean(RESPONSE_FIELDS[4], this@ChatMessageDetails.fromMe)
    // The sender is written as a nested object by User.marshaller; a null user writes a null
    // object.
    writer.writeObject(RESPONSE_FIELDS[5], this@ChatMessageDetails.user?.marshaller())
    // Each attachment is written as a nested object by its own marshaller; a null list stays null
    // and a null entry passes null to writeObject.
    writer.writeList(RESPONSE_FIELDS[6], this@ChatMessageDetails.attachments) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
    writer.writeBoolean(RESPONSE_FIELDS[7], this@ChatMessageDetails.isSystemMessage)
    writer.writeBoolean(RESPONSE_FIELDS[8], this@ChatMessageDetails.isUnread)
  }

  companion object {
    /**
     * The position of each entry fixes the index used by marshaller and invoke. The first name is
     * the key in the response and the second the schema field, so attachments is the alias for
     * channelMessageAttachments given in FRAGMENT_DEFINITION; changing one side alone leaves the
     * reader looking for a key the response does not have.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
      ResponseField.forString("message", "message", null, true, null),
      ResponseField.forCustomType("createdAt", "createdAt", null, true, CustomType.ISO8601DATETIME, null),
      ResponseField.forBoolean("fromMe", "fromMe", null, true, null),
      ResponseField.forObject("user", "user", null, true, null),
      ResponseField.forList("attachments", "channelMessageAttachments", null, true, null),
      ResponseField.forBoolean("isSystemMessage", "isSystemMessage", null, true, null),
      ResponseField.forBoolean("isUnread", "isUnread", null, true, null)
    )

    /**
     * The user block asks for fullName under the alias name and the attachment list under the
     * alias attachments, matching the response names in the field arrays of this class and of
     * User.
     */
    val FRAGMENT_DEFINITION: String = 
            "fragment ChatMessageDetails on ChannelMessage {\n" +
            "  __typename\n" +
            "  guid\n" +
            "  message\n" +
            "  createdAt\n" +
            "  fromMe\n" +
            "  user {\n" +
            "    __typename\n" +
            "    name: fullName\n" +
            "  }\n" +
            "  attachments: channelMessageAttachments {\n" +
            "    __typename\n" +
            "    attachmentType\n" +
            "    imageThumbnailUrl\n" +
            "    fileUrl\n" +
            "    fileType\n" +
            "    displayText\n" +
            "    objectType\n" +
            "    objectGuid\n" +
            "  }\n" +
            "  isSystemMessage\n" +
            "  isUnread\n" +
            "}"

    /**
     * Reads by index from the reader of the message object; a missing __typename or guid throws at
     * !!, while absent optional keys become null. The user object and each attachment object are
     * passed to the User and Attachment readers.
     */
    operator fun invoke(reader: ResponseReader): ChatMessageDetails = reader.run {
      ChatMessageDetails(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
        message = readString(RESPONSE_FIELDS[2]),
        createdAt = readCustomType<java.util.Date>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
        fromMe = readBoolean(RESPONSE_FIELDS[4]),
        user = readObject<User>(RESPONSE_FIELDS[5]) { reader -> User(reader) },
        attachments = readList<Attachment>(RESPONSE_FIELDS[6]) { reader -> reader.readObject<Attachment> { reader -> Attachment(reader) } },
        isSystemMessage = readBoolean(RESPONSE_FIELDS[7]),
        isUnread = readBoolean(RESPONSE_FIELDS[8])
      )
    }
  }

  /**
   * The message's sender, reduced to its __typename and the name alias.
   */
  data class User(
    val __typename: String,
    val name: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@User.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@User.name)
    }

    companion object {
      /**
       * name is the response key and fullName the schema field, matching the name: fullName alias
       * in the message's FRAGMENT_DEFINITION; the two must stay in step.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "fullName", null, true, null)
      )

      /**
       * Only __typename is asserted; a user without a fullName keeps a null name.
       */
      operator fun invoke(reader: ResponseReader): User = reader.run {
        User(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          name = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  /**
   * One attachment of the message; every property but __typename may be null.
   */
  data class Attachment(
    val __typename: String,
    val attachmentType: String?,
    val imageThumbnailUrl: String?,
    val fileUrl: String?,
    val fileType: String?,
    val displayText: String?,
    val objectType: String?,
    val objectGuid: String?
  ) {
    /**
     * Writes the eight keys in RESPONSE_FIELDS order; all are plain strings, so none needs
     * writeCustom.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Attachment.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Attachment.attachmentType)
      writer.writeString(RESPONSE_FIELDS[2], this@Attachment.imageThumbnailUrl)
      writer.writeString(RESPONSE_FIELDS[3], this@Attachment.fileUrl)
      writer.writeString(RESPONSE_FIELDS[4], this@Attachment.fileType)
      writer.writeString(RESPONSE_FIELDS[5], this@Attachment.displayText)
      writer.writeString(RESPONSE_FIELDS[6], this@Attachment.objectType)
      writer.writeString(RESPONSE_FIELDS[7], this@Attachment.objectGuid)
    }

    companion object {
      /**
       * Keys match the attachment block of FRAGMENT_DEFINITION one for one, with no aliases, and
       * only __typename is non-optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("attachmentType", "attachmentType", null, true, null),
        ResponseField.forString("imageThumbnailUrl", "imageThumbnailUrl", null, true, null),
        ResponseField.forString("fileUrl", "fileUrl", null, true, null),
        ResponseField.forString("fileType", "fileType", null, true, null),
        ResponseField.forString("displayText", "displayText", null, true, null),
        ResponseField.forString("objectType", "objectType", null, true, null),
        ResponseField.forString("objectGuid", "objectGuid", null, true, null)
      )

      /**
       * A missing __typename throws at !!; each other key is null when absent.
       */
      operator fun invoke(reader: ResponseReader): Attachment = reader.run {
        Attachment(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          attachmentType = readString(RESPONSE_FIELDS[1]),
          imageThumbnailUrl = readString(RESPONSE_FIELDS[2]),
          fileUrl = readString(RESPONSE_FIELDS[3]),
          fileType = readString(RESPONSE_FIELDS[4]),
          displayText = readString(RESPONSE_FIELDS[5]),
          objectType = readString(RESPONSE_FIELDS[6]),
          objectGuid = readString(RESPONSE_FIELDS[7])
        )
      }
    }
  }
}
