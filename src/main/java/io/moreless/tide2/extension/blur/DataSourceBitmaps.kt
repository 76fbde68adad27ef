/*
 * Bridges Fresco data sources to Kovenant promises and turns a decoded image into a bitmap.
 * toDeferred subscribes with DirectExecutor and settles a promise once the source finishes, fails
 * or is cancelled. awaitBitmap blocks on that promise, while toBitmapDeferred chains on it. Both
 * pass the underlying bitmap to BitmapBlurKt.copyBitmap, using the requested config or else the
 * source's own, inside use, which closes the reference afterwards.
 */
package io.moreless.tide2.extension.blur

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import io.moreless.tide2.extension.BitmapBlurKt
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.then
import nl.komponents.kovenant.Promise
import java.util.concurrent.CancellationException

/**
 * Blocks the calling thread until the source settles. A result that is not a CloseableBitmap
 * yields null.
 */
@Throws(Exception::class)
fun DataSource<CloseableReference<CloseableImage>>.awaitBitmap(
    config: Bitmap.Config? = null
): Bitmap? =
    toDeferred().get()
        .use { closeableReference ->
            (closeableReference.get() as? CloseableBitmap)?.underlyingBitmap
                ?.let {
                    if (config != null) BitmapBlurKt.copyBitmap(it, config, false)
                    else BitmapBlurKt.copyBitmap(it, it.config, false)
                }
        }

fun DataSource<CloseableReference<CloseableImage>>.toBitmapDeferred(
    config: Bitmap.Config? = null
): Promise<Bitmap, Exception> =
    toDeferred() then {
        it.use { ref ->
            val closeableReference = ref.get() as CloseableBitmap
            val bitmap = closeableReference.underlyingBitmap
            if (config != null) {
                BitmapBlurKt.copyBitmap(bitmap, config, false)
            } else {
                BitmapBlurKt.copyBitmap(bitmap, bitmap.config, false)
            }
        }
    }

fun <T> DataSource<T>.toDeferred(): Promise<T, Exception> {
    val deferred = deferred<T, Exception>()
    // DirectExecutor runs each callback on whichever thread delivers it.
    subscribe(object : DataSubscriber<T> {
        override fun onNewResult(dataSource: DataSource<T>) {
            // Intermediate results are ignored, so only the final result resolves the promise.
            if (!dataSource.isFinished) return
            deferred.resolve(dataSource.result!!)
        }

        override fun onFailure(dataSource: DataSource<T>) {
            // Throwables that are not Exceptions are wrapped, because the promise's failure type
            // is Exception.
            when (val err = dataSource.failureCause!!) {
                is Exception -> deferred.reject(err)
                else -> deferred.reject(Exception(err))
            }
        }

        override fun onCancellation(dataSource: DataSource<T>) {
            deferred.reject(CancellationException())
        }

        override fun onProgressUpdate(dataSource: DataSource<T>) {
            // empty
        }
    }, DirectExecutor)
    return deferred.promise
}
