package unnamed

/**
 * Reads the top-level response into RefreshVoaData through its companion invoke.
 */
class RefreshVoaDataFieldMapper : f3.a.a.h.u.m<RefreshVoaMutation.RefreshVoaData> {
    override fun a(responseReader: f3.a.a.h.u.o): RefreshVoaMutation.RefreshVoaData =
        RefreshVoaMutation.RefreshVoaData.invoke(responseReader)
}
