package io.moreless.tide2.extension.fresco

import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import java.io.OutputStream

/** Copies the encoded bytes of this buffer to [stream]; the buffer itself stays open. */
fun PooledByteBuffer.writeTo(stream: OutputStream) {
    PooledByteBufferInputStream(this).copyTo(stream)
}
