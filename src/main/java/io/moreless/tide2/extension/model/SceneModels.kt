package io.moreless.tide2.extension.model

import io.moreless.tide2.model.Scene

/** The scenes a user may pick: member-only scenes only for a [member]. */
fun List<Scene>.availableFor(member: Boolean): List<Scene> = filter { !it.isMemberOnly || member }
