/*
 * Custom keypad view that collects a passcode digit by digit from on-screen buttons or hardware
 * keys. On construction it injects its dependencies, reads the allowed length from the passcode
 * store and inflates the keypad layout, wiring each button to onClick. Digits are kept in a list
 * capped at that length. Every add, delete or clear that changes the list reports the new size to
 * the optional length listener, and passcode joins the digits into a string. If the stored length
 * is null, the cap is zero and no digit can be entered.
 */
package com.ralmetia.auth.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.PassCodeStore
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.analytics.stats.AnalyticsTracker
import javax.inject.Inject

class PasscodeKeypadView : FrameLayout, View.OnClickListener {
    @Inject
    internal lateinit var passcodeStore: PassCodeStore

    @Inject
    internal lateinit var logUtils: AnalyticsTracker

    private var listener: OnLengthChangeListener? = null
    /**
     * Read once at construction, so a later change to the stored length is not picked up.
     */
    private var passcodeLength: Int? = null
    /**
     * Entered digits in order, each 0 to 9; addDigit keeps the size at or below passcodeLength.
     */
    private val digits = ArrayList<Int>()

    interface OnLengthChangeListener {
        fun onLengthChanged(length: Int)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        // Injection must come first, because the next line reads passcodeStore.
        GlobalApplication.appComponent.inject(this)
        passcodeLength = passcodeStore.getPassCodeLength()
        val keypad = View.inflate(context, R.layout.passcode_keypad, this)
        bindKeypadButtons(keypad)
    }

    private fun bindKeypadButtons(keypad: View) {
        (keypad.findViewById(R.id.passcode_0) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_1) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_2) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_3) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_4) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_5) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_6) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_7) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_8) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_9) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_key_backspace) as TextView).setOnClickListener(this)
        (keypad.findViewById(R.id.passcode_key_clear) as TextView).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Digit buttons are recognised by their tag, and the digit comes from the button's label:
        // a label "7" adds 7. A non-numeric label is logged and ignored.
        if (v.tag != null && "number_button" == v.tag) {
            // This repeats the check in addDigit, so taps on a full passcode are ignored.
            if (digits.size < (passcodeLength ?: 0)) {
                try {
                    addDigit((v as TextView).text.toString().toInt())
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    logUtils.logError(e)
                }
            }
        } else if (v.id == R.id.passcode_key_backspace) {
            deleteDigit()
        } else if (v.id == R.id.passcode_key_clear) {
            clearPasscode()
        }
    }

    /**
     * Maps hardware keys 0 to 9 to digits and DEL to backspace, consuming them; other keys go to
     * the superclass. Number keys are consumed even when the passcode is full and the digit is
     * dropped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_0) {
                addDigit(0)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_1) {
                addDigit(1)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_2) {
                addDigit(2)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_3) {
                addDigit(3)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_4) {
                addDigit(4)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_5) {
                addDigit(5)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_6) {
                addDigit(6)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_7) {
                addDigit(7)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_8) {
                addDigit(8)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_9) {
                addDigit(9)
                return true
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                deleteDigit()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun setOnLengthChangeListener(l: OnLengthChangeListener) {
        listener = l
    }

    private fun notifyLengthChanged() {
        if (listener != null) {
            listener!!.onLengthChanged(digits.size)
        }

    }

    /**
     * With passcodeLength 4 and four digits stored, a fifth call changes nothing and sends no
     * notification.
     */
    private fun addDigit(digit: Int) {
        if (digits.size < (passcodeLength ?: 0)) {
            digits.add(digit)
            notifyLengthChanged()
        }
    }

    private fun deleteDigit() {
        // Removes the most recent digit; on an empty list nothing happens and the listener is not
        // called.
        if (!digits.isEmpty()) {
            digits.removeAt(digits.size - 1)
            notifyLengthChanged()
        }
    }

    fun clearPasscode() {
        // Clearing an already empty passcode sends no notification.
        if (!digits.isEmpty()) {
            digits.clear()
            notifyLengthChanged()
        }
    }

    /**
     * Digits join in entry order with no separator: [1, 0, 4] gives "104", and an empty list gives
     * an empty string.
     */
    val passcode: String
        get() {
            val sb = StringBuilder()

            for (i in digits) {
                sb.append(i)
            }

            return sb.toString()
        }
}
