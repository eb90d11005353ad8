/*
 * Turns Apollo GraphQL loan-details responses into flat lists of DetailItem models. Each of the
 * four query entry points reads the LoanDetailsContext once from its response and passes every
 * item, together with that context, to convertLoanDetailItem. That function picks a per-fragment
 * converter by __typename, and the context supplies the loan, loan app, user and folder guids that
 * several converters copy. A group item goes through convertGroupItems, which converts its
 * children and stamps them with a shared group id. Unrecognised typenames become
 * default-constructed placeholders, while a missing fragment becomes a null entry, so callers must
 * accept nulls in the result.
 */
package com.ralmetia.activityfeed.loans

import app.contact.AddTaskFragment
import app.contact.ButtonFragment
import app.contact.CustomFormRequestFragment
import app.contact.DisclosureAssignmentFragment
import app.contact.DividerFragment
import app.contact.GroupFragment
import app.contact.InsuranceTaskFragment
import app.contact.KeyValuesFragment
import app.contact.LoanApplicationStatusFragment
import app.contact.LoanDetailsContextFragment
import app.contact.LoanDetailsGrantOrRevokeAccessFragment
import app.contact.LoanDetailsHeaderFragment
import app.contact.LoanDetailsItemsFragment
import app.contact.LoanDocFolderFragment
import app.contact.LoanDocFragment
import app.contact.LoanTaskFragment
import app.contact.PageViewHolder
import app.contact.RequestInfoFragment
import app.contact.UploadButtonsFragment
import com.ralmetia.loans.client.model.DetailItem
import com.ralmetia.loans.client.model.DetailItem.BorrowerTaskDetail.BorrowerTaskType
import com.ralmetia.loans.client.model.DetailItem.ButtonDetail.ButtonType
import com.ralmetia.loans.client.model.DetailItem.HeaderDetail.HeaderType
import com.ralmetia.loans.client.model.DetailItem.KeyValueDetail
import com.ralmetia.loans.client.model.DetailItem.LoanTaskDetail.LoanTaskType
import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.apollographql.apollo.api.Response
import java.util.Calendar
import unnamed.LoanDetailsLoanDocFolderQuery
import unnamed.LoanDetailsQuery
import unnamed.LoanDetailsDocsQuery
import unnamed.LoanDetailsMilestonesQuery

fun convertAddTask(
    addTaskFragment: AddTaskFragment,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?
): DetailItem {
    // Only the context's guids reach the task model, so a null context leaves loan_guid and
    // loan_app_guid null.
    return DetailItem.LoanTaskDetail(
        LoanTaskType.ADD_TASK,
        title = addTaskFragment.task?.guid,
        loan_guid = loanDetailsContext?.loanGuid,
        loan_app_guid = loanDetailsContext?.loanAppGuid
    )
}

fun convertInsuranceTask(
    insuranceTaskFragment: InsuranceTaskFragment
): DetailItem {
    // A null task or detail makes the subject null and falls to the else branch, as does any
    // typename other than "EvidenceOfInsuranceTask".
    return when (insuranceTaskFragment.task?.detail?.__typename) {
        "EvidenceOfInsuranceTask" -> {
            // The positional order follows the BorrowerTaskDetail constructor. A missing
            // completion flag is reported as false, and the two middle slots are left null.
            DetailItem.BorrowerTaskDetail(
                BorrowerTaskType.EVIDENCE_OF_INSURANCE,
                insuranceTaskFragment.task.detail.insurance?.policy?.evidence?.url,
                insuranceTaskFragment.task.detail.insurance?.policy?.evidence?.isComplete
                    ?: false,
                null,
                null,
                insuranceTaskFragment.task.detail.insurance?.policy?.evidence?.title
            )
        }
        else -> {
            // Unsupported task kinds still yield an item, built from the model's defaults, rather
            // than null.
            DetailItem.BorrowerTaskDetail()
        }
    }
}


fun convertButton(
    buttonFragment: ButtonFragment.Button
): DetailItem {
    // Only "createNewLoanApp" maps to a typed button; every other type string gives a ButtonDetail
    // with default label, style and type.
    return when (buttonFragment.type) {
        "createNewLoanApp" -> DetailItem.ButtonDetail(
            buttonFragment.label, buttonFragment.style, ButtonType.CREATE_NEW_LOAN_APP
        )
        else -> DetailItem.ButtonDetail()
    }
}

