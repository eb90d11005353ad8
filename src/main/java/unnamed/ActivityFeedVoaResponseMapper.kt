package unnamed

/**
 * Returned by ActivityFeedVoaQuery.c(). It hands the whole response reader to Data.map.
 */
class ActivityFeedVoaResponseMapper : f3.a.a.h.u.m<ActivityFeedVoaQuery.Data> {
  override fun a(responseReader: f3.a.a.h.u.o): ActivityFeedVoaQuery.Data {
    return ActivityFeedVoaQuery.Data.map(responseReader)
  }}
