package androidx.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer

/**
 * Stand-in for the datastore 1.0.0-alpha `Context.createDataStore` (not served): a DataStore over
 * filesDir/datastore/[fileName], as the alpha made it.
 */
fun <T> Context.createDataStore(fileName: String, serializer: Serializer<T>): DataStore<T> =
    DataStoreFactory.create(serializer) { dataStoreFile(fileName) }