fun convertCustomFormRequest(
    customFormRequestFragment: CustomFormRequestFragment,
): DetailItem {
    // show_form needs isRequired exactly true and completed exactly false. For example,
    // isRequired=true with completed=null gives show_form=false and completed=false, while
    // isRequired=true with completed=false gives show_form=true.
    return DetailItem.LoanTaskDetail(
        LoanTaskType.CUSTOM_FORM_REQUEST,
        guid = customFormRequestFragment.request?.id,
        title = customFormRequestFragment.request?.guid,
        is_required = customFormRequestFragment.request?.isRequired ?: false,
        show_form = customFormRequestFragment.request?.isRequired == true &&
                customFormRequestFragment.request.completed == false,
        show_fill_form = customFormRequestFragment.request?.form != null,
        completed = customFormRequestFragment.request?.completed ?: false,
        )
}

fun convertDisclosureAssignment(
    disclosureAssignmentFragment: DisclosureAssignmentFragment
): DetailItem {
    // The creator's contact type is rewritten from "loan_borrower" to "borrower" before
    // ContactType.fromKey, and a null type is looked up as an empty key. Null label, guid and sub
    // become empty strings.
    val contact = disclosureAssignmentFragment.assignment?.creator?.let { creator ->
        val contactTypeValue =
            if (creator.contactType == "loan_borrower") "borrower" else (creator.contactType
                ?: "")
        val contactType = com.ralmetia.contacts.ContactType.fromKey(contactTypeValue)
        val contactReference = com.ralmetia.contacts.ContactReference(contactType, creator.guid ?: "")
        com.ralmetia.contacts.model.Contacts.Contact2(
            contactReference,
            creator.label ?: "",
            "",
            creator.guid ?: "",
            creator.sub ?: ""
        )
    } ?: com.ralmetia.contacts.model.Contacts.Contact2(
        com.ralmetia.contacts.ContactReference(com.ralmetia.contacts.ContactType.APP_USER),
        "",
        "",
        "",
        ""
    )

    // Each null option becomes an ActionOption with three empty strings, so the list keeps its
    // original length. A null list becomes empty.
    val actionOptions =
        disclosureAssignmentFragment.assignment?.actionOptions?.map { actionOption ->
            com.ralmetia.loans.client.model.ActionOption(
                actionOption?.id ?: "",
                actionOption?.label ?: "",
                actionOption?.type ?: ""
            )
        } ?: emptyList()

    // Positional arguments follow the Assignment constructor. The due date is stored as its
    // toString form, or as an empty string when absent, and the remaining slots are fixed to null
    // or false.
    val assignment = com.ralmetia.loans.client.model.Assignment(
        disclosureAssignmentFragment.assignment?.guid ?: "",
        disclosureAssignmentFragment.assignment?.label ?: "",
        disclosureAssignmentFragment.assignment?.typeLabel ?: "",
        null,
        disclosureAssignmentFragment.assignment?.dueDate?.toString() ?: "",
        null,
        contact,
        null,
        false,
        actionOptions
    )

    // The same assignment guid and label appear both on the task and inside the nested Assignment.
    return DetailItem.LoanTaskDetail(
        LoanTaskType.DISCLOSURE_ASSIGNMENT,
        guid = disclosureAssignmentFragment.assignment?.guid,
        title = disclosureAssignmentFragment.assignment?.label,
        task_type = disclosureAssignmentFragment.assignment?.subLabel,
        completed = disclosureAssignmentFragment.assignment?.completed ?: false,
        assignment = assignment
    )
}

fun convertDivider(
    dividerFragment: DividerFragment.Divider
): DetailItem {
    // The divider's fields are not read; every divider maps to the same DividerDetail(true).
    return DetailItem.DividerDetail(true)
}

fun convertGrantOrRevokeAccess(
    accessFragment: LoanDetailsGrantOrRevokeAccessFragment.AsLoanDetailsGrantOrRevokeAccess
): DetailItem {
    return DetailItem.GrantOrRevokeAccessDetail(
        accessFragment.title,
        accessFragment.actionText,
        accessFragment.partnerHasAccess,
        accessFragment.grantOrRevokeLoanGuid
    )
}

