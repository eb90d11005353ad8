package unnamed

// Reads the query's Data from a response
class PushMessageRecordDataFieldMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<PushMessageRecordMetaDataQuery.Data> {

    /**
     * Entry point used by the query's c() to build Data from a response reader.
     */
    override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader) = PushMessageRecordMetaDataQuery.Data.map(responseReader)
}
