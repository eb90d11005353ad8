/*
 * Exposes progress and loading state as read-only LiveData while keeping the mutable holders
 * private, so only this view model's setters can change what observers see.
 */
package com.ralmetia.loans.client.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralmetia.util.safeSetValue

class ProgressViewModel : ViewModel() {

    private val progressData = MutableLiveData<Int>()
    private val loadingData = MutableLiveData<Boolean>()

    fun getProgress(): LiveData<Int> = progressData
    fun getLoading(): LiveData<Boolean> = loadingData

    fun hideLoading() = loadingData.safeSetValue(false)
    fun showLoading() = loadingData.safeSetValue(true)
    fun setProgress(progress: Int) = progressData.safeSetValue(progress)

}
