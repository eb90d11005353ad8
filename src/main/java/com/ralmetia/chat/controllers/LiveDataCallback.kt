package com.ralmetia.chat.controllers

import androidx.lifecycle.Observer

/**
 * LiveDataCallback allows the use of
 * a high-order function in the event of
 * a LiveData change.
 */
internal class LiveDataCallback(
  private val callback: (Any?) -> Unit
) : Observer<Any?> {

  /**
   * Any emitted value, including null, is handed to the callback unchanged and untyped, so the
   * callback must cast it itself.
   */
  override fun onChanged(any: Any?) = callback(any)

}
