/*
 * Sealed set of five item variants, so a when over FormItem can be exhaustive; three wrap a
 * request object and two carry only an optional label.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.customform.CustomFormRequest

sealed class FormItem {

    data class DocRequest(val loanDocFolder: LoanDocFolder) : FormItem()
    data class FormRequest(val customFormRequest: CustomFormRequest) : FormItem()
    data class DisclosureRequest(val assignment: Assignment) : FormItem()
    data class RequestDivider protected constructor(var label: String? = null) : FormItem()

    data class Footer(val label: String? = null) : FormItem()
}
