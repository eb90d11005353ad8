package com.ralmetia.core.livedata

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope

/**
 * Transform a LiveData value using the provided coroutine scope.
 *
 * @param <Source>    The input type
 * @param <Output>    The output type
 * @param scope       The coroutine scope in which the transformation runs
 * @param transformation A function that maps the value of the source [LiveData] to the value of
 *                     the result
 * @return A [TransformedLiveData] observing the value of the [LiveData]
 */
fun <Source, Output> LiveData<Source>.transform(
    scope: CoroutineScope,
    transformation: suspend (Source) -> Output
): TransformedLiveData<Source, Output> =
    TransformedLiveData(scope, this, transformation)
