package com.ralmetia.auth.utils

import android.annotation.SuppressLint
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.util.StringUtils

/**
 * Answers feature checks from stored session flags: logged-in users use their permission flags,
 * logged-out users fall back to the profile_ flags.
 */
class UserPermissions(private val sessionStorage: SessionStorage) {

    fun checkPermission(permission: String): Boolean {
        // Some permissions require a login outright; others fall back to hasProfileFlag, which is
        // false for any permission it has no mapping for.
        return when (permission) {
            "user_has_unassociated_prequal", "user_has_prequal", "user_has_pre_approval", "allowViewMobileLoanDocs" ->
                isLoggedIn && hasPermission(permission)
            "user_has_1003" ->
                isLoggedIn && hasPermission(permission) && isAppUser()
            "user_has_myloan" ->
                if (isLoggedIn) {
                    hasPermission(permission) && isAppUser()
                } else {
                    // When the user is not logged in, just
                    // check if they have this flag set
                    hasProfileFlag(permission)
                }

            "user_has_cobrand" ->
                isLoggedIn && hasProfileFlag(permission) && hasPermission(permission)

            "user_has_scanner" ->
                if (isLoggedIn) hasPermission(permission) else hasProfileFlag(permission)
            else -> if (isLoggedIn) hasPermission(permission) else hasProfileFlag(permission)
        }
    }

    fun hasPermission(permission: String): Boolean = sessionStorage.readBoolean(permission)

    fun getContactInfo(): ContactReference = sessionStorage.getContactInfo()

    fun getAccountType(): ContactType? = StringUtils.findTypeByLabel(sessionStorage.getString("account_type"))

    fun isAppUser(): Boolean = (getAccountType() == ContactType.APP_USER)

    fun isPartner(): Boolean = getAccountType() == ContactType.PARTNER

    val isLoggedIn: Boolean
        get() = sessionStorage.hasToken()

    val isPartnerOrServicer: Boolean
        get() = isServicer || isPartner()

    /**
     * Requires the user to be a partner or servicer, unlike checkPermission("user_has_myloan"),
     * which requires an app user when logged in.
     */
    val hasMyLoanAccess: Boolean
        get() = (isLoggedIn
                && hasPermission("user_has_myloan")
                && isPartnerOrServicer)

    val hasStaffAccess: Boolean
        get() = isLoggedIn && isPartnerOrServicer

    fun hasLoanObject(): Boolean =
            (isLoggedIn
                    && isAppUser()
                    && sessionStorage.readBoolean("has_loan_object")
                    && sessionStorage.readBoolean("user_has_myloan"))

    val hasMultiLoanAccess: Boolean
        get() {
            val permission = "user_has_multi_loan_and_multi_doc"
            return checkPermission(permission)
        }

    fun hasMultiLoanAccess(): Boolean = hasMultiLoanAccess

    /**
     * True through any of three paths: an existing loan object, the 1003 permission, or the
     * prior-to-loan permission for app users.
     */
    fun canViewLoanDocs(): Boolean =
            (hasLoanObject()
                    || checkPermission("user_has_1003")
                    || (isAppUser() && checkPermission("canViewLoanDocsPriorToLoan")))


    fun canViewDisclosures(): Boolean = isServicer && checkPermission("user_has_disclosures")

    val isServicer: Boolean
        get() = getAccountType() == ContactType.SERVICER


    /**
     * Profile flags stored for a permission, used when the user is not logged in.
     */
    @SuppressLint("WrongConstant")
    private fun hasProfileFlag(privatePermission: String): Boolean = when (privatePermission) {
        "user_has_myloan" -> sessionStorage.readBoolean("profile_has_myloan")
        "user_has_multi_loan_and_multi_doc" -> sessionStorage.readBoolean("profile_has_multi_loan_and_multi_doc")
        "user_has_cobrand" -> sessionStorage.readBoolean("profile_has_cobrand")
        "user_has_education" -> sessionStorage.readBoolean("profile_has_education")
        "user_has_scanner" -> sessionStorage.readBoolean("profile_has_scanner")
        "user_has_calculator" -> sessionStorage.readBoolean("profile_has_calculator")
        else -> false
    }

    /** A server-sent flag, read like any other permission. */
    fun hasFlag(flag: String): Boolean = checkPermission(flag)

    /**
     * Loans are viewable by logged-in partners and servicers (their pipeline) and by borrowers with My Loan (their own:
     * the launcher syncs them and checks the borrower's loan context).
     */
    fun canViewLoans(): Boolean = hasStaffAccess || checkPermission("user_has_myloan")

    fun canSendDocuments(): Boolean = canViewLoanDocs()

    fun canSyncAdditionalFeatures(): Boolean = hasStaffAccess

    fun canAddContacts(): Boolean = hasStaffAccess

    fun canSearchSnContacts(): Boolean = hasStaffAccess

    /** Partners work with several loan officers, so they pick one. */
    fun canSelectLo(): Boolean = isLoggedIn && isPartner()

    fun isAssistant(): Boolean = isLoggedIn && hasPermission("is_assistant")

    fun hasBorrowerAccess(): Boolean = isLoggedIn && isServicer && hasPermission("user_has_app_users")

    fun hasPartnerAccess(): Boolean = isLoggedIn && isPartner()

    fun hasContactsAccess(): Boolean = isLoggedIn

    /** Requested-document assignments belong to logged-in borrowers. */
    val isAssignmentsEnabled: Boolean
        get() = isLoggedIn && isAppUser()

    fun requiresSecureCommunication(): Boolean = hasPermission("requires_secure_communication")

    /** Loan applications are loaded only for users granted loan-app access. */
    fun canViewLoanApps(): Boolean = checkPermission("user_has_loan_app_access")

    /** Requesting documents, like editing them, is for servicers. */
    fun canRequestDocuments(): Boolean = isServicer

    /** Permissions come with the session, so they are loaded while the user is logged in. */
    fun isLoaded(): Boolean = isLoggedIn

    /** Whether any permissions are available, that is, whether they are loaded. */
    fun hasPermission(): Boolean = isLoaded()

    // Loan screens: staff review applications, borrowers fill them; the rest are server flags.
    fun showsLoanAppDetails(): Boolean = hasStaffAccess
    fun isPhasedLoanAppEnabled(): Boolean = hasFlag("phased_loan_app_enabled")
    fun isLoanHomeEnabled(): Boolean = checkPermission("user_has_myloan")
    fun usesDocUploadScreen(): Boolean = hasFlag("doc_upload_screen_enabled")
    fun usesDocumentSheet(): Boolean = hasFlag("loan_document_sheet_enabled")
    fun opensActionsDirectly(): Boolean = hasFlag("open_single_action_directly")

    // Property forms of the account-type checks.
    @get:JvmName("isAppUserValue") val isAppUser: Boolean get() = isAppUser()
    @get:JvmName("isPartnerValue") val isPartner: Boolean get() = isPartner()

    // Scanner and doc send: borrowers (client mode) file into their loan folders; staff choose
    // the recipient and, for a borrower, the loan folder.
    val isLoaClientMode: Boolean get() = isLoggedIn && isAppUser()
    val isFolders: Boolean get() = hasMultiLoanAccess
    fun hideDocLoanContainer(): Boolean = isAppUser()
    fun canPickLoanFolder(): Boolean = hasStaffAccess && hasMultiLoanAccess
    fun loanFolderPickerOption(): Boolean = hasMyLoanAccess
    fun canLoadLoan(): Boolean = hasLoanObject()

}
