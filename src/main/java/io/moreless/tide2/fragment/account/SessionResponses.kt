@file:JvmName("SessionResponses")

package io.moreless.tide2.fragment.account

import android.content.Context
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.error.HttpException
import io.moreless.tide2.model.User
import retrofit2.Response

/** The Cookie header value a login response sets ("name=value; name2=value2"), or null. */
fun Response<*>.sessionCookie(): String? = headers().values("Set-Cookie")
        .map { it.substringBefore(';').trim() }
        .filter { it.isNotEmpty() }
        .joinToString("; ")
        .takeIf { it.isNotEmpty() }

/** Keeps the user and cookie of a successful login response in SessionManager; throws for a failed one. */
fun Response<User>.saveSession(context: Context): User {
    val user = body()
    if (!isSuccessful || user == null) throw HttpException(code())
    SessionManager.getInstance(context).saveSession(user, sessionCookie(), null)
    return user
}

/** The body of a successful response; throws HttpException with the status of a failed one. */
fun <T> Response<T>.bodyOrThrow(): T? {
    if (!isSuccessful) throw HttpException(code())
    return body()
}
