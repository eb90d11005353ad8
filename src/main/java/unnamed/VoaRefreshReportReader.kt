/*
 * A singleton function object that reads a nested voa_refresh_report by delegating to
 * VoaRefreshReport.invoke; RefreshVoaData passes it to readObject.
 */
package unnamed

internal object VoaRefreshReportReader : (com.apollographql.apollo.api.internal.ResponseReader) -> RefreshVoaMutation.VoaRefreshReport {
    override operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): RefreshVoaMutation.VoaRefreshReport =
        RefreshVoaMutation.VoaRefreshReport.invoke(reader)
}
