package unnamed

// Reads the query's Data from a response
class HermesSyncDataFieldMapper : f3.a.a.h.u.m<HermesSyncStatusQuery.Data> {

    /**
     * Entry point used by the query's c() to build Data from a response reader.
     */
    override fun a(responseReader: f3.a.a.h.u.o) = HermesSyncStatusQuery.Data.map(responseReader)
}
