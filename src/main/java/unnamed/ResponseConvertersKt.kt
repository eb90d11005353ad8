/*
 * Flattens a profile response into loan document folders, skipping any null level and any loan
 * whose conversion returns null.
 */
package unnamed

import com.apollographql.apollo.api.Response
import com.ralmetia.loans.client.model.LoanDocFolder

fun Response<ProfileViewModel.Data>.convert() : List<LoanDocFolder> {

    val loanDocFolders: MutableList<LoanDocFolder> = mutableListOf()

    data()?.activeLoans()?.loanRecords()?.forEach {
        it?.fragments()?.loan()?.let { loan -> loan.toLoanDocFolder()?.let { folder -> loanDocFolders.add(folder) } }
    }

    return loanDocFolders
}
