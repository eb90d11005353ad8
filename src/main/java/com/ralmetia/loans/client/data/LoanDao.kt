package com.ralmetia.loans.client.data

import androidx.lifecycle.LiveData
import com.ralmetia.loans.client.model.LoanEntity
import io.reactivex.Maybe

interface LoanDao {
    fun insertLoan(loan: LoanEntity)

    fun insertLoans(loans: List<LoanEntity>)

    /**
     * The type is part of the lookup, so the same id under a different loan kind is not returned.
     */
    fun getById(id: String, type: Int): Maybe<LoanEntity>

    fun deleteById(id: String)

    fun getLiveByType(type: Int): LiveData<List<LoanEntity>>

    /**
     * The pattern is expected to be lowercase with wildcards already placed, as built in
     * LoanRepository.
     */
    fun searchLive(pattern: String?, type: Int): LiveData<List<LoanEntity>>

    fun deleteAll()

    fun deleteByType(type: Int)

    fun deleteByTypes(types: List<Int>)

    /** Deletes the rows of these types and inserts the loans in one transaction, so no observer reads between them. */
    fun replaceByTypes(types: List<Int>, loans: List<LoanEntity>)

    fun getLiveByTypes(types: List<Int>): LiveData<List<LoanEntity>>

    /**
     * Matches rows whose type is any of the given ids.
     */
    fun searchByTypes(pattern: String, typeIds: List<Int>): LiveData<List<LoanEntity>>

    fun getByTypes(typeIds: List<Int>): List<LoanEntity>

    companion object
}
