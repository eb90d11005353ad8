package com.ralmetia.loans.client.model

/** The VOA sign-on URL is one class, VOAUrl; callers also spell it VoaUrl. */
typealias VoaUrl = VOAUrl
