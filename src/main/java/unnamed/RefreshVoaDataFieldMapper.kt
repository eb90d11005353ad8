/*
 * Wraps RefreshVoaData.invoke as the ResponseFieldMapper that
 * RefreshVoaMutation.responseFieldMapper returns, so that a response reader becomes parsed data.
 */
package unnamed

class RefreshVoaDataFieldMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<RefreshVoaMutation.RefreshVoaData> {
    override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): RefreshVoaMutation.RefreshVoaData =
        RefreshVoaMutation.RefreshVoaData.invoke(responseReader)
}
