package io.moreless.tide2.event

import io.moreless.tide2.model.User

/** Posted by SessionManager whenever the signed-in user changes (user is null after sign-out). */
data class SessionStatusEvent(
    val user: User?,
    val previousUser: User?
)
