/*
 * Sync progress states, which SyncStatus.fromSyncData looks up by name.
 */
package com.ralmetia.contacts

enum class SyncState {
    SYNCED, SYNCING, UNKNOWN, ERROR
}
