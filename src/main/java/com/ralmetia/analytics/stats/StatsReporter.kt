/*
 * Uploads locally stored stat entries and then deletes them from the local store. start subscribes
 * to a ticker that fires at once and then every 30 seconds, and each tick calls checkForNewStats.
 * That method reads the stored rows, wraps them with device details into a StatsPayload, sends the
 * payload, and then deletes the sent rows by database id. An atomic flag lets only one check run
 * at a time. A failed read, send or delete is only logged, so any unsent rows stay for a later
 * tick.
 */
package com.ralmetia.analytics.stats

import android.os.Build
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.util.ObjectUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class StatsReporter(
    private val statsDB: StatsRepository,
    private val logUtils: AnalyticsTracker,
    private val prefs: SettingsStore,
    private val snServiceProvider: ServiceClients
) {
    private var subscription: Disposable? = null

    /**
     * Set while a check is running, so a tick that arrives meanwhile does not read the same rows.
     */
    private val checkInFlight = AtomicBoolean(false)

    /**
     * startWith(0L) makes the first check run on subscription instead of 30 seconds later.
     */
    private val ticker = Observable.interval(30, TimeUnit.SECONDS)
        .startWith(0L)
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())

    private fun logError(e: Throwable) {
        timber.log.Timber.e(e)
        e.printStackTrace()
        logUtils.logError(e)
    }

    /**
     * Runs only after submitStats completes, so rows are removed only once the upload has
     * finished. An empty payload skips the delete.
     */
    private fun markSubmitted(payload: StatsPayload): Single<StatsPayload> {
        return if (payload.stats.isNotEmpty()) {
            timber.log.Timber.d("REMOVING PAYLOAD (${payload.stats.size})")
            statsDB.deleteStats(payload.stats.map { it.databaseId }).toSingle { payload }
        } else {
            Single.just(payload)
        }
    }

    private fun submitStats(payload: StatsPayload): Single<StatsPayload> {
        return if (payload.stats.isNotEmpty()) {
            timber.log.Timber.d("SENDING PAYLOAD (${payload.stats.size})")
            snServiceProvider.service.sendStats(payload)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .toSingle { payload }
        } else {
            Single.just(payload)
        }
    }

    /**
     * osVersion has no space, so a release of 13 becomes Android13. A missing activation code is
     * sent as an empty string.
     */
    private fun toPayload(list: List<StatEntry>): StatsPayload {
        return StatsPayload.build(
            deviceId = prefs.getDeviceId(),
            deviceName = ObjectUtils.getSafeDeviceName(),
            osVersion = "Android${Build.VERSION.RELEASE}",
            activationCode = prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE) ?: "",
            profileId = Build.PRODUCT,
            data = list
        )
    }

    /**
     * Synchronized so that two concurrent calls cannot both see no live subscription and subscribe
     * twice. A call made while a subscription is live does nothing.
     */
    @Synchronized
    fun start() {
        if (subscription == null || subscription?.isDisposed == true) {
            timber.log.Timber.d("STARTING PERIODIC LOGGING")
            subscription = ticker.subscribe({
                checkForNewStats()
            }, {
                it.printStackTrace()
                logUtils.logError(it)
            })
        }
    }

    fun checkForNewStats() {
        // A tick that arrives while a check is still running returns here. doFinally below clears
        // the flag on success, on error or on dispose.
        if (!checkInFlight.compareAndSet(false, true)) return
        timber.log.Timber.d("CHECKING FOR NEW STATS")
        statsDB.getStats()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map(::toPayload)
            .flatMap(::submitStats)
            .flatMap(::markSubmitted)
            .doFinally { checkInFlight.set(false) }
            .subscribe(CheckCompleteLogger, ::logError)
    }

    private object CheckCompleteLogger : Consumer<StatsPayload> {
        override fun accept(payload: StatsPayload) {
            timber.log.Timber.d("STAT CHECK COMPLETE (${payload.stats.size})")
            payload.stats.forEach { timber.log.Timber.d(it.toString()) }
        }
    }
}
