package com.ralmetia.contacts.controllers

/** An unloaded row: binds nothing. */
typealias PlaceholderViewHolder = ContactViewHolder2

/** A contact row in the compact (SNUI) layout. */
typealias CompactContactViewHolder = ContactViewHolder4
