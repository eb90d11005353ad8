/*
 * Keeps the app's dynamic launcher shortcuts in step with the signed-in user's role and
 * permissions. refreshShortcuts subscribes to the Completable from applyShortcuts. On API 25 and
 * later, applyShortcuts picks up to four shortcut ids in a fixed priority order for servicer,
 * partner or other users, turns them into ShortcutInfo objects through the static SHORTCUTS table,
 * and replaces the dynamic shortcuts. For a logged-out user it disables and removes all dynamic
 * shortcuts instead. Success writes a debug log, and errors go to the analytics tracker.
 */
package com.ralmetia.loans.client.util

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.loans.client.app.R
import com.ralmetia.analytics.stats.AnalyticsTracker
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Utility built to dynamically create adaptive shortcuts within the app to help users navigate the app.
 *
 */
class AppShortcuts(val application: GlobalApplication, val userPermissions: UserPermissions, val logUtils: AnalyticsTracker) {

    /**
     * Describes one shortcut: string and drawable resource ids, the rank handed to the launcher,
     * and a launch Intent paired with the activity class it should open; the class is joined to
     * the Intent only in createShortcutInfo, where a Context is available.
     */
    class ShortcutSpec(val id: String,
                       val shortLabelRes: Int,
                       val longLabelRes: Int,
                       val iconRes: Int,
                       var intent: Pair<Intent, Class<*>>,
                       val rank: Int)

    /**
     * Extra shortcuts passed in count against the limit of four and are appended after the role
     * shortcuts; for example, two pluggable shortcuts leave room for only two role ids. The only
     * caller in this class passes none.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun applyShortcuts(pluggableShortcuts: List<ShortcutInfo> = emptyList()): Completable {
        /**
         * The check includes N_MR1, matching the annotation, so shortcuts are set from API 25
         * onward. Older devices complete at once.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // The shortcut work is wrapped in a Completable from RxSchedulers; refreshShortcuts
            // subscribes to it and sends any error to the analytics tracker.
            return RxSchedulers.completableFromAction {
                val shortcutManager = application.getSystemService(ShortcutManager::class.java)
                if (userPermissions.isLoggedIn) {
                    // Allowed number of shortcuts = 4
                    var shortcutCount = 4 - pluggableShortcuts.size

                    val shortcutIds = mutableListOf<String>()

                    // Branches are tried in order, so a user flagged as both servicer and partner
                    // takes the servicer branch. A slot is filled only while shortcutCount is
                    // above zero, which keeps the priority: with no pluggable shortcuts and loan
                    // access, a servicer gets LO_LOANS, CALC, SCANNER and LO_SHARE, while without
                    // loan access the same user gets three shortcuts and one slot stays empty.
                    when {
                        userPermissions.isServicer -> {
                            if (userPermissions.hasMyLoanAccess && shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_LO_LOANS")
                                shortcutCount--
                            }
                            if (shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_CALC")
                                shortcutCount--
                            }
                            if (shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_SCANNER")
                                shortcutCount--
                            }
                            // The last slot is not decremented because the count is not read
                            // again.
                            if (shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_LO_SHARE")
                            }
                        }
                        userPermissions.isPartner() -> {
                            if (userPermissions.hasMyLoanAccess && shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_LO_LOANS")
                                shortcutCount--
                            }
                            if (shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_CALC")
                                shortcutCount--
                            }
                            if (shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_SCANNER")
                                shortcutCount--
                            }
                            if (shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_LO_SHARE")
                            }
                        }
                        else -> {
                            // Any logged-in user who is neither servicer nor partner gets this
                            // set: the loan shortcut needs canViewLoanDocs, and the contact
                            // shortcut takes the last free slot.
                            if (userPermissions.canViewLoanDocs() && shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_BORROWER_MY_LOAN")
                                shortcutCount--
                            }
                            if (shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_CALC")
                                shortcutCount--
                            }
                            if (shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_SCANNER")
                                shortcutCount--
                            }
                            if (shortcutCount > 0) {
                                shortcutIds.add("SHORTCUT_BORROWER_CONTACT")
                            }
                        }
                    }

                    // The order of the new list comes from SHORTCUTS, not from shortcutIds,
                    // because createShortcutInfos filters that table; pluggable shortcuts follow
                    // the role shortcuts.
                    shortcutManager.removeAllDynamicShortcuts()
                    shortcutManager.dynamicShortcuts = createShortcutInfos(application, shortcutIds) + pluggableShortcuts
                } else {
                    // Disabling the current dynamic ids before removing them also disables pinned
                    // copies with those ids, which then show the app_shortcuts_disabled message
                    // set in createShortcutInfo.
                    shortcutManager.disableShortcuts(shortcutManager.dynamicShortcuts.map { it.id })
                    shortcutManager.removeAllDynamicShortcuts()
                }
            }
        } else {
            // ShortcutManager does not exist below API 25, so the Completable finishes with no
            // work.
            return Completable.complete()
        }
    }

    /**
     * Starts an update with no pluggable shortcuts, so up to four role shortcuts are set; the
     * outcome is only logged, not returned.
     */
    fun refreshShortcuts() {
        applyShortcuts().subscribe(ShortcutsUpdatedAction, Consumer { error ->
            logUtils.logError(error)
        })
    }

