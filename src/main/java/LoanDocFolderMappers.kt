import com.apollographql.apollo.api.Response
import com.ralmetia.loans.client.model.LoanDocFolder
import unnamed.AppUserDocsQuery
import unnamed.LoanDocFoldersForLoanAppQuery
import unnamed.toLoanDocFolder

/** The folders of a loan application, in response order; missing entries are skipped. */
fun toLoanList(response: Response<LoanDocFoldersForLoanAppQuery.Data>): List<LoanDocFolder> =
    response.data?.user_loan_app?.loan_doc_folders.orEmpty()
        .mapNotNull { it?._LoanDocFolderFragment?.LoanDocFolderFragment?.toLoanDocFolder() }

/** The folders of an app user, in response order; missing entries are skipped. */
fun toAppUserDocFolders(response: Response<AppUserDocsQuery.Data>): List<LoanDocFolder> =
    response.data?.appUser?.loanDocFolders.orEmpty()
        .mapNotNull { it?.fragments?.loanDocFolderFragment?.toLoanDocFolder() }
