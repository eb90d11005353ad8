package com.ralmetia.activityFeed.controllers

import androidx.fragment.app.FragmentManager
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.AppraisalHistoryEvent
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.scanner.controllers.ScanTypeDialog

// Forms the feed's screens call their collaborators in.

/** The contact's reference, which carries its guid. */
internal val Contact.guid: ContactReference get() = reference

/** The option in the key layout its JSON form uses. */
internal fun ActionOption.toJson(): Map<String, Any> = toMap()

/** Shows the scan dialog with no scan filter, for the assignment [guid] and folder [docFolder]. */
internal fun ScanTypeDialog.Companion.createDefault(
    manager: FragmentManager,
    docName: String = "",
    contactId: ContactReference? = null,
    guid: String? = null,
    docFolder: LoanDocFolder? = null
) = launch(manager, docName, contactId, guid, docFolder)

/** Marks the appraisal history event read on the server (the service's deleteLoan call). */
internal fun LoanService.updateAppraisalEvent(event: AppraisalHistoryEvent?) = deleteLoan(event)

/** The contact sheet for the contact [contactID] refers to. */
internal fun com.ralmetia.contacts.controllers.ContactBottomSheet.Factory.forGuid(contactID: ContactReference) = newInstance(contactID)

/** The adapter's context, in the getter form its view holders read it. */
internal fun ActivityFeedAggregatedTaskAdapter.getContext(): android.content.Context = context
