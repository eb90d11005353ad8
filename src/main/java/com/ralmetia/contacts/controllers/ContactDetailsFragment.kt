package com.ralmetia.contacts.controllers

/** The screen injector's name for the fragment that shows a contact's details. */
typealias ContactDetailsFragment = ProfileInfoFragment
