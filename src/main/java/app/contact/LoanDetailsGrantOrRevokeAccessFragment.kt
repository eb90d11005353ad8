/*
 * Converts one GraphQL response object to a typed value and back using Apollo's ResponseReader and
 * ResponseWriter. The outer map reads __typename, then reads a nested
 * AsLoanDetailsGrantOrRevokeAccess through the fragment field, which is only filled when the
 * object's type is LoanDetailsGrantOrRevokeAccess. marshaller mirrors map by writing __typename
 * and then delegating to the nested object's marshaller. Each class reads and writes its own
 * private FIELDS array by position, so indices in map and marshaller must stay in step with the
 * array order.
 */
package app.contact

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import type.CustomType

data class LoanDetailsGrantOrRevokeAccessFragment (
	val __typename : String,
	val asLoanDetailsGrantOrRevokeAccess : AsLoanDetailsGrantOrRevokeAccess?
) {
	data class AsLoanDetailsGrantOrRevokeAccess (
		val __typename : String,
		val partnerHasAccess : Boolean,
		val title : String,
		val actionText : String,
		val grantOrRevokeLoanGuid : String
	) {
		fun marshaller() : ResponseFieldMarshaller {
			return ResponseFieldMarshaller { it : ResponseWriter ->
				it.writeString(FIELDS[0], __typename)
				it.writeBoolean(FIELDS[1], partnerHasAccess)
				it.writeString(FIELDS[2], title)
				it.writeString(FIELDS[3], actionText)
				// The response name grantOrRevokeLoanGuid aliases the server field loanGuid, typed
				// as the ID custom type; writeCustom requires the CustomTypeField cast.
				it.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, grantOrRevokeLoanGuid)
			}
		}
		companion object {
			/**
			 * Every entry here is declared non-nullable (false), which is why map asserts each
			 * read value with !!.
			 */
			private val FIELDS = arrayOf(
				ResponseField.forString("__typename","__typename", null, false, null),
				ResponseField.forBoolean("partnerHasAccess","partnerHasAccess", null, false, null),
				ResponseField.forString("title","title", null, false, null),
				ResponseField.forString("actionText","actionText", null, false, null),
				ResponseField.forCustomType("grantOrRevokeLoanGuid","loanGuid", null, false, CustomType.ID, null)
			)
			fun map(reader : ResponseReader) : AsLoanDetailsGrantOrRevokeAccess{
				// A missing or null value makes !! throw a NullPointerException, so a partial
				// response fails the whole map.
				val typename  = reader.readString(FIELDS[0])!!
				val partnerHasAccess = reader.readBoolean(FIELDS[1])!!
				val title  = reader.readString(FIELDS[2])!!
				val actionText  = reader.readString(FIELDS[3])!!
				val grantOrRevokeLoanGuid  = reader.readCustomType<String>(FIELDS[4] as ResponseField.CustomTypeField)!!
				return AsLoanDetailsGrantOrRevokeAccess(
					__typename = typename,
					partnerHasAccess = partnerHasAccess,
					title = title,
					actionText = actionText,
					grantOrRevokeLoanGuid = grantOrRevokeLoanGuid
				)
			}
		}
	}
	fun marshaller() : ResponseFieldMarshaller {
		return ResponseFieldMarshaller { it : ResponseWriter ->
			it.writeString(FIELDS[0], __typename)
			// When the nested object is null, a null marshaller is passed and no fragment fields
			// are written.
			it.writeFragment(asLoanDetailsGrantOrRevokeAccess?.marshaller())
		}
	}
	companion object {
		/**
		 * Both entries use the response name __typename; the second is the fragment entry whose
		 * type condition decides whether the nested object exists.
		 */
		private val FIELDS = arrayOf(
			ResponseField.forString("__typename","__typename", null, false, null),
			ResponseField.forFragment("__typename",
				"__typename",
				listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsGrantOrRevokeAccess"))))
		)
		fun map(reader : ResponseReader) : LoanDetailsGrantOrRevokeAccessFragment{
			return reader.run {
				val typename  = reader.readString(FIELDS[0])!!
				// The lambda's reader is the one scoped to the fragment, handed to the nested map
				// to build the object.
				val asLoanDetailsGrantOrRevokeAccess  = reader.readFragment<AsLoanDetailsGrantOrRevokeAccess>(FIELDS[1]) { reader ->
					AsLoanDetailsGrantOrRevokeAccess.map(reader)
				}
				LoanDetailsGrantOrRevokeAccessFragment(typename, asLoanDetailsGrantOrRevokeAccess)
			}
		}
	}
}
