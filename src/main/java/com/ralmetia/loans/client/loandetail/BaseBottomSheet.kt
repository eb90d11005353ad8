package com.ralmetia.loans.client.loandetail

/**
 * The screen injector's name for the base of the loan and loan-app bottom sheets; its injected
 * member (the VOA order service) is set through its own entry point.
 */
typealias BaseBottomSheet = com.ralmetia.loans.client.dialogs.VoaBottomSheet
