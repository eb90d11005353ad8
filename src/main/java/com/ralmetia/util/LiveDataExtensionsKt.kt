/*
 * Adds LiveData helpers that write from any thread, skip updates when the value is equal, deliver
 * a value only once, and bridge LiveData to RxJava. The setters share safeSetValue, which picks a
 * synchronous or posted write.
 */
package com.ralmetia.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.toPublisher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import io.reactivex.Observable

fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
  observe(lifecycleOwner, object : Observer<T> {

    override fun onChanged(value: T?) {
      observer.onChanged(value)
      // Removing the wrapper after the first call means later values never reach the caller's
      // observer.
      removeObserver(this)
    }
  })
}

fun <T> MutableLiveData<T>.notifyDataChanged() {
  // Writes the current value back so observers fire again. Nothing happens while the value is
  // null.
  value?.let { safeSetValue(it) }
}

fun <T> MutableLiveData<T>.safeSetValue(newValue: T?) {
  if (isMainThread()) {
    // On the main thread the value is set at once. Otherwise postValue delivers it later on the
    // main thread, and several posts made before that delivery keep only the last value.
    this.value = newValue
  } else {
    this.postValue(newValue)
  }
}

fun <T> MutableLiveData<T>.setIfChanged(newValue: T) {
  // Uses equals, so an equal but different instance does not trigger observers.
  if (value != newValue) {
    safeSetValue(newValue)
  }
}

fun <T : Any> LiveData<T>?.toObservable(lifecycleOwner: LifecycleOwner): Observable<T> {
  // A null LiveData yields an Observable that completes at once and emits nothing.
  return if (this == null) {
    Observable.empty()
  } else {
    Observable.fromPublisher(this.toPublisher(lifecycleOwner))
  }
}
