/*
 * Starts with a value and reads it back as non-null; if null is set later, getValue throws.
 */
package com.ralmetia.model

import androidx.lifecycle.MutableLiveData

class NonNullLiveData<T : Any>(initialValue: T) : MutableLiveData<T?>() {
    init {
        value = initialValue
    }

    override fun getValue(): T {
        return super.getValue()!!
    }
}
