package com.ralmetia.loans.client.loandetail

import androidx.lifecycle.ViewModel
import l3.a.a.c

class LoanDetailViewModel : ViewModel() {
    /**
     * Both flags use the same type c, so a screen can observe loading and failure separately.
     * Neither starts set.
     */
    val loading = c<Boolean>()
    val error = c<Boolean>()
}
