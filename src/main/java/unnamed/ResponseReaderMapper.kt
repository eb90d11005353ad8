/*
 * Adapts Data.invoke to Apollo's ResponseFieldMapper so the client can parse each
 * loanDetailsLoanDocFolder response.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ResponseReaderMapper : ResponseFieldMapper<LoanDetailsLoanDocFolderQuery.Data> {
  override fun map(reader: ResponseReader): LoanDetailsLoanDocFolderQuery.Data = LoanDetailsLoanDocFolderQuery.Data.invoke(reader)
}
