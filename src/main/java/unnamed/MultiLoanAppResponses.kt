package unnamed

import com.apollographql.apollo.api.Response
import com.ralmetia.loans.client.model.AbstractLoan

/** The response's loans, then its loan apps (see convert). */
fun Response<MultiLoanAppQuery.Data>.toLoans(): List<AbstractLoan> = convert()

/** addToCache for callers that pass the response as an argument. */
fun addToCache(response: Response<MultiLoanAppQuery.Data>): Response<MultiLoanAppQuery.Data> = response.addToCache()