fun convertGroup(
    groupFragment: GroupFragment.Group,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?
): DetailItem {
    // The clock is read once so that the children and the group receive ids built from the same
    // instant.
    val now = Calendar.getInstance()

    return DetailItem.GroupDetail(
        groupFragment.title,
        convertGroupItems(
            groupFragment.items,
            loanDetailsContext,
            now.time.toString()
        )
    ).also {
        // The group itself gets the same text prefixed with "group". For example, if children
        // carry "Mon Jan 01 10:00:00 UTC 2024", the group carries "groupMon Jan 01 10:00:00 UTC
        // 2024".
        it.groupId = "group${now.time}"
    }
}

fun convertHeader(
    headerFragment: LoanDetailsHeaderFragment.AsLoanDetailsHeader
): DetailItem {
    // HeaderType.fromKey maps the raw type string, and a missing badge count is shown as 0.
    return DetailItem.HeaderDetail(
        headerFragment.title,
        HeaderType.fromKey(headerFragment.type),
        headerFragment.badgeCount ?: 0,
        headerFragment.loanAppGuid,
        headerFragment.headerLoanGuid
    )
}

fun convertLoanApplicationStatus(
    loanApplicationStatusFragment: LoanApplicationStatusFragment.Status,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?
): DetailItem {
    // Both the status fragment's own loanAppGuid and the context's loanAppGuid are passed, as
    // separate constructor arguments.
    return DetailItem.LoanAppStatusDetail(
        loanApplicationStatusFragment.title,
        loanApplicationStatusFragment.loanAppGuid,
        loanApplicationStatusFragment.status,
        loanApplicationStatusFragment.titleText,
        loanApplicationStatusFragment.description,
        loanDetailsContext?.loanAppGuid
    )
}

fun convertLoanDocFolder(
    loanDocFolderFragment: LoanDocFolderFragment,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?
): DetailItem {
    // A null folder leaves guid, title and status fields null, but the context guids are still
    // filled in.
    return DetailItem.LoanTaskDetail(
        LoanTaskType.LOAN_DOC_FOLDER,
        guid = loanDocFolderFragment.folder?.folderGuid,
        title = loanDocFolderFragment.folder?.folderName,
        status = loanDocFolderFragment.folder?.folderStatus,
        status_message = loanDocFolderFragment.folder?.statusMessage,
        loan_guid = loanDetailsContext?.loanGuid,
        loan_app_guid = loanDetailsContext?.loanAppGuid
    )
}

fun convertLoanDoc(
    loanDocFragment: LoanDocFragment,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?
): DetailItem {
    // The raw status string is kept on the task, while the nested LoanDoc holds it parsed through
    // DocStatus.fromString, with UNDEFINED when parsing yields null.
    return DetailItem.LoanTaskDetail(
        LoanTaskType.LOAN_DOC,
        status = loanDocFragment.doc?.status,
        loan_doc = LoanDoc(
            title = loanDocFragment.doc?.title ?: "",
            doc_type = loanDocFragment.doc?.docType ?: "",
            notes = loanDocFragment.doc?.notes ?: "",
            image_url = loanDocFragment.doc?.docType ?: "",
            guid = loanDocFragment.doc?.guid ?: "",
            status = DocStatus.fromString(loanDocFragment.doc?.status) ?: DocStatus.UNDEFINED,
            name = loanDocFragment.doc?.name ?: "",
            can_view = loanDocFragment.doc?.canView ?: false,
            loanID = LoanId(
                loanSource = LoanSource.LOAN,
                guid = loanDetailsContext?.loanGuid ?: "",
            ),
            loanAppID = LoanId(
                loanSource = LoanSource.LOAN_APP,
                guid = loanDetailsContext?.loanAppGuid ?: "",
            ),
        )
    )
}

fun convertLoanProgress(
    loanProgressFragment: PageViewHolder.Progress
): DetailItem {
    // Without a milestone, its title and description become empty strings and its index becomes
    // -1. A missing enabled flag becomes false.
    return DetailItem.LoanProgressDetail(
        loanProgressFragment.canUpload,
        loanProgressFragment.canView,
        loanProgressFragment.count,
        loanProgressFragment.progress.title,
        loanProgressFragment.progress.enabled ?: false,
        loanProgressFragment.progress.isComplete,
        loanProgressFragment.subtitle,
        loanProgressFragment.progress.milestone?.title ?: "",
        loanProgressFragment.progress.milestone?.description ?: "",
        loanProgressFragment.progress.milestone?.index ?: -1
    )
}

