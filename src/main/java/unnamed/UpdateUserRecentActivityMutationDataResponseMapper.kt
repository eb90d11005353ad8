/*
 * Lets Apollo parse a whole reply by passing the reader to Data.map, which builds the mutation's
 * Data from it.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class UpdateUserRecentActivityMutationDataResponseMapper : ResponseFieldMapper<UpdateUserRecentActivityMutation.Data> {
        override fun map(responseReader: ResponseReader): UpdateUserRecentActivityMutation.Data {
            return UpdateUserRecentActivityMutation.Data.map(responseReader)
        }
    }
