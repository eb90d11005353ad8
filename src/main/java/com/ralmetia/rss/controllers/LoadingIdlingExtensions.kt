package com.ralmetia.rss.controllers

import androidx.test.espresso.idling.CountingIdlingResource

/** A shown loading indicator keeps the screen busy for idling-resource waits until it is hidden. */
fun CountingIdlingResource.showLoading() = increment()

// The fragment also hides on the loading state's first settled value (false), before any show:
// only a shown indicator is counted down.
fun CountingIdlingResource.hideLoading() { if (!isIdleNow) decrement() }