fun convertLoanTask(
    loanTaskFragment: LoanTaskFragment.Task,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?
): DetailItem {
    val task = loanTaskFragment.task
    // Dispatches on the concrete GraphQL type of the task. Each branch reads the matching fragment
    // from task.fields.
    return when (task.__typename) {
        "DisclosureAssignment" -> convertDisclosureAssignment(task.fields.disclosureAssignmentFragment)
        "LoanDocFolder" -> convertLoanDocFolder(task.fields.loanDocFolderFragment, loanDetailsContext)
        "CustomFormRequest" -> convertCustomFormRequest(task.fields.customFormRequestFragment)
        "LoanDetailsAddLoanTask" -> convertAddTask(task.fields.addTaskFragment, loanDetailsContext)
        "LoanDoc" -> convertLoanDoc(task.fields.loanDocFragment, loanDetailsContext)
        "LoanDetailsContinueLoanApp" -> {
            // The continue-loan-app case is built inline, from title, status message and loan app
            // guid only; it does not use the context.
            DetailItem.LoanTaskDetail(
                LoanTaskType.CONTINUE_LOAN_APP,
                title = task.fields.loanContinueFragment.continueLoanApp?.title,
                status_message = task.fields.loanContinueFragment.continueLoanApp?.statusMessage,
                loan_app_guid = task.fields.loanContinueFragment.continueLoanApp?.loanAppGuid
            )
        }
        else -> DetailItem.LoanTaskDetail()
    }
}

fun convertRequestInfo(
    requestInfoFragment: RequestInfoFragment.Info,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?
): DetailItem {
    // Only the loan guid is taken from the context; a null context leaves it null.
    return DetailItem.RequestInfoDetail(
        requestInfoFragment.title,
        requestInfoFragment.guid,
        loan_guid = loanDetailsContext?.loanGuid
    )
}

fun convertUploadButtons(
    uploadButtonsFragment: UploadButtonsFragment.Buttons,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?
): DetailItem {
    // The fragment's own loan and folder guids are passed alongside the context's user, loan, loan
    // app and folder guids, in this positional order.
    return DetailItem.UploadButtonsDetail(
        uploadButtonsFragment.loanGuid,
        uploadButtonsFragment.loanDocFolderGuid,
        loanDetailsContext?.appUserGuid,
        loanDetailsContext?.loanGuid,
        loanDetailsContext?.loanAppGuid,
        loanDetailsContext?.loanDocFolderGuid,
    )
}

fun convertLoanDetails(
    loanDetailsQuery: Response<LoanDetailsQuery.Data>
): List<DetailItem?> {
    val result = mutableListOf<DetailItem?>()
    // The context is resolved once per response and shared by every item converter.
    val loanDetailsContext =
        loanDetailsQuery.data()?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.loanDetailsContext


    // A null data, loanDetails or items anywhere in the chain results in an empty list. Each item
    // may add zero, one or several entries.
    loanDetailsQuery.data()?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsItemsFragment?.items?.forEach { item ->
        result.addAll(convertLoanDetailItem(item, loanDetailsContext))
    }

    // Returns a read-only copy so that later changes to the working list cannot leak out.
    return result.toList()
}

fun convertKeyValue(
    keyValuesFragment: KeyValuesFragment.KeyValues
): List<DetailItem> {
    val keyValues = mutableListOf<DetailItem>()
    // Produces one KeyValueDetail per entry, in the same order, with the type mapped through
    // KeyValueType.fromKey. An empty items list gives an empty result.
    keyValuesFragment.items.forEach { item ->
        keyValues.add(
            DetailItem.KeyValueDetail(
                item.key,
                item.value,
                KeyValueDetail.KeyValueType.fromKey(item.type),
            )
        )
    }

    return keyValues.toList()
}

