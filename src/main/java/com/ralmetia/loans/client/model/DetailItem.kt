package com.ralmetia.loans.client.model

/**
 * One row of the new loan details screen. Items inside a group carry the group's id in [groupId],
 * so the group can remove or insert them by [id].
 */
abstract class DetailItem {
    var groupId: String? = null
    val id: String? get() = groupId

    class BorrowerTaskDetail(
        val type: BorrowerTaskType? = null,
        val route: String? = null,
        val completed: Boolean = false,
        val subtitle: String? = null,
        val status: String? = null,
        val title: String? = null
    ) : DetailItem() {
        /** One task type: the converter names it EVIDENCE_OF_INSURANCE, the row that binds it INSURANCE. */
        enum class BorrowerTaskType { EVIDENCE_OF_INSURANCE;
            companion object { val INSURANCE = EVIDENCE_OF_INSURANCE }
        }
    }

    class ButtonDetail(
        val label: String? = null,
        // convertButton passes the button's icon (ButtonFragment reads the query's icon as style) second.
        val icon: String? = null,
        val type: ButtonType? = null
    ) : DetailItem() {
        enum class ButtonType { CREATE_NEW_LOAN_APP }
        enum class Action { CREATE_NEW_LOAN_APP }

        val action: Action? get() = type?.let { Action.valueOf(it.name) }
    }

    class DividerDetail(val visible: Boolean = true) : DetailItem()

    class FooterDetail(
        val title: String? = null,
        val body: String? = null,
        val actionLabel: String? = null,
        val actionUrl: String? = null
    ) : DetailItem() {
        /**
         * The loan officer's compliance footer as the loan screens build it from the profile (the
         * same inputs as initComplianceFooter): its copyright line.
         */
        constructor(
            profile: com.ralmetia.contacts.LOProfile,
            imageLoader: com.ralmetia.loans.client.util.PicassoImageLoader,
            tracker: com.ralmetia.analytics.stats.AnalyticsTracker
        ) : this(title = profile.copyright)
    }

    class GrantOrRevokeAccessDetail(
        val label: String?,
        val checkboxLabel: String?,
        partnerHasAccess: Boolean?,
        loanGuid: String?
    ) : DetailItem() {
        val isChecked: Boolean = partnerHasAccess == true
        /** A partner that has access loses it on click; one without gains it. */
        val revoke: Boolean get() = isChecked
        val loanId: String = loanGuid.orEmpty()
    }

    class GroupDetail(val text: String?, items: List<DetailItem?>) : DetailItem() {
        /** Children that failed to convert (null) are left out. */
        val items: List<DetailItem> = items.filterNotNull()
        var expanded: Boolean = false
    }

    class HeaderDetail(
        val text: String?,
        val type: HeaderType?,
        val count: Int = 0,
        val loanAppId: String? = null,
        val loanId: String? = null,
        val subtitle: String? = null,
        val detail: String? = null
    ) : DetailItem() {
        /**
         * The header row's kinds by the server's LoanDetailsHeader type, as LoanDetailViewHolder.bindHeader draws them:
         * an application's section (its badge, and the click NewLoanDetailDispatcher makes open that loan application),
         * a folder's page title, and the loan's banner (loan_details_loan_header).
         */
        enum class HeaderType(val key: String) {
            DETAILS_SECTION("loan_app"), LOAN_SUMMARY("loan_doc_folder"), LOAN_BANNER("loan");

            companion object {
                fun fromKey(key: String?): HeaderType? = values().firstOrNull { it.key == key || it.name.equals(key, true) }
            }
        }
    }

    class KeyValueDetail(
        val label: String? = null,
        val value: String? = null,
        val type: KeyValueType = KeyValueType.DEFAULT
    ) : DetailItem() {
        enum class KeyValueType(val key: String) {
            ADDRESS("address"), EMAIL("email"), PHONE("phone"), DATE("date"), DEFAULT("default");

            companion object {
                fun fromKey(key: String?): KeyValueType = values().firstOrNull { it.key.equals(key, true) } ?: DEFAULT
            }
        }
    }

    class LoanAppStatusDetail(
        val title: String?,
        val loanAppId: String?,
        val status: String?,
        val buttonLabel: String?,
        val subtitle: String?,
        val contextLoanAppId: String? = null
    ) : DetailItem() {
        val showButton: Boolean get() = !buttonLabel.isNullOrBlank()
    }

    class LoanProgressDetail(
        val canUpload: Boolean?,
        val canView: Boolean?,
        val totalSteps: Int?,
        val title: String?,
        val inProgress: Boolean,
        complete: Boolean?,
        val subtitle: String?,
        val name: String,
        val description: String,
        val step: Int?,
        val loanId: String? = null
    ) : DetailItem() {
        val complete: Boolean = complete == true
        val clickable: Boolean get() = canView == true
    }

    class LoanTaskDetail(
        val taskType: LoanTaskType? = null,
        val guid: String? = null,
        val title: String? = null,
        val task_type: String? = null,
        val status: String? = null,
        val status_message: String? = null,
        val is_required: Boolean = false,
        val show_form: Boolean = false,
        val show_fill_form: Boolean = false,
        val loan_guid: String? = null,
        val loan_app_guid: String? = null,
        val loan_doc: LoanDoc? = null,
        val assignment: Assignment? = null,
        completed: Boolean = false
    ) : DetailItem() {
        /**
         * One value a task kind: the converter and the dispatcher name them as below, the row that binds them
         * (LoanDetailViewHolder.bindLoanTask) by the companion's names, in the order of ItemTypeSwitchMaps' table.
         */
        enum class LoanTaskType {
            ADD_TASK, CUSTOM_FORM_REQUEST, DISCLOSURE_ASSIGNMENT, LOAN_DOC_FOLDER, LOAN_DOC, CONTINUE_LOAN_APP;

            companion object {
                val ASSIGNMENT = DISCLOSURE_ASSIGNMENT
                val LOCKED = CUSTOM_FORM_REQUEST
                val APP = CONTINUE_LOAN_APP
                val APP_SHORT = LOAN_DOC_FOLDER
                val DOC = LOAN_DOC
                val NEW = ADD_TASK
            }
        }

        val type: LoanTaskType? get() = taskType
        val loanId: String? get() = loan_guid
        val loanAppId: String? get() = loan_app_guid
        val requestGuid: String? get() = guid
        val loanDoc: LoanDoc? get() = loan_doc
        val doc: LoanDoc? get() = loan_doc
        val subtitle: String? get() = task_type
        val detail: String? get() = status_message
        val completed: Boolean = completed || loan_doc?.status == DocStatus.COMPLETE
    }

    class RequestInfoDetail(
        val message: String?,
        val guid: String?,
        val buttonLabel: String? = null,
        loan_guid: String? = null
    ) : DetailItem() {
        val loanId: String? = loan_guid
    }

    class UploadButtonsDetail(
        val loanId: String?,
        val docGuid: String?,
        val appUserGuid: String? = null,
        val contextLoanId: String? = null,
        val loanAppId: String? = null,
        val contextDocGuid: String? = null,
        val isDisabled: Boolean = false,
        val description: String? = null,
        val analyticsPage: String? = null
    ) : DetailItem() {
        var takePicture: Boolean = false
            private set
        var sendFile: Boolean = false
            private set

        fun setTakePictureSelected(selected: Boolean) { takePicture = selected }
        fun setUploadFileSelected(selected: Boolean) { sendFile = selected }
    }
}
