/*
 * Link query that by default names no contact and asks for merged results.
 */
package com.ralmetia.contacts

data class GetLinksRequest(
        override val contactID: ContactReference? = null,
        override val merged: Boolean = true
) : LinkRequest
