package io.moreless.tide2.extension

import okhttp3.Response
import okhttp3.ResponseBody
import okio.ByteString
import okio.Okio
import okio.Source
import java.io.File
import java.io.IOException

/**
 * Makes this directory and its parents when missing. With [force], a plain file in the way is
 * removed first. Returns whether the directory exists afterwards.
 */
fun File.mkdirsIfAbsent(force: Boolean = false): Boolean {
    if (isDirectory) return true
    if (exists()) {
        if (!force || !delete()) return false
    }
    return mkdirs() || isDirectory
}

/** This file's descendant along [segments]. */
fun File.resolvePath(vararg segments: String): File = segments.fold(this) { dir, name -> File(dir, name) }

/** The response body, or an IOException naming the request when there is none or the call failed. */
fun Response.requireBody(): ResponseBody {
    if (!isSuccessful) throw IOException("HTTP ${code()} for ${request().url()}")
    return body() ?: throw IOException("No body for ${request().url()}")
}

/** Reads [byteCount] bytes of this source into a ByteString. */
fun Source.readByteString(byteCount: Int): ByteString = Okio.buffer(this).readByteString(byteCount.toLong())
