/*
 * Adapts response parsing to the mapper interface by forwarding each reader to
 * ActivityFeedVoaQuery.Data.map, keeping no state.
 */
package unnamed

class ActivityFeedVoaResponseMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<ActivityFeedVoaQuery.Data> {
  override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): ActivityFeedVoaQuery.Data {
    return ActivityFeedVoaQuery.Data.map(responseReader)
  }}
