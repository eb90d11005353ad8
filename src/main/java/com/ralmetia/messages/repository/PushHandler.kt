/*
 * Turns incoming push data into device-state uploads, background refreshes and tapped-to-open
 * notifications for a logged-in user. handlePushData is the single entry point: a device snapshot
 * command is uploaded and returns early, a refresh key triggers the updater, and everything else
 * waits for the current profile before building a notification. The notification's target screen
 * is chosen from the command string and the user's loan permissions, with the messages screen as
 * the fallback. Posting goes through postNotification, which always refreshes one shared group
 * summary before posting the individual notification.
 */
package com.ralmetia.messages.repository

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ralmetia.GlobalApplication
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.chat.utils.ChatUtils
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.appVersion
import com.ralmetia.util.isTruthy
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.activities.MyLoanActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.RequestedDocsActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.loans.client.util.Updater
import com.ralmetia.messages.controllers.MessagesActivity
import com.ralmetia.device.DeviceSnapshot
import com.ralmetia.underwriting.views.AUSActivity
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.IOException
import java.util.Calendar

/**
 * Holds no mutable state of its own; every decision reads the injected session storage,
 * preferences and permission objects at the moment a push arrives.
 */
class PushHandler(private val application: GlobalApplication,
                  private val prefs: SettingsStore,
                  private val picassoUtils: PicassoImageLoader,
                  private val profileProvider: ProfileLoader,
                  private val updater: dagger.Lazy<Updater>,
                  private val sessionStorage: SessionStorage,
                  private val serviceProvider: ServiceClients,
                  private val logUtils: AnalyticsTracker,
                  private val userPermissions: UserPermissions,
                  private val chatUtils: ChatUtils,
                  private val loanUtils: LoanService,
                  private val loanAppRepository: LoanAppsRepository,
                  private val snChatServiceProvider: SNChatServiceProvider) {
    /**
     * Maps readable labels to session booleans so the device snapshot carries the user's feature
     * access; a new flag only needs another put here, since the map is built fresh on each
     * snapshot.
     */
    private fun buildFeatureFlags(): Map<String, Boolean> = hashMapOf<String, Boolean>().apply {
        put("Has 1003", sessionStorage.readBoolean("user_has_1003"))
        put("Allow Unassociated Prequal", sessionStorage.readBoolean("user_has_unassociated_prequal"))
        put("Require Passcode", sessionStorage.readBoolean("company_requires_authentication"))
        put("Has Education", sessionStorage.readBoolean("user_has_education"))
        put("Allow Loan App Access", sessionStorage.readBoolean("user_has_loan_app_access"))
        put("Allow Loan App Create", sessionStorage.readBoolean("user_has_loan_app_create"))
        put("Has Pre Approval", sessionStorage.readBoolean("user_has_pre_approval"))
        put("Has Scanner", sessionStorage.readBoolean("user_has_scanner"))
        put("Has Prequal", sessionStorage.readBoolean("user_has_prequal"))
        put("Has Calculator", sessionStorage.readBoolean("user_has_calculator"))
        put("Cobrand Permission", sessionStorage.readBoolean("user_has_cobrand"))
        put("Allow Create Partner", sessionStorage.readBoolean("allowCreatePartner"))
        put("Allow OB Search", sessionStorage.readBoolean("user_has_ob_search"))
        put("Has MMG", sessionStorage.readBoolean("user_has_mmg"))
        put("Has VOA", sessionStorage.readBoolean("hasVoa"))
        put("Has My Loan", sessionStorage.readBoolean("user_has_myloan"))
        put("Has App Users", sessionStorage.readBoolean("user_has_app_users"))
    }

    /**
     * Resolves whichever activity handles the email-app category and returns its package, or an
     * empty string when nothing resolves or the match carries no activity info.
     */
    private fun getEmailPackageName(context: Context): String {
        val emailIntent = Intent(Intent.ACTION_MAIN)
        emailIntent.addCategory(Intent.CATEGORY_APP_EMAIL)
        val resolveInfo = context.packageManager.resolveActivity(emailIntent, PackageManager.MATCH_DEFAULT_ONLY)
        return if (resolveInfo != null) resolveInfo.activityInfo?.packageName ?: "" else ""
    }

    /**
     * A no-op completion callback, so updater completion is ignored and only its errors reach the
     * logging consumer.
     */
    private class EmptyAction : Action {
        override fun run() {}
        companion object {
            val instance = EmptyAction()
        }
    }

    /**
     * Sent after a loan or loan app reloads for a VOA review, so open screens listening on this
     * action can refresh from the updated data.
     */
    private fun sendReloadRequest() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(application).sendBroadcast(
                Intent("RELOAD_REQUEST_BROADCAST_RECEIVER").apply {
                    putExtra("RELOAD the bottom sheet?", false)
                }
        )
    }

    /**
     * CheckResult is suppressed because every subscription here is fire-and-forget and is never
     * disposed.
     */
    @SuppressLint("CheckResult")
    fun handlePushData(data: Map<String, String>) {

        // Logged-out users get nothing from a push: no snapshot, no refresh and no notification.
        if (!userPermissions.isLoggedIn) return

        // The snapshot command is handled on its own and returns before the refresh, logging and
        // notification steps below.
        if (data["cmd"] == "appy_snappy") {
            // Collects app, OS, device and session fields, with missing strings sent as empty, and
            // sends the four count fields as -1.
            Observable.just(
                    DeviceSnapshot(
                            appVersion = application.appVersion,
                            osType = "Android",
                            osVersion = Build.VERSION.RELEASE,
                            deviceVersion = "${Build.MANUFACTURER} ${Build.MODEL}",
                            emailClient = getEmailPackageName(application),
                            activationCode = sessionStorage.getString("default_activation_code") ?: "",
                            deviceUUID = prefs.getDeviceId(),
                            userEmail = sessionStorage.getString("user_email") ?: "",
                            userId = sessionStorage.readInt("user_id")?.toString() ?: "",
                            userFirstName = sessionStorage.getString("first_name") ?: "",
                            userLastName = sessionStorage.getString("last_name") ?: "",
                            bundleID = application.packageName,
                            userAccountType = sessionStorage.getString("account_type") ?: "",
                            userIsActive = sessionStorage.readBoolean("active"),
                            userAccountLocked = sessionStorage.readBoolean("accountLocked"),
                            userPermissions = buildFeatureFlags(),
                            userLoansCount = -1,
                            loanAppCount = -1,
                            appUserCount = -1,
                            partnerCount = -1,
                            servicerCount = -1,
                            authToken = sessionStorage.getString("token") ?: ""
                    )
            ).flatMapCompletable {
                // Upload errors are printed and logged by doOnError; the bare subscribe attaches
                // no other error handling.
                serviceProvider.service.sendDeviceSnapshot(it)
            }.doOnError {
                it.printStackTrace()
                logUtils.logError(it)
            }.subscribe()
            return
        }

        // The refresh runs only when an activation code preference exists, and it does not return,
        // so a refresh push with a title or msg still produces a notification.
        if (data.containsKey("refresh") && prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE) != null) {
            updater.get().update().subscribe(EmptyAction.instance, Consumer {
                logUtils.logError(it)
                it.printStackTrace()
            })
        }

        // log all elements
        timber.log.Timber.d("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
        // Each key and value is logged in quotes, so empty values stay visible in the log.
        for (key in data.keys) timber.log.Timber.d("│ \"$key\" → \"${data[key]}\"")
        timber.log.Timber.d("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")

        // Everything below depends on the loaded profile; if loading fails, only the error
        // consumer runs and no notification is shown.
        profileProvider.loadCurrentProfile(false).subscribe(Consumer { profile ->
            val myProfile = profile.resolved
            // The channel and group must match those used for the summary in postNotification, or
            // the notification is not grouped under it.
            val builder = NotificationCompat.Builder(application, "sn_main_channel")
            val icon = R.drawable.notification_img
            builder.setSmallIcon(icon)
            // Without a title key the user's own formatted phone number becomes the title.
            builder.setContentTitle(data["title"] ?: myProfile.getFormattedPhone())
            builder.setContentText(data["msg"])
            builder.setAutoCancel(true)
            builder.setGroup("com.ralmetia.STANDARD_NOTIFICATIONS")
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

            // Only the exact string "true" opens the activity feed; the feed intent takes priority
            // even when a cmd is present.
            val intent = if (data.containsKey("sent_for_loan_task") && data["sent_for_loan_task"] == "true") {
                Intent(application, ActivityFeedActivity::class.java).apply {
                    putExtra("fragmentNumber", 1)
                }
            } else if (data.containsKey("cmd")) {
                val cmd = data["cmd"]

                // Chat pushes never build a notification here: they go to chatUtils only when
                // messageSubject is null, and the return skips the icon load and the VOA handling
                // below.
                if (cmd == "chat_message_action") {
                    if(snChatServiceProvider.messageSubject == null) {
                        chatUtils.handlePushMessage(
                                messageGuid = data["chat_message_guid"] ?: "",
                                channelGuid = data["chat_channel_guid"] ?: "",
                                userGuid = data["from_user_guid"] ?: "",
                                messageText = data["msg"] ?: ""
                        )
                    }
                    return@Consumer
                }

                // Either the stored permission flag or the hasMyLoanAccess property grants access
                // to the loan screens.
                val hasMyLoanAccess = userPermissions.checkPermission("user_has_myloan") || userPermissions.hasMyLoanAccess

                // Without access, or for any command not listed, cmdIntent is null and the
                // fallback to MessagesActivity applies.
                val cmdIntent = if (hasMyLoanAccess && cmd != null) {
                    when (cmd) {
                        "view_loan_app",
                        "view_documents",
                        "view_milestones" -> {

                            // The multi-loan permission picks the newer loan screen; both variants
                            // force a reload so the screen shows data matching the push.
                            val intent =
                                    if (userPermissions.checkPermission("multi_loan_apps_enabled")) {
                                        Intent(application, NewMyLoanActivity::class.java)
                                    } else {
                                        Intent(application, MyLoanActivity::class.java)
                                    }

                            intent.apply {
                                putExtra("force_loan_reload", true)
                            }
                        }

                        "view_disclosure_package" -> {
                            // App users see the loan screen, while other account types open
                            // requested documents for loan_guid, which becomes an empty ID when
                            // the key is missing.
                            if (sessionStorage.getString("account_type") == "app_user") {
                                if (userPermissions.checkPermission("multi_loan_apps_enabled")) {
                                    Intent(application, NewMyLoanActivity::class.java).apply {
                                        putExtra("force_loan_reload", true)
                                    }
                                } else {
                                    Intent(application, MyLoanActivity::class.java).apply {
                                        putExtra("force_loan_reload", true)
                                    }
                                }
                            } else {
                                Intent(application, RequestedDocsActivity::class.java).apply {
                                    putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, data["loan_guid"] ?: ""))
                                    putExtra("force_loan_reload", true)
                                    putExtra("FOR_CURRENT_USER_PARAM", true)
                                }
                            }
                        }

                        "view_du_findings" -> {
                            // The "detail" value is passed on as the loan GUID, so a missing key
                            // yields a null LOAN_GUID extra.
                            val loanId = data["detail"]
                            Intent(application, AUSActivity::class.java).apply {
                                putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER")
                                putExtra("LOAN_GUID", loanId)
                                putExtra("CAN_REQUEST_DU", true)
                            }
                        }

                        else -> null
                    }

                } else {
                    null
                }

                // This refresh broadcast goes out for every non-chat cmd push, whether or not a
                // target screen was found.
                Intent("sn_message").apply {
                    putExtra("refresh", true)
                }.let { androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(application).sendBroadcast(it) }

                cmdIntent
            } else {
                null
            } ?: Intent(application, MessagesActivity::class.java).apply {
                putExtra("FROM_PUSH", true)
            }

            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Each notification gets its own request code, so a newer push does not replace the
            // intent and extras that older notifications open.
            builder.setContentIntent(PendingIntent.getActivity(application, Calendar.getInstance().timeInMillis.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            // The avatar is fetched off the main thread; an IOException still posts the
            // notification, just without a large icon.
            RxSchedulers.singleAsync<Bitmap> {
                try {
                    it.onSuccess(picassoUtils.loadUrl(myProfile.profileImgUrl).get())
                } catch (e: IOException) {
                    it.onError(e)
                }
            }.subscribe(Consumer<Bitmap> { bitmap ->
                builder.setLargeIcon(bitmap)
                postNotification(application, builder)
            }, Consumer {
                it.printStackTrace()
                postNotification(application, builder)
            })

            // toBoolean is true only for "true" in any letter case, and a missing key gives null.
            val review_voa = data["review_voa"]?.toBoolean()
            if (isTruthy(review_voa)) {
                // Both owner fields are required once a review is requested; a missing one throws
                // with a localized message instead of choosing a default.
                val requestOwnerId = data["owner_guid"]
                        ?: throw NullPointerException(application.getString(R.string.review_voa_owner_guid_null))
                val requestOwnerType = data["owner_type"]
                        ?: throw NullPointerException(application.getString(R.string.review_voa_owner_null))
                // The owner type chooses the source that is reloaded with force set to true; a
                // successful reload broadcasts the reload request, and any other type throws.
                when (requestOwnerType) {
                    "Loan" -> loanUtils.loadLoan(LoanId(LoanSource.LOAN, requestOwnerId), true)
                            .subscribe(Consumer { sendReloadRequest() }, Consumer { logUtils.logError(it) })
                    "UserLoanApp" -> loanAppRepository.getLoanApp2(LoanId(LoanSource.LOAN_APP, requestOwnerId), true)
                            .subscribe(Consumer { sendReloadRequest() }, Consumer { logUtils.logError(it) })
                    else -> throw Exception(application.getString(R.string.invalid_code))
                }
            }
        }, Consumer {
            // Covers failures of the profile load and of the work inside the success consumer
            // above.
            logUtils.logError(it)
            it.printStackTrace()
        })
    }

    companion object NotificationHelper {
        /**
         * The default ID is the current time in milliseconds cut to an Int, so two posts within
         * the same millisecond share an ID and the later one replaces the earlier.
         */
        fun postNotification(context: Context, builder: NotificationCompat.Builder, notificationId: Int = Calendar.getInstance().timeInMillis.toInt()) {
            NotificationManagerCompat.from(context).apply {
                // group summary shown above the grouped notifications
                val summaryBuilder = NotificationCompat.Builder(context, "sn_main_channel")
                summaryBuilder.setSmallIcon(R.drawable.notification_img)
                summaryBuilder.setGroup("com.ralmetia.STANDARD_NOTIFICATIONS")
                summaryBuilder.setGroupSummary(true)
                summaryBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                summaryBuilder.setAutoCancel(true)
                // The summary always uses the same ID, so each call replaces the previous summary
                // instead of adding another one, and it is posted before the child notification it
                // groups.
                notify(Integer.MAX_VALUE, summaryBuilder.build())
                // Building happens here, so everything set on the builder, the large icon
                // included, must be done before this call.
                notify(notificationId, builder.build())
            }
        }
    }
}
