/*
 * Wraps a disclosure package and copies its guid and loan guid out as default fields.
 */
package com.ralmetia.disclosure.cache

import com.ralmetia.loans.client.model.DisclosurePackage

data class DisclosurePackageEntity(
    val disclosurePackage: DisclosurePackage,
    val guid: String = disclosurePackage.guid,
    val loanGuid: String? = disclosurePackage.loanGuid
)
