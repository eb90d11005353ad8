package com.ralmetia.contacts

/** The loan officer profile is one class, LOProfile; callers also spell it LoProfile. */
typealias LoProfile = LOProfile
