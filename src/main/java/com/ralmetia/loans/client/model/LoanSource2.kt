package com.ralmetia.loans.client.model

import androidx.annotation.StringRes
import com.ralmetia.loans.client.AppResources.R

/**
 * The two loan lists (tabs): loans and loan applications. [key] names the list in stored
 * preferences; [titleRes] is its tab title.
 */
enum class LoanSource2(val key: String, @StringRes val titleRes: Int) {
    LOANS("loans", R.string.loans),
    LOAN_APPS("loan_apps", R.string.loan_applications)
}