// Items whose fragment is missing are kept as null entries.
fun convertLoanDetailItem(
    item: LoanDetailsItemsFragment.Item,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?
): List<DetailItem?> {
    val convertedItems = mutableListOf<DetailItem?>()

    // Dispatches on the item's GraphQL typename. Most branches add exactly one entry.
    when (item.__typename) {
        "LoanDetailsLoanApplicationStatus" -> {
            convertedItems.add(
                item.fields.loanApplicationStatusFragment.status?.let {
                    convertLoanApplicationStatus(
                        it, loanDetailsContext
                    )
                }
            )
        }

        "LoanDetailsDivider" -> {
            convertedItems.add(
                item.fields.dividerFragment.divider?.let {
                    convertDivider(it)
                }
            )
        }

        "LoanDetailsBorrowerTask" -> {
            // The borrower-task branch never adds null, because convertInsuranceTask always
            // returns an item.
            convertedItems.add(
                convertInsuranceTask(item.fields.insuranceTask)
            )
        }

        "LoanDetailsKeyValues" -> {
            // Key values are flattened into several entries. A null keyValues adds nothing here,
            // unlike the other fragments, which add a null.
            item.fields.keyValuesFragment.keyValues?.let {
                convertKeyValue(it).forEach { keyValue ->
                    convertedItems.add(keyValue)
                }
            }
        }

        "LoanDetailsLoanTask" -> {
            convertedItems.add(
                item.fields.loanTaskFragment.task?.let {
                    convertLoanTask(it, loanDetailsContext)
                }
            )
        }

        "LoanDetailsGrantOrRevokeAccess" -> {
            convertedItems.add(
                item.fields.loanDetailsGrantOrRevokeAccessFragment.asLoanDetailsGrantOrRevokeAccess?.let {
                    convertGrantOrRevokeAccess(it)
                }
            )
        }

        "LoanDetailsLoanProgress" -> {
            convertedItems.add(
                item.fields.loanProgressFragment.loanProgress?.let {
                    convertLoanProgress(it)
                }
            )
        }

        "LoanDetailsUploadButtons" -> {
            convertedItems.add(
                item.fields.uploadButtonsFragment.buttons?.let {
                    convertUploadButtons(it, loanDetailsContext)
                }
            )
        }

        "LoanDetailsButton" -> {
            convertedItems.add(
                item.fields.buttonFragment.button?.let {
                    convertButton(it)
                }
            )
        }

        "LoanDetailsHeader" -> {
            convertedItems.add(
                item.fields.loanDetailsHeaderFragment.asLoanDetailsHeader?.let {
                    convertHeader(it)
                }
            )
        }

        "LoanDetailsRequestInfo" -> {
            convertedItems.add(
                item.fields.requestInfoFragment.requestInfo?.let {
                    convertRequestInfo(it, loanDetailsContext)
                }
            )
        }

        "LoanDetailsGroup" -> {
            convertedItems.add(
                item.fields.groupFragment.group?.let {
                    // Group children are converted and id-stamped inside convertGroup, and only
                    // the GroupDetail is added here, so the children do not appear as separate
                    // entries in this list.
                    convertGroup(it, loanDetailsContext)
                }
            )
        }

        else -> {
            // An unknown typename adds a default KeyValueDetail, so it takes a slot rather than
            // being dropped.
            convertedItems.add(
                DetailItem.KeyValueDetail()
            )
        }
    }

    // The mutable list is returned through the read-only List type.
    return convertedItems
}


