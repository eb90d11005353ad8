/*
 * Turns an Apollo response reader into LoanDocQuery.Data by passing it to Data's companion invoke.
 */
package unnamed

class LoanDocDataMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<unnamed.LoanDocQuery.Data> {
  override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): unnamed.LoanDocQuery.Data = unnamed.LoanDocQuery.Data.invoke(responseReader)
}
