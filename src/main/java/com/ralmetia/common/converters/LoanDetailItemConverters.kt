package com.ralmetia.common.converters

import com.apollographql.apollo.api.Response
import com.ralmetia.activityfeed.loans.convertDocs
import com.ralmetia.activityfeed.loans.convertFolderDocs
import com.ralmetia.activityfeed.loans.convertLoanDetails
import com.ralmetia.activityfeed.loans.convertMilestones
import com.ralmetia.loans.client.model.DetailItem
import unnamed.LoanDetailsDocsQuery
import unnamed.LoanDetailsLoanDocFolderQuery
import unnamed.LoanDetailsMilestonesQuery
import unnamed.LoanDetailsQuery

/** The loan details items; items whose fragment was missing are left out. */
fun Response<LoanDetailsQuery.Data>.toLoanDetailItems(): List<DetailItem> = convertLoanDetails(this).filterNotNull()

/** The items of one doc folder; items whose fragment was missing are left out. */
fun Response<LoanDetailsLoanDocFolderQuery.Data>.toFolderDocItems(): List<DetailItem> = convertFolderDocs(this).filterNotNull()

/** The requested-document items of a loan; items whose fragment was missing are left out. */
fun Response<LoanDetailsDocsQuery.Data>.toRequestedDocItems(): List<DetailItem> = convertDocs(this).filterNotNull()

/** The loan progress (milestone) items; items whose fragment was missing are left out. */
fun Response<LoanDetailsMilestonesQuery.Data>.toLoanProgressItems(): List<DetailItem> = convertMilestones(this).filterNotNull()
