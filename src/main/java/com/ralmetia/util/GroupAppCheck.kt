@file:JvmName("GroupAppCheck")
package com.ralmetia.util

import android.content.Context

/** The [Context.isGroupApp] check, called with the context as its argument. */
fun isGroupApp(context: Context): Boolean = context.isGroupApp

/** The [Context.isCustomApp] check, in the call forms the screens use. */
fun isCustomApp(context: Context): Boolean = context.isCustomApp

@JvmName("isCustomAppOf")
fun Context.isCustomApp(): Boolean = isCustomApp

@JvmName("isGroupAppOf")
fun Context.isGroupApp(): Boolean = isGroupApp
