package unnamed

/**
 * A chat server (Hermes) payload. Unlike the GraphQL channel users, its user carries an email.
 */
object HermesResponse {
    object Payload {
        data class User(
            val userId: String,
            val firstName: String,
            val lastName: String,
            val email: String,
            val photoUrl: String?,
            val isOnline: Boolean,
            val phone: String?,
            val role: String?
        )
    }
}
