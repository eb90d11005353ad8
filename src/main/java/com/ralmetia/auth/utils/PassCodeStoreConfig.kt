package com.ralmetia.auth.utils

import com.ralmetia.GlobalApplication
import com.ralmetia.h.appconfig.AppConfig

/** The application PassCodeStore was created with. */
fun PassCodeStore.getApplication(): GlobalApplication = appContext as GlobalApplication

fun GlobalApplication.getAppConfig(): AppConfig = appConfig

/** The app's group id, the same one sent as sn-group-id. */
fun AppConfig.getGroupId(): String = resolvedId

fun AppConfig.getDefaultPassCodeLength(): Int = passcodeLength
