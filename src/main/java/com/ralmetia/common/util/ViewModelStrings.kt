package com.ralmetia.common.util

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** A string resource of the view model's application. */
fun AndroidViewModel.getString(resId: Int): String = getApplication<Application>().getString(resId)
