/*
 * Rx predicate that passes only true values, so polling acts only on changes.
 */
package com.ralmetia.auth.controllers

import io.reactivex.functions.Predicate

object TruthyFilter : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean = it
}
