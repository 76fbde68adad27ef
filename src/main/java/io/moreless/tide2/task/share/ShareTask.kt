package io.moreless.tide2.task.share

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.facebook.common.memory.PooledByteBuffer
import io.moreless.tide2.extension.fresco.writeTo
import java.io.File

/** Temporary share images: written under the cache's share/ folder and handed out through the share FileProvider. */
object ShareTask {

    fun saveTempImage(context: Context, buffer: PooledByteBuffer): Uri {
        val dir = File(context.cacheDir, "share")
        dir.mkdirs()
        val file = File(dir, "tide_share_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { buffer.writeTo(it) }
        return FileProvider.getUriForFile(context, "${context.packageName}.share", file)
    }
}
