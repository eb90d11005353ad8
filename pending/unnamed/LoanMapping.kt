package unnamed

import com.apollographql.apollo.api.Response
import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.LoanDoc

fun Response<LoanDocQuery.Data>.convert(): LoanDoc? {
    // A response with no data or no document yields null rather than an empty LoanDoc.
    val document = data?.document ?: return null

    return document.toLoanDoc()
}

fun LoanDocQuery.Document.toLoanDoc(): LoanDoc = LoanDoc(
  id = id,
  guid = guid,
  name = name ?: "",
  status = DocStatus.from(status) ?: DocStatus.UNDEFINED,
  notes = notes ?: "",
  canView = can_view ?: false,
  borrowerCompletedAt = borrower_completed_at,
  imageURL = image_url,
)
