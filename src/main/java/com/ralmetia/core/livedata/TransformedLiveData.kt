/*
 * Mirrors the source LiveData through a suspend transformation launched in the given scope,
 * observing the source only while this LiveData has active observers.
 */
package com.ralmetia.core.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TransformedLiveData<Source, Output>(
    private val scope: CoroutineScope,
    private val source: LiveData<Source>,
    private val transformation: suspend (Source) -> Output
) : LiveData<Output>() {

    private var job: Job? = null

    private val observer = Observer<Source> {
        // Cancelling the earlier job keeps a slower, older result from being posted after a newer
        // one.
        job?.cancel()
        job = scope.launch {
            val result = transformation(it)
            if (isActive) postValue(result)
        }
    }

    override fun onActive() = source.observeForever(observer)

    override fun onInactive() {
        job?.cancel()
        source.removeObserver(observer)
    }
}
