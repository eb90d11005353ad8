/*
 * Converts a GraphQL header object to a typed value and back with Apollo's ResponseReader and
 * ResponseWriter. The outer map reads __typename and then, through a fragment field conditioned on
 * type LoanDetailsHeader, a nested AsLoanDetailsHeader built by that class's own map. marshaller
 * writes __typename and passes the nested marshaller to writeFragment, leaving the fragment out
 * when the nested object is null. Reads and writes index a private FIELDS array by position, so
 * its order must match both methods.
 */
package app.contact

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import type.CustomType

data class LoanDetailsHeaderFragment (
	val __typename : String,
	val asLoanDetailsHeader : AsLoanDetailsHeader?
) {
	data class AsLoanDetailsHeader (
		val __typename : String,
		val title : String,
		val type : String,
		val headerLoanGuid : String?,
		val loanAppGuid : String?,
		val badgeCount : Int?
	) {
		fun marshaller() : ResponseFieldMarshaller {
			return ResponseFieldMarshaller { it : ResponseWriter ->
				it.writeString(FIELDS[0], __typename)
				it.writeString(FIELDS[1], title)
				it.writeString(FIELDS[2], type)
				// headerLoanGuid aliases the server field loanGuid as an ID custom type and may be
				// null, which writeCustom accepts here.
				it.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, headerLoanGuid)
				it.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, loanAppGuid)
				it.writeInt(FIELDS[5], badgeCount)
			}
		}
		companion object {
			/**
			 * The first three entries are non-nullable; the two ID fields and badgeCount are
			 * declared nullable (true), matching their Kotlin types.
			 */
			private val FIELDS = arrayOf(
				ResponseField.forString("__typename","__typename", null, false, null),
				ResponseField.forString("title","title", null, false, null),
				ResponseField.forString("type","type", null, false, null),
				ResponseField.forCustomType("headerLoanGuid","loanGuid", null, true, CustomType.ID, null),
				ResponseField.forCustomType("loanAppGuid","loanAppGuid", null, true, CustomType.ID, null),
				ResponseField.forInt("badgeCount","badgeCount", null, true, null)
			)
			fun map(reader : ResponseReader) : AsLoanDetailsHeader{
				// These three reads use !!, so a null __typename, title or type throws instead of
				// producing a header.
				val typename  = reader.readString(FIELDS[0])!!
				val title  = reader.readString(FIELDS[1])!!
				val type  = reader.readString(FIELDS[2])!!
				// Nullable reads are kept as they are: an absent loanGuid yields headerLoanGuid =
				// null without an error.
				val headerLoanGuid  = reader.readCustomType<String>(FIELDS[3] as ResponseField.CustomTypeField)
				val loanAppGuid  = reader.readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField)
				// badgeCount stays null when absent rather than defaulting to 0.
				val badgeCount  = reader.readInt(FIELDS[5])
				return AsLoanDetailsHeader(
					__typename = typename,
					title = title,
					type = type,
					headerLoanGuid = headerLoanGuid,
					loanAppGuid = loanAppGuid,
					badgeCount = badgeCount
				)
			}
		}
	}
	fun marshaller() : ResponseFieldMarshaller {
		return ResponseFieldMarshaller { it : ResponseWriter ->
			it.writeString(FIELDS[0], __typename)
			it.writeFragment(asLoanDetailsHeader?.marshaller())
		}
	}
	companion object {
		private val FIELDS = arrayOf(
			ResponseField.forString("__typename","__typename", null, false, null),
			ResponseField.forFragment("__typename",
				"__typename",
				listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsHeader"))))
		)
		fun map(reader : ResponseReader) : LoanDetailsHeaderFragment{
			return reader.run {
				val typename  = reader.readString(FIELDS[0])!!
				// The nested header stays null when the fragment's type condition does not match.
				val asLoanDetailsHeader  = reader.readFragment<AsLoanDetailsHeader>(FIELDS[1]) { reader ->
					AsLoanDetailsHeader.map(reader)
				}
				LoanDetailsHeaderFragment(typename, asLoanDetailsHeader)
			}
		}
	}
}
