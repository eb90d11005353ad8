/*
 * Adapts Update_recent_activity.map to a function value, so that a response reader can build the
 * nested result object.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseReader

internal object RecentActivityReader : Function1<ResponseReader, UpdateUserRecentActivityMutation.Update_recent_activity> {
        override fun invoke(reader: ResponseReader): UpdateUserRecentActivityMutation.Update_recent_activity {
            return UpdateUserRecentActivityMutation.Update_recent_activity.map(reader)
        }
    }
