package com.ralmetia.loans.client.model

/** The street line of a loan's property, as the loan list shows it. */
data class PropertyAddress(val street: String)
