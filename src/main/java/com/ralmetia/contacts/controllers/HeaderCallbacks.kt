/*
 * Lets a list decoration ask where sections start and their labels.
 */
package com.ralmetia.contacts.controllers

interface HeaderCallbacks {
    fun isHeaderPosition(position: Int): Boolean
    fun getHeaderText(position: Int): String?
}
