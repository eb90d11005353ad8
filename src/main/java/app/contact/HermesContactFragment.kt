/*
 * Converts a contact record, and the connection record nested inside it, between Apollo response
 * readers and writers and Kotlin data classes. Parsing works top-down: the outer parse reads
 * eleven slots from its FIELDS table and passes the "connection" object to Connection.parse.
 * Marshalling follows the same path, with the outer marshaller handing the nested object to
 * Connection's marshaller. Each class has its own private FIELDS array, and every read and write
 * picks a slot by index, so the array order, parse and marshal must all use the same index for
 * each field.
 */
package app.contact

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import java.util.Date
import type.CrmContactVendor
import type.CustomType
import type.SnContactType
import type.SnOwnerType

/**
 * Non-null properties line up with FIELDS entries declared non-optional (false), and nullable
 * properties line up with entries declared optional (true).
 */
data class HermesContactFragment(
  val __typename: String,
  val guid: String,
  val cellPhone: String?,
  val createdAt: Date,
  val updatedAt: Date,
  val lastName: String?,
  val homePhone: String?,
  val workPhone: String?,
  val email: String?,
  val firstName: String?,
  val connection: Connection
) {
  /**
   * Each call builds a fresh marshaller that captures this instance. The casts to CustomTypeField
   * hold because slots 1, 3 and 4 were created with forCustomType.
   */
  fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
    override fun marshal(writer: ResponseWriter) {
      writer.writeString(FIELDS[0], __typename)
      // guid goes through the custom-type path, not writeString, because slot 1 is declared with
      // CustomType.ID.
      writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, guid)
      writer.writeString(FIELDS[2], cellPhone)
      writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, createdAt)
      writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, updatedAt)
      writer.writeString(FIELDS[5], lastName)
      writer.writeString(FIELDS[6], homePhone)
      writer.writeString(FIELDS[7], workPhone)
      writer.writeString(FIELDS[8], email)
      writer.writeString(FIELDS[9], firstName)
      // The nested object is written by Connection's marshaller against Connection's own FIELDS
      // table, whose indices differ from the outer table.
      writer.writeObject(FIELDS[10], connection.marshaller())
    }
  }

  /**
   * Enum-typed properties are held as parsed enum values in memory but travel in the response as
   * plain strings.
   */
  data class Connection(
    val __typename: String,
    val createdAt: Date,
    val crmContactId: String?,
    val snContactGuid: String?,
    val crmContactVendor: CrmContactVendor?,
    val guid: String,
    val snContactType: SnContactType?,
    val snOwnerGuid: String?,
    val snOwnerType: SnOwnerType?,
    val updatedAt: Date
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, createdAt)
        // Nullable ID slots are written as custom types even when the value is null.
        writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, crmContactId)
        writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, snContactGuid)
        // A null enum is written as null; otherwise its rawValue string is written.
        writer.writeString(FIELDS[4], crmContactVendor?.rawValue)
        writer.writeCustom(FIELDS[5] as ResponseField.CustomTypeField, guid)
        writer.writeString(FIELDS[6], snContactType?.rawValue)
        writer.writeCustom(FIELDS[7] as ResponseField.CustomTypeField, snOwnerGuid)
        writer.writeString(FIELDS[8], snOwnerType?.rawValue)
        writer.writeCustom(FIELDS[9] as ResponseField.CustomTypeField, updatedAt)
      }
    }

    companion object {
      // Response fields, in the order they are written and read
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.ISO8601DATETIME, null),
        ResponseField.forCustomType("crmContactId", "crmContactId", null, true, CustomType.ID, null),
        ResponseField.forCustomType("snContactGuid", "snContactGuid", null, true, CustomType.ID, null),
        ResponseField.forEnum("crmContactVendor", "crmContactVendor", null, true, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
        ResponseField.forEnum("snContactType", "snContactType", null, true, null),
        ResponseField.forCustomType("snOwnerGuid", "snOwnerGuid", null, true, CustomType.ID, null),
        ResponseField.forEnum("snOwnerType", "snOwnerType", null, true, null),
        ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.ISO8601DATETIME, null)
      )

      /**
       * The four non-optional slots (0, 1, 5, 9) use !!, so a response missing any of them throws
       * NullPointerException rather than building a partial Connection.
       */
      fun parse(reader: ResponseReader): Connection {
        // Nullable ID slots are read untyped and cast with as String?, so a non-null value that is
        // not a String throws ClassCastException. An enum slot is handed to its parse method only
        // when the string is present.
        return Connection(
          __typename = reader.readString(FIELDS[0])!!,
          createdAt = reader.readCustomType<Date>(FIELDS[1] as ResponseField.CustomTypeField)!!,
          crmContactId = reader.readCustomType(FIELDS[2] as ResponseField.CustomTypeField) as String?,
          snContactGuid = reader.readCustomType(FIELDS[3] as ResponseField.CustomTypeField) as String?,
          crmContactVendor = reader.readString(FIELDS[4])?.let { CrmContactVendor.parse(it) },
          guid = reader.readCustomType<String>(FIELDS[5] as ResponseField.CustomTypeField)!!,
          snContactType = reader.readString(FIELDS[6])?.let { SnContactType.parse(it) },
          snOwnerGuid = reader.readCustomType(FIELDS[7] as ResponseField.CustomTypeField) as String?,
          snOwnerType = reader.readString(FIELDS[8])?.let { SnOwnerType.parse(it) },
          updatedAt = reader.readCustomType<Date>(FIELDS[9] as ResponseField.CustomTypeField)!!
        )
      }
    }
  }

  /**
   * Slot 10 must stay the object field, because parse and marshal both reach "connection" through
   * index 10.
   */
  companion object {
    // Response fields, in the order they are written and read
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
      ResponseField.forString("cellPhone", "cellPhone", null, true, null),
      ResponseField.forCustomType("createdAt", "createdAt", null, false, CustomType.ISO8601DATETIME, null),
      ResponseField.forCustomType("updatedAt", "updatedAt", null, false, CustomType.ISO8601DATETIME, null),
      ResponseField.forString("lastName", "lastName", null, true, null),
      ResponseField.forString("homePhone", "homePhone", null, true, null),
      ResponseField.forString("workPhone", "workPhone", null, true, null),
      ResponseField.forString("email", "email", null, true, null),
      ResponseField.forString("firstName", "firstName", null, true, null),
      ResponseField.forObject("connection", "connection", null, false, null)
    )

    /**
     * readObject gives Connection.parse a reader scoped to the nested object, and the trailing !!
     * makes a missing connection throw. For example, a response with cellPhone null yields
     * cellPhone = null, while a null createdAt throws at slot 3.
     */
    fun parse(reader: ResponseReader): HermesContactFragment = HermesContactFragment(
      __typename = reader.readString(FIELDS[0])!!,
      guid = reader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!,
      cellPhone = reader.readString(FIELDS[2]),
      createdAt = reader.readCustomType<Date>(FIELDS[3] as ResponseField.CustomTypeField)!!,
      updatedAt = reader.readCustomType<Date>(FIELDS[4] as ResponseField.CustomTypeField)!!,
      lastName = reader.readString(FIELDS[5]),
      homePhone = reader.readString(FIELDS[6]),
      workPhone = reader.readString(FIELDS[7]),
      email = reader.readString(FIELDS[8]),
      firstName = reader.readString(FIELDS[9]),
      connection = reader.readObject(FIELDS[10]) { Connection.parse(it) }!!
    )
  }
}
