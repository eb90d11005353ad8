/*
 * Turns view clicks into a throttled Rx subscription.
 */
package com.ralmetia.util

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

fun View.onClickRx(handler: () -> Unit): Disposable {
  // throttleFirst lets the first click through and drops any others within the next 300 ms.
  // Disposing the returned Disposable stops the handler.
  return clicks()
      .throttleFirst(300, TimeUnit.MILLISECONDS)
      .subscribe{ handler() }

}
