/*
 * Builds a list of LoanDocFolder models from a LoanDocFoldersForLoanQuery response by converting
 * each folder's loanDocFolderFragment with toLoanDocFolder. The list keeps response order, and it
 * is empty when data, loan or loanDocFolders is null.
 */
package unnamed

import com.ralmetia.loans.client.model.LoanDocFolder

// Maps the folder fragments of the response to models, skipping missing entries.
internal fun com.apollographql.apollo.api.Response<LoanDocFoldersForLoanQuery.Data>.convert(): List<LoanDocFolder> {
  return mutableListOf<LoanDocFolder>().also { list ->
    this.data()
        ?.loan
        ?.loanDocFolders
        ?.forEach { folder ->
          val loanDocFolder = folder?.let {
            val folderFragment = it.fragments.loanDocFolderFragment
            folderFragment?.toLoanDocFolder()
          }

          if (loanDocFolder != null) {
            list.add(loanDocFolder)
          }
        }
  }
}
