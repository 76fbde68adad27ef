package io.moreless.tide2.event

import io.moreless.tide2.model.User

/**
 * Posted after the signed-in user's profile changed on the server; carries the updated user.
 */
data class ProfileUpdatedEvent(val user: User)
