/*
 * Returns a loan's disclosure packages from the local store when allowed, and otherwise from the
 * network. Network results are written back to the store. getPackages builds a store source and a
 * network source, then takes the first list either one emits. Work is subscribed on the IO
 * scheduler, and results are delivered on the Android main thread.
 */
package com.ralmetia.disclosure.cache

import com.ralmetia.api.client.ServiceClients
import com.ralmetia.loans.client.model.DisclosurePackage
import com.ralmetia.loans.client.model.LoanId
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DisclosurePackageRepository(
    private val packageDB: DisclosurePackageDao,
    private val snServiceProvider: ServiceClients
) {

    fun getPackages(loanID: LoanId, refresh: Boolean): Maybe<List<DisclosurePackage>> {

        // Cached packages are used only when no refresh is requested and the cache is not empty
        val disk: Maybe<List<DisclosurePackage>> = Maybe.just(loanID.guid)
            .filter { !refresh }
            .flatMap { guid -> packageDB.getPackagesForLoan(guid) }
            .filter { it.isNotEmpty() }
            .map { convertToPackages(it) }

        // This call is made only if the store source completes without a value. Each successful
        // response is saved through store before it is emitted.
        val network: Maybe<List<DisclosurePackage>> = snServiceProvider.service.getDisclosures(loanID.guid)
            .map {
                it.packages
            }.doOnSuccess {
                store(it)
            }

        // concat subscribes to the network source only after the store source completes empty.
        // firstElement then ends the stream after the first list.
        return Maybe.concat(disk, network)
            .firstElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchPackages(loanID: LoanId, refresh: Boolean) = getPackages(loanID, refresh)

    fun clear() {
        packageDB.clear()
    }

    private fun convertToPackages(disclosurePackageEntities: List<DisclosurePackageEntity>): List<DisclosurePackage> {
        return disclosurePackageEntities.map { it.disclosurePackage }
    }

    private fun store(disclosurePackages: List<DisclosurePackage>) {
        val entities = disclosurePackages.map { DisclosurePackageEntity(it) }
        packageDB.save(entities)
    }
}
