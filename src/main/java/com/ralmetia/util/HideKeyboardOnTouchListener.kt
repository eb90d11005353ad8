/*
 * A touch listener that hides the soft keyboard and still lets the touch continue.
 */
package com.ralmetia.util

import android.view.MotionEvent
import android.view.View

internal object HideKeyboardOnTouchListener : View.OnTouchListener {
	override fun onTouch(v: View, event: MotionEvent): Boolean {
		ViewUtils2.hideKeyboard(v)
		return false
	}
}
