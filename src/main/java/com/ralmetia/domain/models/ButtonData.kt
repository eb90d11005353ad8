package com.ralmetia.domain.models

/**
 * The home screen's start/continue loan application button: prompt text, button label, and where
 * the button leads (the loan hub for multi-loan borrowers, then the application when loanAppId is set).
 */
data class ButtonData(
    val text: String = "",
    val buttonText: String = "",
    val isMultiLoan: Boolean = false,
    val loanAppId: String = ""
)