    private object ShortcutsUpdatedAction : Action {
        override fun run() {
            Timber.d("App Shortcuts Updated.")
        }
    }

    companion object {
        //region shortcut intents
        private object ShortcutIntents {
            /**
             * Every intent is sent with FLAG_ACTIVITY_CLEAR_TASK, targets RalmeTiaMain and names
             * its shortcut id in the APP_SHORTCUT extra; only the share intent adds an
             * APP_SHORTCUT_EXTRAS array. These Intent objects are shared, and createShortcutInfo
             * sets their class on each build.
             */
            val shareIntent = Pair(
                    Intent()
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .setAction(Intent.ACTION_VIEW)
                            .putExtra("APP_SHORTCUT", "SHORTCUT_LO_SHARE")
                            .putExtra("APP_SHORTCUT_EXTRAS", arrayOf("APP_SHORTCUT_SHARE_POPUP")),
                    RalmeTiaMain::class.java
            )
            val loansIntent = Pair(
                    Intent()
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .setAction(Intent.ACTION_VIEW)
                            .putExtra("APP_SHORTCUT", "SHORTCUT_LO_LOANS"),
                    RalmeTiaMain::class.java
            )
            val calcIntent = Pair(
                    Intent()
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .setAction(Intent.ACTION_VIEW)
                            .putExtra("APP_SHORTCUT", "SHORTCUT_CALC"),
                    RalmeTiaMain::class.java
            )
            val scannerIntent = Pair(
                    Intent()
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .setAction(Intent.ACTION_VIEW)
                            .putExtra("APP_SHORTCUT", "SHORTCUT_SCANNER"),
                    RalmeTiaMain::class.java
            )
            val borrowerMyLoanIntent = Pair(
                    Intent()
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .setAction(Intent.ACTION_VIEW)
                            .putExtra("APP_SHORTCUT", "SHORTCUT_BORROWER_MY_LOAN"),
                    RalmeTiaMain::class.java
            )
            val borrowerContactIntent = Pair(
                    Intent()
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .setAction(Intent.ACTION_VIEW)
                            .putExtra("APP_SHORTCUT", "SHORTCUT_BORROWER_CONTACT"),
                    RalmeTiaMain::class.java
            )
        }
        //endregion

        //region shortcuts
        private val SHORTCUTS = mapOf(
                Pair("SHORTCUT_LO_SHARE", ShortcutSpec("SHORTCUT_LO_SHARE", R.string.lo_share_short_name, R.string.lo_share_long_name, R.drawable.ic_shortcut_share, ShortcutIntents.shareIntent, 1)),
                Pair("SHORTCUT_LO_LOANS", ShortcutSpec("SHORTCUT_LO_LOANS", R.string.lo_loans_short_name, R.string.lo_loans_long_name, R.drawable.ic_shortcut_loan, ShortcutIntents.loansIntent, 2)),
                Pair("SHORTCUT_CALC", ShortcutSpec("SHORTCUT_CALC", R.string.calc_short_name, R.string.calc_long_name, R.drawable.ic_shortcut_calculator, ShortcutIntents.calcIntent, 3)),
                Pair("SHORTCUT_SCANNER", ShortcutSpec("SHORTCUT_SCANNER", R.string.scanner_short_name, R.string.scanner_long_name, R.drawable.ic_shortcut_scan, ShortcutIntents.scannerIntent, 4)),
                Pair("SHORTCUT_BORROWER_MY_LOAN", ShortcutSpec("SHORTCUT_BORROWER_MY_LOAN", R.string.borrower_my_loan_short_name, R.string.borrower_my_loan_long_name, R.drawable.ic_shortcut_loan, ShortcutIntents.borrowerMyLoanIntent, 3)),
                Pair("SHORTCUT_BORROWER_CONTACT", ShortcutSpec("SHORTCUT_BORROWER_CONTACT", R.string.borrower_contact_short_name, R.string.borrower_contact_long_name, R.drawable.ic_shortcut_contact, ShortcutIntents.borrowerContactIntent, 4))
        )
        //endregion

        @TargetApi(Build.VERSION_CODES.N_MR1)
        private fun createShortcutInfo(context: Context, shortcutSpec: ShortcutSpec) = ShortcutInfo.Builder(context, shortcutSpec.id)
                .setShortLabel(context.getString(shortcutSpec.shortLabelRes))
                .setLongLabel(context.getString(shortcutSpec.longLabelRes))
                .setIcon(Icon.createWithResource(context, shortcutSpec.iconRes))
                .setIntent(shortcutSpec.intent.first.setClass(context, shortcutSpec.intent.second))
                .setDisabledMessage(context.getString(R.string.app_shortcuts_disabled))
                .setRank(shortcutSpec.rank)
                .build()

        /**
         * Unknown ids are dropped and duplicates give one shortcut, since the lookup filters
         * SHORTCUTS by key; the result keeps the table's insertion order, so a request of CALC
         * then LO_LOANS yields LO_LOANS (rank 2) first and CALC (rank 3) second. An empty request
         * gives an empty list.
         */
        fun createShortcutInfos(context: Context, requestedShortcuts: List<String>)
                = SHORTCUTS.filterKeys { it in requestedShortcuts }.values.map { createShortcutInfo(context, it) }
    }
}
