package com.ralmetia.customform

/**
 * One phase of a phased loan application form, with the header shown for it on review.
 */
data class FormSection(
    val phase: Int,
    val title: String = "",
    val subTitle: String = ""
)
