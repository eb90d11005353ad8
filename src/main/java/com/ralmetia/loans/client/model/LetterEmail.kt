package com.ralmetia.loans.client.model

/** The letter email (subject and body) under the name the converter registry gives it. */
typealias LetterEmail = LetterEmailResponse
