package io.moreless.tide2.task.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import com.facebook.common.memory.PooledByteBuffer
import io.moreless.tide2.extension.fresco.writeTo
import java.io.File

/** Temporary share images: written under the cache's share/ folder and handed out through the share FileProvider. */
object ShareTask {

    fun saveTempImage(context: Context, buffer: PooledByteBuffer): Uri =
        saveTempFile(context, "jpg") { file -> file.outputStream().use { buffer.writeTo(it) } }

    /** A rendered share image, as PNG. */
    fun saveTempImage(context: Context, bitmap: Bitmap): Uri =
        saveTempFile(context, "png") { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }

    private fun saveTempFile(context: Context, extension: String, write: (File) -> Unit): Uri {
        val dir = File(context.cacheDir, "share")
        dir.mkdirs()
        val file = File(dir, "tide_share_${System.currentTimeMillis()}.$extension")
        write(file)
        return FileProvider.getUriForFile(context, "${context.packageName}.share", file)
    }
}
