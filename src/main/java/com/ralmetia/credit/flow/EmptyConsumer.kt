/*
 * Does nothing with the loan found by CreditOrderFlow's loan lookup, whose work happens in earlier
 * steps.
 */
package com.ralmetia.credit.flow

import com.ralmetia.loans.client.model.AbstractLoan
import io.reactivex.functions.Consumer

internal object EmptyConsumer : Consumer<AbstractLoan> {
    override fun accept(loan: AbstractLoan) {
        // empty
    }
}
