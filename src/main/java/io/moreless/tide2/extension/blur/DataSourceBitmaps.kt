package io.moreless.tide2.extension.blur

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import io.moreless.tide2.extension.copyBitmap
import ll.I.I.I
import nl.komponents.kovenant.Promise
import java.util.concurrent.CancellationException

/**
 * Returns null when the image is not a CloseableBitmap.
 */
@Throws(Exception::class)
fun DataSource<CloseableReference<CloseableImage>>.awaitBitmap(
    config: Bitmap.Config? = null
): Bitmap? =
    toDeferred().get()
        .use { closeableReference ->
            (closeableReference.get() as? CloseableBitmap)?.underlyingBitmap
                ?.let {
                    if (config != null) it.copyBitmap(config)
                    else it.copyBitmap()
                }
        }

fun DataSource<CloseableReference<CloseableImage>>.toBitmapDeferred(
    config: Bitmap.Config? = null
): Promise<Bitmap, Exception> =
    I(toDeferred()) {
        // The unchecked cast throws for non-bitmap images, whereas awaitBitmap returns null for
        // them.
        val closeableReference = it.get() as CloseableBitmap
        val bitmap = closeableReference.underlyingBitmap
        if (config != null) {
            bitmap.copyBitmap(config)
        } else {
            bitmap.copyBitmap()
        }
    }

fun <T> DataSource<T>.toDeferred(): Promise<T, Exception> {
    val deferred = I<T, Exception>()
    subscribe(object : DataSubscriber<T> {
        override fun onNewResult(dataSource: DataSource<T>) {
            // Intermediate results are ignored; only a finished result is passed on.
            if (!dataSource.isFinished) return
            deferred.I(dataSource.result!!)
        }

        override fun onFailure(dataSource: DataSource<T>) {
            // Throwables that are not Exceptions are wrapped to fit the Exception failure type.
            when (val err = dataSource.failureCause!!) {
                is Exception -> deferred.l(err)
                else -> deferred.l(Exception(err))
            }
        }

        override fun onCancellation(dataSource: DataSource<T>) {
            // Cancellation is reported as a failure carrying CancellationException.
            deferred.l(CancellationException())
        }

        override fun onProgressUpdate(dataSource: DataSource<T>) {
            // empty
        }
    }, DirectExecutor)
    return deferred.I()
}
