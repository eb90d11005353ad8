/*
 * Adapts the query's Data parser to ResponseFieldMapper so the runtime can build Data from a
 * ResponseReader.
 */
package unnamed

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class BorrowerContextCheckQueryDataResponseMapper : ResponseFieldMapper<BorrowerContextCheckQuery.Data> {
    override fun map(responseReader: ResponseReader) = BorrowerContextCheckQuery.Data(responseReader)
}
