/*
 * A no-op completion callback for calls whose success needs no handling.
 */
package com.ralmetia.twoFactorAuth.controllers

import io.reactivex.functions.Action

internal object EmptyAction : Action {
    override fun run() {}
}
