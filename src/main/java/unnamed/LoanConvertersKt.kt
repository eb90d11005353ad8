/*
 * Flattens a folder query response into LoanDocFolder objects, skipping null items or records;
 * absent data yields an empty list.
 */
package unnamed

import com.ralmetia.loans.client.model.LoanDocFolder
import unnamed.LoanDocFoldersQuery.ResultData

fun com.apollographql.apollo.api.Response<ResultData>.convert(): List<LoanDocFolder> {
    return ArrayList<LoanDocFolder>().apply {
        this@convert.data()?.itemsContainer?.items?.forEach { item ->
            this.add(item?.itemDetail?.loanRecord?.toLoanDocFolder() ?: return@forEach)
        }
    }
}
