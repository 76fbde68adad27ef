@file:JvmName("ViewStateChecksKt")

package io.moreless.tide2.extension

import io.moreless.tide2.model.User

/** The user's membership state: the expiry status of their vip, NONE when they never had one. */
val User.status: User.Vip.ExpiryStatus
    get() = vip?.status ?: User.Vip.ExpiryStatus.NONE
