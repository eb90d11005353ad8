/*
 * A marker subclass: ProfileView checks for it to choose the mockup layout and to disable the
 * contact buttons.
 */
package com.ralmetia.contacts.views

import android.content.Context
import android.util.AttributeSet

class ProfileViewMockup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ProfileView(context, attrs, defStyleAttr)
