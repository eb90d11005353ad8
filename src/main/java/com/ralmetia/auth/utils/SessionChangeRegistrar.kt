/*
 * Wires the app's reaction to session changes by registering three listeners on a
 * SessionListenerRegistry as soon as the object is built. The logged-out listener wipes cached and
 * stored data across many repositories, sends a server logout when a token existed, then cancels
 * notifications. The manual-logout listener clears scanner data, and the logged-in listener
 * fetches a push token if none is stored and runs a blocking profile update. Nearly every
 * dependency is a dagger Lazy, so most of them are only created when a listener actually runs.
 */
package com.ralmetia.auth.utils

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import borrower.context.BorrowerContextRepository
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.contact.serialization.ContactRepository
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.customform.cache.RequestRepository
import com.ralmetia.disclosure.cache.DisclosurePackageRepository
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.util.AssignmentService
import com.ralmetia.loans.client.util.CountyLimitRepository
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.loans.client.util.LoanStateCache
import com.ralmetia.loans.client.util.ScreenshotManager
import com.ralmetia.loans.client.util.Updater
import com.ralmetia.messages.data.MessagesDao
import com.ralmetia.messages.repository.PushTokenRepository
import com.ralmetia.pricing.utils.OBUtils
import com.ralmetia.rss.data.RssCache
import com.ralmetia.scanner.utils.ScannerUtils
import com.ralmetia.util.ObjectUtils
import dagger.Lazy
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * This class ensures that session listeners are all registered in the same places
 */
