package com.ralmetia.common.util

import android.content.Context
import com.ralmetia.util.resolveResourceString

/** A status key as shown to the user: "res:" keys become their string resource, others stay as they are. */
fun String.getDisplayableStatus(context: Context): String = resolveResourceString(this, context)
