package unnamed

/**
 * A stateless function object that lets the response reader build a VoaRefreshReport.
 */
internal object VoaRefreshReportReader : (f3.a.a.h.u.o) -> RefreshVoaMutation.VoaRefreshReport {
    override operator fun invoke(reader: f3.a.a.h.u.o): RefreshVoaMutation.VoaRefreshReport =
        RefreshVoaMutation.VoaRefreshReport.invoke(reader)
}
