package com.ralmetia.tour.views

/** The screen injector's name for the activity feed's onboarding (what's new) card. */
typealias TourCard = com.ralmetia.activityFeed.views.OnboardingCard
