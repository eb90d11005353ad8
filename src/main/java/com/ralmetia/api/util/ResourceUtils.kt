package com.ralmetia.api.util

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel

/** String resources for view models, which hold the application rather than an activity. */
object ResourceUtils {
    fun getString(viewModel: AndroidViewModel, @StringRes id: Int): String =
        viewModel.getApplication<Application>().getString(id)
}
