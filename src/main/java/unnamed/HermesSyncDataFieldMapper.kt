package unnamed

// Reads the query's Data from a response
class HermesSyncDataFieldMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<HermesSyncStatusQuery.Data> {

    /**
     * Entry point used by the query's c() to build Data from a response reader.
     */
    override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader) = HermesSyncStatusQuery.Data.map(responseReader)
}
