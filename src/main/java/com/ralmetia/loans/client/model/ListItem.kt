package com.ralmetia.loans.client.model

/**
 * A row of the loan list: a header, a divider, a block of HTML or a titled set of key-value
 * [details]; [loanAction] names the loan the row opens.
 */
class ListItem(
    val type: ListItemType,
    val title: String? = null,
    val details: List<DetailField>? = null,
    val loanAction: LoanAction? = null
) {
    enum class ListItemType { HEADER, DIVIDER, KEY_VALUE, HTML }
}
