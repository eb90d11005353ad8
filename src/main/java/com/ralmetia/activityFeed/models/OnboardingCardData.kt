package com.ralmetia.activityFeed.models

/** The welcome card, greeting the user by first name. */
class OnboardingCardData(var firstName: String = "") : AbstractLoanTask()