class SessionChangeRegistrar(sessionChanges: SessionListenerRegistry,
                             loanUtils: Lazy<LoanService>,
                             messagesDao: Lazy<MessagesDao>,
                             contactsDatabase: Lazy<ContactRepository>,
                             passcodeStore: Lazy<PassCodeStore>,
                             sessionStorage: Lazy<SessionStorage>,
                             sessionUtils: Lazy<AuthRepository>,
                             pushTokenUtils: Lazy<PushTokenRepository>,
                             countyDatabase: Lazy<CountyLimitRepository>,
                             serviceProvider: ServiceClients,
                             snChatServiceProvider: SNChatServiceProvider,
                             updater: Lazy<Updater>,
                             prefs: Lazy<SettingsStore>,
                             logUtils: Lazy<AnalyticsTracker>,
                             scannerUtils: Lazy<ScannerUtils>,
                             screenshotUtils: Lazy<ScreenshotManager>,
                             obUtils: Lazy<OBUtils>,
                             rssCache: Lazy<RssCache>,
                             loanAppsRepository: Lazy<LoanAppsRepository>,
                             disclosurePackageDAO: Lazy<DisclosurePackageRepository>,
                             assignmentProvider: Lazy<AssignmentService>,
                             cfrRepo: Lazy<RequestRepository>,
                             linkUtils: Lazy<LinksRepository>,
                             loanAppStatusCache: Lazy<LoanStateCache>,
                             channelSummaryCache: Lazy<ChannelSummaryCache>,
                             chatDao: Lazy<ChatDao>,
                             app: Lazy<GlobalApplication>
) {

    // All registration happens here, so building this object is what attaches the listeners;
    // logRegistration adds nothing to it.
    init {

        // Fetched once at construction and captured by the logout lambda, unlike the Lazy
        // dependencies, which are resolved on each run.
        val borrowerContext = BorrowerContextRepository.getInstance(app.get())

        // Set up logout listener
        sessionChanges.registerListener("LOGGED OUT HANDLER",
                                        true,
                                        SessionListenerRegistry.SessionChange.LOGGED_OUT,
                                        {
                                            // Read once, before any clearing, so that every later
                                            // step uses the token state from before
                                            // sessionStorage.invalidate runs in the list below.
                                            val hasToken = sessionStorage.get().hasToken
                                            // The last-opened reset only happens when a session
                                            // with a token is ending, not on a logout that finds
                                            // no token.
                                            if (hasToken) {
                                                logUtils.get().resetLastAppOpened()
                                            }

                                            // Each bound reference calls get() on its Lazy when
                                            // this argument list is built, which happens at logout
                                            // time and not at registration. The entries are passed
                                            // in this order, so the server logout step comes
                                            // before sessionStorage::invalidate, and the final
                                            // entry is null when there was no token.
                                            ObjectUtils.runAll(loanUtils.get()::clearCache,
                                                               messagesDao.get()::clearMessages,
                                                               contactsDatabase.get()::clearAll,
                                                               countyDatabase.get()::clearCache,
                                                               passcodeStore.get()::clearAll,
                                                               screenshotUtils.get()::clearProfileScreenshots,
                                                               prefs.get()::clearAll,
                                                               obUtils.get()::clearCache,
                                                               rssCache.get()::clearAll,
                                                               loanAppsRepository.get()::resetEditableStream,
                                                               disclosurePackageDAO.get()::clear,
                                                               assignmentProvider.get()::clearAssignments,
                                                               cfrRepo.get()::clearCache,
                                                               linkUtils.get()::clearAndRefresh,
                                                               loanAppStatusCache.get()::clear,
                                                               channelSummaryCache.get()::clearCache,
                                                               chatDao.get()::clearMessages,
                                                               { borrowerContext.clearBorrowerContext() },
                                                               {
                                                                   // Without a token there is nothing to end on the
                                                                   // server, so the chat disconnect and the logout
                                                                   // request are both skipped.
                                                                   if (hasToken) {
                                                                       // The chat connection is closed before the logout
                                                                       // call. That call sends the stored push_token, or an
                                                                       // empty string if none is stored, together with the
                                                                       // device id. blockingAwait with a timeout returns
                                                                       // false when 500 ms pass without completion and
                                                                       // rethrows an error, so the calling thread is held
                                                                       // for at most that long.
                                                                       snChatServiceProvider.disconnect()
                                                                       // Waits at most 500 ms for the request to complete
                                                                       serviceProvider.service
                                                                                      .logout(sessionStorage.get().getString("push_token") ?: "",
                                                                                                         prefs.get().getDeviceId())
                                                                                      .subscribeOn(Schedulers.io())
                                                                                      .blockingAwait(500,
                                                                                                     TimeUnit.MILLISECONDS)
                                                                   }
                                                               },
                                                               sessionStorage.get()::invalidate,
                                                               if (hasToken) sessionUtils.get()::resetSessionSubject else null)

                                            // This step is reached only after runAll returns.
                                            val notificationManager = app.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                                            // Clears every notification this app has posted, so
                                            // none from the old session stay visible after logout.
                                            notificationManager.cancelAll()
                                        })

        // scannerUtils.get() runs here at registration time because the bound reference needs its
        // receiver now. Scanner data is cleared only on a manual logout, not on the general
        // LOGGED_OUT change.
        sessionChanges.registerListener("MANUAL LOGGED OUT HANDLER",
                                        false,
                                        SessionListenerRegistry.SessionChange.MANUAL_LOGGED_OUT,
                                        scannerUtils.get()::clearAll)

        // Uses the same true flag as the logged-out handler, while the manual handler passes
        // false.
        sessionChanges.registerListener("LOGGED IN HANDLER",
                                        true,
                                        SessionListenerRegistry.SessionChange.LOGGED_IN,
                                        {
                                            // Both the push token lookup and the update run only
                                            // when the new session actually holds a token.
                                            if (sessionStorage.get().hasToken) {

                                                // A push token is requested only when none is stored
                                                // under the same "push_token" key that the logout
                                                // call reads.
                                                if (sessionStorage.get().getString("push_token") == null) {
                                                    // A successful result is ignored. Any error goes to
                                                    // the analytics tracker instead of reaching the
                                                    // subscriber as an unhandled error.
                                                    pushTokenUtils.get()
                                                                  .resolveToken()
                                                                  .subscribe(Consumer {},
                                                                             Consumer { logUtils.get().logError(it) })
                                                }

                                                // Lazy.get() returns the same Updater instance on
                                                // every call, so the two configuration calls below
                                                // affect the update() that follows them.
                                                val up = updater.get()
                                                // Both settings must be applied before update() is
                                                // called, because update() is invoked on this same
                                                // configured instance.
                                                up.skipSessionRefresh()
                                                up.includeProfileRefresh()

                                                // Turns any failure into a normal completion, so
                                                // login handling never throws from the update. The
                                                // wait is capped at 60 seconds, and on timeout
                                                // blockingAwait returns false rather than failing.
                                                up.update().onErrorComplete(Predicate { throwable ->
                                                    throwable.printStackTrace()
                                                    // The error is both printed and sent to the tracker
                                                    // before the predicate returns true.
                                                    logUtils.get().logError(throwable)

                                                    // Returning true for every throwable means no update
                                                    // error is ever passed on.
                                                    return@Predicate true
                                                }).blockingAwait(60,
                                                                 TimeUnit.SECONDS)
                                            }
                                        })
    }

    // The lint check against direct use of android.util.Log is suppressed for this method only.
    @SuppressLint("LogNotTimber")
    fun logRegistration() {
        // Writes a fixed debug line and changes no state.
        Log.d("SESSION_CHANGE_LISTENER", "Registration Insured")
    }

}
