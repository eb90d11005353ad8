/*
 * Parses a reply into ShareFlowSacSearchForPartnerQuery.Data by delegating to Data's companion
 * invoke. It keeps no state.
 */
package unnamed

class SharePartnerDataMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<unnamed.ShareFlowSacSearchForPartnerQuery.Data> {
  override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): unnamed.ShareFlowSacSearchForPartnerQuery.Data = unnamed.ShareFlowSacSearchForPartnerQuery.Data.invoke(responseReader)
}
