/*
 * Models letter sending as idle, loading, or failed with an optional message.
 */
package com.ralmetia.pdf

sealed class LetterState {
    object Idle : LetterState()

    object Loading : LetterState()

    data class SendLetterError(val error: String?) : LetterState()
}
