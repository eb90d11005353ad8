package app.contact

import com.apollographql.apollo.api.ResponseField
import f3.a.a.h.u.n
import f3.a.a.h.u.o
import f3.a.a.h.u.p
import java.util.Date
import type.CrmContactVendor
import type.CustomType
import type.SnContactType
import type.SnOwnerType

/**
 * Mirrors one fragment of a GraphQL response; each property maps one-to-one onto an entry in
 * FIELDS by position.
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
   * Writes fields in the same index order as FIELDS, so reordering either the array or these calls
   * breaks the pairing of names and values.
   */
  fun marshaller(): n = object : n {
    override fun a(writer: p) {
      writer.f(FIELDS[0], __typename)
      // Ids and ISO-8601 timestamps are custom scalars, so they use the custom-type writer with a
      // cast entry rather than the plain string writer.
      writer.b(FIELDS[1] as ResponseField.CustomTypeField, guid)
      writer.f(FIELDS[2], cellPhone)
      writer.b(FIELDS[3] as ResponseField.CustomTypeField, createdAt)
      writer.b(FIELDS[4] as ResponseField.CustomTypeField, updatedAt)
      writer.f(FIELDS[5], lastName)
      writer.f(FIELDS[6], homePhone)
      writer.f(FIELDS[7], workPhone)
      writer.f(FIELDS[8], email)
      writer.f(FIELDS[9], firstName)
      // The nested object writes through its own marshaller, using Connection's separate FIELDS
      // array.
      writer.c(FIELDS[10], connection.marshaller())
    }
  }

  /**
   * The linked contact record nested under "connection"; its ids and enums are all optional, while
   * guid and both timestamps are required.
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
    fun marshaller(): n = object : n {
      override fun a(writer: p) {
        writer.f(FIELDS[0], __typename)
        writer.b(FIELDS[1] as ResponseField.CustomTypeField, createdAt)
        // crmContactId, snContactGuid and snOwnerGuid are nullable, so a null id is passed to the
        // custom-type writer as is; the FIELDS entries mark each of them optional.
        writer.b(FIELDS[2] as ResponseField.CustomTypeField, crmContactId)
        writer.b(FIELDS[3] as ResponseField.CustomTypeField, snContactGuid)
        // Enums go out as their rawValue strings, and a null enum writes a null field rather than
        // a default value.
        writer.f(FIELDS[4], crmContactVendor?.rawValue)
        writer.b(FIELDS[5] as ResponseField.CustomTypeField, guid)
        writer.f(FIELDS[6], snContactType?.rawValue)
        writer.b(FIELDS[7] as ResponseField.CustomTypeField, snOwnerGuid)
        writer.f(FIELDS[8], snOwnerType?.rawValue)
        writer.b(FIELDS[9] as ResponseField.CustomTypeField, updatedAt)
      }
    }

    companion object {
      // Response fields, in the order they are written and read
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.g.i("__typename", "__typename", null, false, null),
        ResponseField.g.b("createdAt", "createdAt", null, false, CustomType.ISO8601DATETIME, null),
        ResponseField.g.b("crmContactId", "crmContactId", null, true, CustomType.ID, null),
        ResponseField.g.b("snContactGuid", "snContactGuid", null, true, CustomType.ID, null),
        ResponseField.g.d("crmContactVendor", "crmContactVendor", null, true, null),
        ResponseField.g.b("guid", "guid", null, false, CustomType.ID, null),
        ResponseField.g.d("snContactType", "snContactType", null, true, null),
        ResponseField.g.b("snOwnerGuid", "snOwnerGuid", null, true, CustomType.ID, null),
        ResponseField.g.d("snOwnerType", "snOwnerType", null, true, null),
        ResponseField.g.b("updatedAt", "updatedAt", null, false, CustomType.ISO8601DATETIME, null)
      )

      /**
       * Fields marked non-optional in FIELDS are unwrapped with !!, so a response missing
       * __typename, guid, createdAt or updatedAt throws here instead of yielding a partial object.
       */
      fun parse(reader: o): Connection {
        return Connection(
          __typename = reader.j(FIELDS[0])!!,
          createdAt = reader.c(FIELDS[1] as ResponseField.CustomTypeField)!! as Date,
          crmContactId = reader.c(FIELDS[2] as ResponseField.CustomTypeField) as String?,
          snContactGuid = reader.c(FIELDS[3] as ResponseField.CustomTypeField) as String?,
          crmContactVendor = reader.j(FIELDS[4])?.let { CrmContactVendor.parse(it) },
          guid = reader.c(FIELDS[5] as ResponseField.CustomTypeField)!! as String,
          snContactType = reader.j(FIELDS[6])?.let { SnContactType.parse(it) },
          snOwnerGuid = reader.c(FIELDS[7] as ResponseField.CustomTypeField) as String?,
          snOwnerType = reader.j(FIELDS[8])?.let { SnOwnerType.parse(it) },
          updatedAt = reader.c(FIELDS[9] as ResponseField.CustomTypeField)!! as Date
        )
      }
    }
  }

  companion object {
    // Response fields, in the order they are written and read
    private val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.g.i("__typename", "__typename", null, false, null),
      ResponseField.g.b("guid", "guid", null, false, CustomType.ID, null),
      ResponseField.g.i("cellPhone", "cellPhone", null, true, null),
      ResponseField.g.b("createdAt", "createdAt", null, false, CustomType.ISO8601DATETIME, null),
      ResponseField.g.b("updatedAt", "updatedAt", null, false, CustomType.ISO8601DATETIME, null),
      ResponseField.g.i("lastName", "lastName", null, true, null),
      ResponseField.g.i("homePhone", "homePhone", null, true, null),
      ResponseField.g.i("workPhone", "workPhone", null, true, null),
      ResponseField.g.i("email", "email", null, true, null),
      ResponseField.g.i("firstName", "firstName", null, true, null),
      ResponseField.g.h("connection", "connection", null, false, null)
    )

    /**
     * Required fields use !!, so a missing guid, timestamp or connection throws during parsing.
     */
    fun parse(reader: o): HermesContactFragment = HermesContactFragment(
      __typename = reader.j(FIELDS[0])!!,
      guid = reader.c(FIELDS[1] as ResponseField.CustomTypeField)!! as String,
      cellPhone = reader.j(FIELDS[2]),
      createdAt = reader.c(FIELDS[3] as ResponseField.CustomTypeField)!! as Date,
      updatedAt = reader.c(FIELDS[4] as ResponseField.CustomTypeField)!! as Date,
      lastName = reader.j(FIELDS[5]),
      homePhone = reader.j(FIELDS[6]),
      workPhone = reader.j(FIELDS[7]),
      email = reader.j(FIELDS[8]),
      firstName = reader.j(FIELDS[9]),
      connection = reader.d(FIELDS[10]) { Connection.parse(it) }!!
    )
  }
}
