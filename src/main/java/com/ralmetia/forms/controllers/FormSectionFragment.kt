package com.ralmetia.forms.controllers

/** The screen injector's name for the fragment that shows one section (page) of a custom form. */
typealias FormSectionFragment = FormPageFragment
