package com.ralmetia.ui.util

import android.content.Context
import com.ralmetia.ui.dialog.LoadingDialog

/** Shows a loading dialog over this screen and returns it for dismissal. */
fun Context.showLoadingDialog(): LoadingDialog = LoadingDialog.factory.showLoading(this)
