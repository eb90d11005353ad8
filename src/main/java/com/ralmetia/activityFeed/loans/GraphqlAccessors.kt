/*
 * Gives the generated push message and context check operations method-style reads, so code can
 * walk a response by calls: data, then the push message service, then its fragments, then the
 * shared metadata fragment. Each accessor returns its field unchanged. Only the two counts add a
 * default, so every other result keeps the generated field's nullability.
 */
package com.ralmetia.activityfeed.loans

import app.contact.PushMessageRecordMetaData
import unnamed.MarkAllPushMessageRecordsAsReadMutation
import unnamed.MarkPushMessageRecordsAsReadMutation
import unnamed.PushMessageRecordMetaDataQuery

// Accessor-style reads of the push message operations, as the converters in this package call them.

/** Unread count, 0 when absent. */
internal fun PushMessageRecordMetaData.dataCount(): Int = unreadCount ?: 0

/** Total count, 0 when absent. */
internal fun PushMessageRecordMetaData.pageCount(): Int = totalCount ?: 0

internal fun PushMessageRecordMetaData.endCursor(): String? = subtitle

/**
 * The metadata query's chain: the current user, then that user's push message service, then the
 * fragments holder that carries the shared metadata fragment.
 */
internal fun PushMessageRecordMetaDataQuery.Data.currentUser() = user
internal fun PushMessageRecordMetaDataQuery.User.pushMessageRecords() = push_message_record_service
internal fun PushMessageRecordMetaDataQuery.Push_message_record_service.fragments() = fragments
internal fun PushMessageRecordMetaDataQuery.Push_message_record_service.Fragments.pushMessageRecordMetaData() = pushMessageRecordMetaData

/**
 * The mark-as-read mutation's result gives two things: the service, whose fragment carries the
 * updated metadata, and the ids the mutation updated.
 */
internal fun MarkPushMessageRecordsAsReadMutation.Data.markPushMessageRecordsAsRead() = markPushMessageRecordsAsRead
internal fun MarkPushMessageRecordsAsReadMutation.MarkPushMessageRecordsAsRead.pushMessageRecords() = pushMessageRecordService
internal fun MarkPushMessageRecordsAsReadMutation.MarkPushMessageRecordsAsRead.messageIds() = updatedPushMessageRecordIds
internal fun MarkPushMessageRecordsAsReadMutation.PushMessageRecordService.fragments() = fragments
internal fun MarkPushMessageRecordsAsReadMutation.PushMessageRecordService.Fragments.pushMessageRecordMetaData() = pushMessageRecordMetaData

/**
 * The same chain for mark-all-as-read, whose generated fields keep their snake_case names.
 */
internal fun MarkAllPushMessageRecordsAsReadMutation.Data.markAllPushMessageRecordsAsRead() = mark_all_push_message_records_as_read
internal fun MarkAllPushMessageRecordsAsReadMutation.MarkAllPushMessageRecordsAsRead.pushMessageRecords() = push_message_record_service
internal fun MarkAllPushMessageRecordsAsReadMutation.MarkAllPushMessageRecordsAsRead.messageIds() = updated_push_message_record_ids
internal fun MarkAllPushMessageRecordsAsReadMutation.PushMessageRecordService.fragments() = fragments
internal fun MarkAllPushMessageRecordsAsReadMutation.PushMessageRecordService.Fragments.pushMessageRecordMetaData() = pushMessageRecordMetaData

/** The raw value of a GraphQL enum field that the operations here read as its plain string. */
internal fun String.rawValue(): String = this

/**
 * The check query's context picker fields; userGuid reads the field named appUserGuid, and the
 * rest keep their names.
 */
internal fun unnamed.BorrowerContextCheckQuery.Data.contextPicker() = contextPickerContext
internal fun unnamed.BorrowerContextCheckQuery.ContextPickerContext.loanGuid() = loanGuid
internal fun unnamed.BorrowerContextCheckQuery.ContextPickerContext.loanAppGuid() = loanAppGuid
internal fun unnamed.BorrowerContextCheckQuery.ContextPickerContext.userGuid() = appUserGuid
internal fun unnamed.BorrowerContextCheckQuery.ContextPickerContext.sideMenuTitle() = sideMenuTitle
internal fun unnamed.BorrowerContextCheckQuery.ContextPickerContext.sideMenuSubtitle() = sideMenuSubtitle
internal fun unnamed.BorrowerContextCheckQuery.ContextPickerContext.showSwitchLoan() = showSwitchLoan
