/*
 * Runs the authentication flow as a reactive pipeline. Request maps are built from stored
 * preferences and device details and pushed into a subject. The pipeline debounces them and sends
 * them to the service, or replaces the call with a local not-connected or error attempt. The
 * resulting attempts go to whoever observes the session subject. When an attempt carries a valid
 * session, the session and its related preferences are saved before the attempt is forwarded.
 * Separate entry points handle SSO login, resolving the registration activation code, polling for
 * state changes and a login check that refreshes the user once the stored session is thirty
 * minutes old.
 */
package com.ralmetia.auth.utils

import android.annotation.SuppressLint
import android.os.Build
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.models.ActionItem
import com.ralmetia.auth.models.AuthenticationAttempt
import com.ralmetia.auth.models.AuthenticationState
import com.ralmetia.auth.models.Session
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.model.ApiBaseUrlList
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.util.ErrorReporter
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.ObjectUtils
import com.ralmetia.contact.serialization.ProfileCache
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.PrefKey as StringKey
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.RxSchedulers
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import logging.debug.DebugLog
import org.json.JSONObject
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class AuthRepository(
    private val application: GlobalApplication,
    private val logUtils: AnalyticsTracker,
    val storage: SessionStorage,
    private val prefs: SettingsStore,
    private val sessionChanges: SessionListenerRegistry,
    private val serviceProvider: ServiceClients,
    private val profileCache: ProfileCache
) {
    /**
     * Replays the latest attempt to new subscribers. It is a var so that resetSessionSubject can
     * swap it. The init pipeline looks it up through getSessionSubject on every emission, so after
     * a reset new attempts reach the new subject. A pipeline error terminates whichever subject is
     * current at that moment.
     */
    private var sessionSubject = BehaviorSubject.create<AuthenticationAttempt>()
    /**
     * Carries request maps into the pipeline built in init. The subscription is made in the
     * constructor, so maps pushed by publish after construction are not lost before a subscriber
     * exists.
     */
    private val attemptSubject = PublishSubject.create<Map<String, String>>()

    /**
     * startWith sends one request built from stored preferences at construction, without any
     * publish call. The debounce passes only the last request of a burst: two publish calls 100 ms
     * apart send only the second. An error reaching subscribe ends the subscription, and later
     * publish calls then produce no attempts.
     */
    init {
        // execute on IO Thread

        attemptSubject.startWith(buildRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            // allow the UI to stop drawing long enough to respond
            .debounce(250, TimeUnit.MILLISECONDS)
            .flatMap(this::syncAuthAttempt)
            .flatMap { authAttempt ->
                authAttempt.session?.let {
                    // A valid session is saved through updateSession before the attempt is
                    // forwarded. A failure while saving is swallowed by onErrorReturn, so the
                    // attempt still reaches subscribers.
                    if (it.isValid()) {
                        updateSession(it)
                            .map { authAttempt }
                            .onErrorReturn { authAttempt }
                            .toObservable()
                    } else {
                        // An invalid session is forwarded unchanged, without touching storage.
                        Observable.just(authAttempt)
                    }
                } ?: Observable.just(authAttempt)
            }
            .subscribe({ authAttempt ->
                DebugLog.log("Transform on thread ${Thread.currentThread().name}")
                // Records the attempt's guid. buildRequest reads it back as auth_guid on the next
                // default request when it is not blank.
                prefs.putOrClearString(StringKey.AUTH_GUID, authAttempt.authGuid)
                getSessionSubject().onNext(authAttempt)
            }, { e ->
                getSessionSubject().onError(e)
            })
    }

    /**
     * Checks connectivity first so no network call is made offline. Service errors are logged and
     * turned into an unexpected-error attempt, so this step never errors the stream.
     */
    private fun syncAuthAttempt(request: Map<String, String>): Observable<AuthenticationAttempt> {
        return when {
            !application.isConnected -> {
                Observable.just(notConnected(request))
            }
            else -> {
                serviceProvider.service.syncAuth(request)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn {
                        it.printStackTrace()
                        logUtils.logError(it)
                        buildUnexpectedError(request)
                    }
            }
        }
    }

    /**
     * Builds a local attempt in the unknown_error state with a retry action and a contact_support
     * custom action. It copies the request map that failed into the attempt.
     */
    private fun buildUnexpectedError(map: Map<String, String>): AuthenticationAttempt {
        return AuthenticationAttempt(
            false,
            "",
            map.toMutableMap(),
            null,
            currentState = "unknown_error",
            currentStateDefinition = AuthenticationState(
                application.getString(R.string.unexpected_error),
                "",
                emptyList(),
                ActionItem(
                    label = application.getString(R.string.retry_caps),
                    progressText = application.getString(R.string.please_wait),
                    ssoSettings = null
                ),
                ActionItem(
                    label = application.getString(R.string.contact_support_caps),
                    progressText = application.getString(R.string.please_wait),
                    customAction = "contact_support",
                    ssoSettings = null
                ),
                emptyList(),
                welcomeHeader = null
            ),
            session = null
        )
    }

    /**
     * Returns an invalid session unchanged. Otherwise it runs the save asynchronously and emits
     * the same session object after enriching its values map in place.
     */
    private fun updateSession(session: Session): Single<Session> {
        if (!session.isValid()) {
            return Single.just(session)
        }

        return RxSchedulers.singleAsync {
            // Login status is read before saveSession, so notifyLoggedIn fires only on a change
            // from logged out to logged in.
            val prevLoggedIn = isLoggedIn()

            session.values.apply {
                storage.getString("push_token")?.let {
                    if (it.isNotEmpty()) {
                        this["push_token"] = it
                    }
                }
                // This millisecond timestamp is what isSessionStale compares against.
                this["session_last_updated"] = System.currentTimeMillis().toString()
            }

            storage.saveSession(session)
            prefs.putOrClearString(StringKey.TWO_FACTOR_AUTH_TOKEN, session.token)

            // A non-blank default_activation_code held in storage is routed through
            // saveActivationCode. That call clears the profile cache only when the code differs
            // from the stored one.
            storage.getString("default_activation_code")
                ?.takeUnless { code -> code.isBlank() }
                ?.let { act ->
                    saveActivationCode(act)
                }

            if (!prevLoggedIn) {
                sessionChanges.notifyLoggedIn()
            }

            // Save Wootrics Data
            session.user?.let { user ->
                prefs.putOrClearString(
                    StringKey.WOOTRICS_CLIENT_ID,
                    user.wootricSettings?.clientId
                )
                prefs.putOrClearString(
                    StringKey.WOOTTRICS_ACCOUNT_TOKEN,
                    user.wootricSettings?.accountToken
                )
                prefs.putOrClearString(
                    StringKey.WOOTRICS_MESSAGE,
                    user.wootricSettings?.message
                )

                // Tags error reports with the device id, plus a custom key holding the user's
                // activation code.
                ErrorReporter.setUserId(prefs.getDeviceId())
                ErrorReporter.setCustomKey(user.activationCode, "Installed Profile")
            }

            it.onSuccess(session)
        }
    }

    /**
     * Builds the offline attempt with the configured not-connected message and a single try-again
     * action. The second action is null, so no support option is offered.
     */
    private fun notConnected(map: Map<String, String>): AuthenticationAttempt {
        return AuthenticationAttempt(
            false,
            "",
            map.toMutableMap(),
            null,
            currentState = "not_connected",
            currentStateDefinition = AuthenticationState(
                application.appConfig.notConnectedMessage,
                "",
                emptyList(),
                ActionItem(
                    label = application.getString(R.string.try_again).uppercase(),
                    progressText = application.getString(R.string.please_wait),
                    ssoSettings = null
                ),
                null,
                emptyList(),
                welcomeHeader = null
            ),
            session = null
        )
    }

    /**
     * The try/catch only covers exceptions thrown synchronously while building the call. Those
     * become Maybe.error, while errors emitted later by the Maybe pass through to the caller.
     */
    private fun authenticateSSO(token: String): Maybe<Session> {
        return try {
            serviceProvider.service.loginSSO(
                "Token token=$token",
                prefs.getDeviceId()
            )
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
        } catch (e: Exception) {
            e.printStackTrace()
            logUtils.logError(e)
            Maybe.error(e)
        }
    }

    // Helper Methods
    private fun buildRequest(f: AuthenticationAttempt? = null): MutableMap<String, String> {
        // With an attempt given, its own values map is mutated and returned. Without one, a fresh
        // map gets the stored auth guid when it is not blank. The device fields are overwritten on
        // every call. The activation code is the first non-blank of three candidates: with a blank
        // attempt code and a stored ACTIVATION_CODE of X, it sends X. If all three are blank, the
        // key is left as it was, so an activation_code already in the attempt's values stays.
        return (f?.values
            ?: mutableMapOf<String, String>()
                .apply {
                    val guid = prefs.getStringOrDefault(StringKey.AUTH_GUID)
                    if (!guid.isNullOrBlank()) {
                        this["auth_guid"] = guid
                    }
                }
                ).apply {
                this["group_id"] = application.appConfig.resolvedId
                this["app_version"] = application.appConfig.versionName
                this["device_id"] = prefs.getDeviceId()
                this["device_model"] = "${Build.MANUFACTURER} ${Build.MODEL}"
                this["device_os"] = Build.VERSION.RELEASE.let { "Android $it" }
                this["device_name"] = ObjectUtils.getSafeDeviceName()
                this["device_type"] = Build.PRODUCT ?: ""

                // prioritization for activation code attribute
                // 1. activation code of the given attempt
                // 2. activation_code from prefs
                // 3. registration activation_code from prefs
                // 4. none
                listOf<String?>(
                    f?.activationCode,
                    prefs.getStringOrDefault(StringKey.ACTIVATION_CODE),
                    prefs.getStringOrDefault(StringKey.REGISTRATION_ACTIVATION_CODE)
                ).mapNotNull { i ->
                        i?.takeUnless { code -> code.isBlank() }
                    }.firstOrNull()
                    ?.let { i ->
                        this["activation_code"] = i
                    }
            }
    }

    /**
     * Persists the session and reduces it to a pair of its validity and its error text.
     */
    private fun applySession(w: Session): Single<Pair<Boolean, String?>> {
        return updateSession(w)
            .map { Pair(it.isValid(), it.error) }
    }

    private fun isSessionStale(): Boolean {
        val lastUpdatedOrNull = storage.getString("session_last_updated")
        // Stale when no timestamp exists or it is older than 30 × 60 × 1000 = 1,800,000 ms. A
        // session saved 31 minutes ago is stale; one saved 29 minutes ago is not.
        return lastUpdatedOrNull == null || lastUpdatedOrNull.toLong() < System.currentTimeMillis() - 30 * 60 * 1000
    }

    /**
     * Always reports failure. An HttpException whose body is JSON with a non-blank "error" field
     * supplies that text; any other case falls back to the generic unknown-error string.
     */
    private fun sessionError(e: Throwable): Pair<Boolean, String> {
        if (e is HttpException) {
            try {
                val body = e.response()?.errorBody()
                if (body != null) {
                    val err = JsonUtils.getString(JSONObject(body.string()), "error")
                    if (!err.isBlank()) {
                        return false to err
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                logUtils.logError(exception)
            }
        } else {
            e.printStackTrace()
            logUtils.logError(e)
        }

        return false to application.getString(R.string.unknown_error_alt)
    }

    // Public Interfaces
    fun saveActivationCode(code: String) {
        // Writes only when the code differs from the stored value. Saving the same code again
        // leaves the profile cache intact.
        val k = StringKey.ACTIVATION_CODE
        if (prefs[k] != code) {
            prefs.putOrClearString(k, code)

            // clear anything that might be activation-code related
            profileCache.clear()
        }
    }

    @SuppressLint("CheckResult")
    fun publishDefault() {
        publish(null)
    }

    fun publish(f: AuthenticationAttempt?) {
        // The result arrives later on the session subject, after the debounce and the service
        // call.
        attemptSubject.onNext(
            buildRequest(f)
        )
    }

    @SuppressLint("CheckResult")
    fun ensureRegistrationCode() {
        // Only a null value triggers resolution. A blank value, such as the empty string
        // resolveRegistrationCode may record, counts as already resolved, so the lookup is not
        // repeated. The result is discarded here because resolveRegistrationCode stores it itself.
        val storedCode = prefs.getStringOrDefault(StringKey.REGISTRATION_ACTIVATION_CODE)
        if (storedCode == null) {
            resolveRegistrationCode()
                .observeOn(Schedulers.io())
                .subscribe(
                    {},
                    { it.printStackTrace() }
                )
        }
    }

    fun clearAuthGuid() {
        prefs.putOrClearString(StringKey.AUTH_GUID, null)
    }

    /**
     * Callers that keep this reference across resetSessionSubject keep the old subject, which
     * receives nothing further.
     */
    fun getSessionSubject(): BehaviorSubject<AuthenticationAttempt> {
        return sessionSubject
    }

    /**
     * Errors become an empty ApiBaseUrlList, so subscribers never see an error from this call.
     */
    fun fetchSsoProviders(): Observable<ApiBaseUrlList> {
        return serviceProvider.service.getApiBaseUrls()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .onErrorReturn { t ->
                t.printStackTrace()
                ApiBaseUrlList()
            }
    }

    fun isLoggedIn(): Boolean {
        return storage.hasToken()
    }

    /**
     * An empty Maybe makes toSingle fail, and that failure, like any other error, is mapped by
     * sessionError to false with a message. A returned session is persisted before its validity
     * and error are reported.
     */
    fun loginWithSsoToken(ssoToken: String): Single<Pair<Boolean, String?>> {
        return authenticateSSO(ssoToken)
            .toSingle()
            .flatMap { this.applySession(it) }
            .onErrorReturn(this::sessionError)
    }

    /**
     * Resolves the registration activation code from prefs, the client-side override,
     * or a lookup by the service.
     *
     * @return Maybe<String> the activation code or empty if no code is assigned
     */
    fun resolveRegistrationCode(): Maybe<String> {
        // Resolution order is the stored value, then the client override, then a service lookup.
        // The first two return without a network call.
        val k = StringKey.REGISTRATION_ACTIVATION_CODE

        // if the registration code is set, return it
        prefs[k]?.let {
            // The stored value is returned even when it is blank.
            return Maybe.just(prefs[k])
        }

        // if the registration code is unset and the app has a registration code, use that
        if (application.appConfig.activationCodeOverride.isNotBlank()) {
            prefs.putOrClearString(k, application.appConfig.activationCodeOverride)
            return Maybe.just(application.appConfig.activationCodeOverride)
        }

        // otherwise, query the service for a default registration code
        return serviceProvider.service.lookupActivation(
            application.appConfig.versionName,
            application.appConfig.resolvedId,
            application.appConfig.platform
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // A blank lookup result is replaced by the client default only when one is
                // configured. Otherwise the blank code is kept and recorded.
                if (it.activationCode.isBlank() && application.appConfig.hasDefaultActivationCode()) {
                    application.appConfig.defaultActivationCode
                } else {
                    it.activationCode
                }
            }
            .doOnSuccess {
                // record the default regardless of content (including empty)
                prefs.putOrClearString(k, it)
            }
            .onErrorReturn {

                // if we have an error determining the correct registration code, and the client
                // is configured to continue with a default, return the registration activation code
                // defined client-side
                val default = if (application.appConfig.hasDefaultActivationCode()) application.appConfig.defaultActivationCode else ""

                // Only a 404 persists the fallback. Other errors return it without storing it, so
                // a later call repeats the lookup.
                if (it is HttpException && it.code() == 404) {
                    // record the default and continue
                    prefs.putOrClearString(k, default)
                }

                default
            }
    }

    /**
     * Emits true when the server's current state for this guid differs from the attempt's state.
     * Errors reach the caller unchanged.
     */
    fun hasStateChanged(authAttempt: AuthenticationAttempt): Observable<Boolean> {
        return serviceProvider.service.pingAuth(authAttempt.authGuid)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map {
                it.currentState != authAttempt.currentState
            }
    }

    /**
     * Subscribers of the previous subject get no further emissions. publishDefault then pushes a
     * fresh default request toward the new subject.
     */
    fun resetSessionSubject() {
        sessionSubject = BehaviorSubject.create<AuthenticationAttempt>()
        publishDefault()
    }

    /**
     * Without a non-empty token this answers false immediately. With a token, it refreshes the
     * user only when connected and either forced or stale; otherwise it answers from local
     * storage.
     */
    fun isLoggedInAsync(forceUpdate: Boolean): Single<Boolean> {
        return if (storage.getString("token")?.isNotEmpty() == true) {
            if (application.isConnected && (forceUpdate || isSessionStale())) {
                serviceProvider.service.getUser()
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .toSingle()
                    .flatMap { this@AuthRepository.updateSession(it) }
                    .map { this@AuthRepository.isLoggedIn() }
                    .onErrorReturn { e ->
                        logUtils.logError(e)
                        // An HTTP status below 500, such as 401, yields false. Server errors and
                        // non-HTTP failures fall back to the locally stored login state.
                        if (e is HttpException && e.code() < 500) false else this@AuthRepository.isLoggedIn()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
            } else {
                Single.just(isLoggedIn())
            }
        } else {
            Single.just(false)
        }
    }
}
