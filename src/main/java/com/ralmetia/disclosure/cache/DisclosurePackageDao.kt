/*
 * Declares storage for disclosure package entities: save a batch, read by loan guid, clear all.
 */
package com.ralmetia.disclosure.cache

import io.reactivex.Maybe

interface DisclosurePackageDao {

    fun save(packages: List<DisclosurePackageEntity>)

    fun getPackagesForLoan(loanGuid: String): Maybe<List<DisclosurePackageEntity>>

    fun clear()
}
