package com.ralmetia.activityfeed.utils

import androidx.lifecycle.LiveData
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.controllers.ActivityFeedViewModel
import com.ralmetia.loans.client.model.Appraisal
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import kotlinx.coroutines.rx2.awaitFirst

/** The feed activity's view model, as the actions here reach it. */
internal val ActivityFeedActivity.viewModel: ActivityFeedViewModel get() = feedViewModel

/** The appraisal the appraisal page shows (the state its paged events are merged into). */
internal val ActivityFeedViewModel.appraisalData: LiveData<Appraisal> get() = appraisalEventsState

/** The value a Maybe emits; throws NoSuchElementException when it completes empty. */
internal suspend fun <T> MaybeSource<T>.awaitFirst(): T = Maybe.wrap(this).toObservable().awaitFirst()
