package com.ralmetia.contacts

/**
 * A links request for one contact (or none), either merged with the default links or for the
 * contact only. Implementations are data classes, so equality and hashCode key the caches.
 */
interface LinkRequest {
    val contactID: ContactReference?
    val merged: Boolean
}
