/*
 * Lets the client parse this query's response by forwarding each reader straight to
 * ServicerActivationCodeQuery.Data.map, keeping no state.
 */
package unnamed

class ServicerActivationCodeResponseMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<ServicerActivationCodeQuery.Data> {
  override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): ServicerActivationCodeQuery.Data {
    return ServicerActivationCodeQuery.Data.map(responseReader)
  }}
