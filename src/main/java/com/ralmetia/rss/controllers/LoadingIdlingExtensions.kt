package com.ralmetia.rss.controllers

import androidx.test.espresso.idling.CountingIdlingResource

/** A shown loading indicator keeps the screen busy for idling-resource waits until it is hidden. */
fun CountingIdlingResource.showLoading() = increment()

fun CountingIdlingResource.hideLoading() = decrement()
