package io.moreless.tide2.model

import com.squareup.moshi.Json

/** A status code answered by the server, e.g. whether an activity is open to the user. */
data class IntStatus(
    @field:Json(name = "status") val status: Int = 0
)
