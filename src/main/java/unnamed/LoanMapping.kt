/*
 * Converts LoanDocQuery replies into the client LoanDoc model, filling defaults for absent
 * optional values.
 */
package unnamed

import com.apollographql.apollo.api.Response
import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.LoanDoc

fun Response<LoanDocQuery.Data>.convert(): LoanDoc? {
    // Returns null when the reply carries no data or no document.
    val document = data?.document ?: return null

    return document.toLoanDoc()
}

/**
 * Absent name and notes become empty strings, can_view becomes false, and an unrecognised status
 * becomes UNDEFINED.
 */
fun LoanDocQuery.Document.toLoanDoc(): LoanDoc = LoanDoc(
  id = id,
  guid = guid,
  name = name ?: "",
  status = DocStatus.fromString(status) ?: DocStatus.UNDEFINED,
  notes = notes ?: "",
  can_view = can_view ?: false,
  borrower_completed_at = borrower_completed_at,
  image_url = image_url,
)
