/*
 * Holds two observable flags, loading and error, whose values stay null until something sets them.
 */
package com.ralmetia.loans.client.loandetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoanDetailViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()
}
