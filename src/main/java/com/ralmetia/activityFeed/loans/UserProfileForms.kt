package com.ralmetia.activityfeed.loans

import com.ralmetia.customform.Form
import unnamed.LoanInfoQuery

/** The form prefilled from a loan borrower's profile; null when the profile has none. */
fun LoanInfoQuery.UserProfile.toUserProfile(): Form? = profileForm()?.convert()
