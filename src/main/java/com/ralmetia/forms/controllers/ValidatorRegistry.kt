/*
 * Keeps one validation lambda per integer id in insertion order. Adding under an existing id
 * replaces the old lambda, and validate returns false for an id with no lambda.
 */
package com.ralmetia.forms.controllers

import logging.debug.DebugLog

class ValidatorRegistry {

    private val validators = LinkedHashMap<Int, () -> Boolean>()

    fun hasNoValidators() = validators.isEmpty()

    fun addValidator(id: Int, validator: () -> Boolean) {
        validators[id] = validator
        DebugLog.log("ADDED $id")
    }

    fun removeValidator(id: Int) {
        validators.remove(id)
        DebugLog.log("REMOVED $id")
    }

    fun validate(id: Int) = validators[id]?.invoke() ?: false
}
