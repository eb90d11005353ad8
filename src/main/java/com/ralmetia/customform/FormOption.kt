package com.ralmetia.customform

/**
 * One choice of a custom form dropdown: the label shown and the value stored in the form.
 */
data class FormOption(val label: String?, val value: String)
