package com.ralmetia.loans.client.model

import com.ralmetia.contacts.Contact
import com.ralmetia.cache.Identifiable
import com.ralmetia.h.converters.RetrofitConverters
import kotlin.reflect.KProperty

/**
 * A shared base class to abstract away details related to loans vs loan apps.
 */
abstract class AbstractLoan : Identifiable {

    /**
     * Builds the serialized map lazily once per loan, unless a value is assigned first through the
     * setter.
     */
    private class SerializedMapDelegate {
        @Volatile
        private var value: Any? = Uninitialized

        operator fun getValue(abstractLoan: AbstractLoan, property: KProperty<*>): Map<String, Any?> {
            //Double checked locking for inner visibility/immutability guarantees
            val tempMap = value
            // Fast path without locking; the volatile field makes a map published by another
            // thread fully visible.
            if (tempMap !== Uninitialized) {
                @Suppress("UNCHECKED_CAST")
                return tempMap as Map<String, Any?>
            }
            // Locks on the owning loan, so other code synchronizing on the same loan also blocks
            // the first build.
            synchronized(abstractLoan) {
                //Double checked locking for inner visibility/immutability guarantees
                val tempMap = value
                // Re-checked under the lock so two racing threads do not both call
                // buildSerializedMap.
                if (tempMap !== Uninitialized) {
                    @Suppress("UNCHECKED_CAST")
                    return tempMap as Map<String, Any?>
                }

                val mapFromServer = abstractLoan.buildSerializedMap()
                value = mapFromServer
                return mapFromServer
            }
        }

        fun isInitialized(): Boolean {
            return value !== Uninitialized
        }

        /**
         * Assignment skips the lock and replaces any built value, including one being built
         * concurrently.
         */
        operator fun setValue(abstractLoan: AbstractLoan, property: KProperty<*>, json: Map<String, Any?>) {
            value = json
        }

        override fun toString(): String {
            return if (!isInitialized()) "Serialized map not initialized yet." else value.toString()
        }
    }

    abstract val isEditable: Boolean
    abstract val isLocked: Boolean
    abstract val guid: String
    abstract val loanNumber: String

    /**
     * A user friendly display name for this loan.
     */
    abstract val displayName: String

    /**
     * Contact type of the loan.
     */
    abstract val documentType: Contact
    abstract val loanFolders: List<LoanDocFolder>
    abstract val documentKeys: Set<String>
    abstract val loanInfo: LoanId

    /**
     * Reading this may call buildSerializedMap on first access, so subclasses must have their
     * fields ready by then.
     */
    var serializedMap: Map<String, Any?> by SerializedMapDelegate()

    /**
     * The source type of this loan (loan or loan application).
     */
    val loanType: LoanSource
        get() = loanInfo.loanSource

    internal abstract fun buildSerializedMap(): Map<String, Any>

    override fun getId() = loanInfo.guid
    @get:JvmName("loanRef") val id: LoanId get() = loanInfo

    /**
     * Get a user-friendly text string representing the document status enumeration value.
     */
    abstract fun getStatusText(statusCode: Int?): String

    /**
     * Forces a rebuild, replacing whatever map was cached or assigned.
     */
    fun reloadSerializedMap() {
        serializedMap = buildSerializedMap()

    }

    fun toJsonString(): String {
        return RetrofitConverters.toJson(serializedMap)
    }

}