fun convertGroupItems(
    items: List<GroupFragment.Item>,
    loanDetailsContext: LoanDetailsContextFragment.LoanDetailsContext?,
    id: String
): List<DetailItem?> {
    val convertedItems = mutableListOf<DetailItem?>()

    // The branches mirror convertLoanDetailItem, including its null and key-value flattening
    // rules. There is no "LoanDetailsGroup" case, so a group nested inside a group reaches else
    // and becomes a placeholder.
    items.forEach { item ->
        when (item.__typename) {
            "LoanDetailsLoanApplicationStatus" -> {
                convertedItems.add(
                    item.fields.loanApplicationStatusFragment.status?.let {
                        convertLoanApplicationStatus(
                            it, loanDetailsContext
                        )
                    }
                )
            }

            "LoanDetailsDivider" -> {
                convertedItems.add(
                    item.fields.dividerFragment.divider?.let {
                        convertDivider(it)
                    }
                )
            }

            "LoanDetailsBorrowerTask" -> {
                convertedItems.add(
                    convertInsuranceTask(item.fields.insuranceTask)
                )
            }

            "LoanDetailsKeyValues" -> {
                item.fields.keyValuesFragment.keyValues?.let {
                    convertKeyValue(it).forEach { keyValue ->
                        convertedItems.add(keyValue)
                    }
                }
            }

            "LoanDetailsLoanTask" -> {
                convertedItems.add(
                    item.fields.loanTaskFragment.task?.let {
                        convertLoanTask(it, loanDetailsContext)
                    }
                )
            }

            "LoanDetailsGrantOrRevokeAccess" -> {
                convertedItems.add(
                    item.fields.loanDetailsGrantOrRevokeAccessFragment.asLoanDetailsGrantOrRevokeAccess?.let {
                        convertGrantOrRevokeAccess(it)
                    }
                )
            }

            "LoanDetailsLoanProgress" -> {
                convertedItems.add(
                    item.fields.loanProgressFragment.loanProgress?.let {
                        convertLoanProgress(it)
                    }
                )
            }

            "LoanDetailsUploadButtons" -> {
                convertedItems.add(
                    item.fields.uploadButtonsFragment.buttons?.let {
                        convertUploadButtons(it, loanDetailsContext)
                    }
                )
            }

            "LoanDetailsButton" -> {
                convertedItems.add(
                    item.fields.buttonFragment.button?.let {
                        convertButton(it)
                    }
                )
            }

            "LoanDetailsHeader" -> {
                convertedItems.add(
                    item.fields.loanDetailsHeaderFragment.asLoanDetailsHeader?.let {
                        convertHeader(it)
                    }
                )
            }

            "LoanDetailsRequestInfo" -> {
                convertedItems.add(
                    item.fields.requestInfoFragment.requestInfo?.let {
                        convertRequestInfo(it, loanDetailsContext)
                    }
                )
            }

            else -> {
                // The placeholder is added before ids are stamped, so it also receives the group's
                // id.
                convertedItems.add(
                    DetailItem.KeyValueDetail()
                )
            }
        }
    }

    // Null entries are skipped by the safe call, so they carry no group id. Every non-null entry,
    // placeholders included, is tagged with the id passed in by convertGroup.
    convertedItems.forEach {
        it?.groupId = id
    }

    return convertedItems
}

fun convertDocs(
    loanDetailsDocsQuery: Response<LoanDetailsDocsQuery.Data>
): List<DetailItem?> {
    val result = mutableListOf<DetailItem?>()
    // Follows the same path as convertLoanDetails, reading the context and items from the docs
    // query response.
    val loanDetailsContext =
        loanDetailsDocsQuery.data()?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.loanDetailsContext


    loanDetailsDocsQuery.data()?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsItemsFragment?.items?.forEach { item ->
        result.addAll(convertLoanDetailItem(item, loanDetailsContext))
    }

    return result.toList()
}

fun convertFolderDocs(
    loanDetailsLoanDocFolderQuery: Response<LoanDetailsLoanDocFolderQuery.Data>
): List<DetailItem?> {
    val result = mutableListOf<DetailItem?>()
    // Follows the same path as convertLoanDetails for the folder query response. Every item goes
    // through convertLoanDetailItem, so folder items are handled exactly like loan-details items.
    val loanDetailsContext =
        loanDetailsLoanDocFolderQuery.data()?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.loanDetailsContext


    loanDetailsLoanDocFolderQuery.data()?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsItemsFragment?.items?.forEach { item ->
        result.addAll(convertLoanDetailItem(item, loanDetailsContext))
    }

    return result.toList()
}

fun convertMilestones(
    loanDetailsMilestonesQuery: Response<LoanDetailsMilestonesQuery.Data>
): List<DetailItem?> {
    val result = mutableListOf<DetailItem?>()
    // Follows the same path as convertLoanDetails for the milestones query response. A response
    // without data yields an empty list.
    val loanDetailsContext =
        loanDetailsMilestonesQuery.data()?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsContextFragment?.loanDetailsContext


    loanDetailsMilestonesQuery.data()?.loanDetails?.fragments?.loanDetailsFragment?.fragments?.loanDetailsItemsFragment?.items?.forEach { item ->
        result.addAll(convertLoanDetailItem(item, loanDetailsContext))
    }

    return result.toList()
}
