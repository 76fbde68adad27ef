/*
 * Writes a pooled byte buffer's whole contents to an output stream in chunks, through an 8 KB
 * scratch array; the stream is neither flushed nor closed here.
 */
package io.moreless.tide2.extension.blur;

import java.io.IOException;
import java.io.OutputStream;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

public final class StreamUtilsKt {
    public static final void copyTo(com.facebook.common.memory.PooledByteBuffer receiver,
                                    OutputStream os) throws IOException {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(os, "os");
        int offset = 0;
        int bytes = receiver.size();
        byte[] buffer = new byte[8 * 1024];
        while (offset < bytes) {
            int count = bytes - offset;
            // For example, 20000 bytes go out as 8192, 8192 and then 3616; an empty buffer writes
            // nothing.
            count = RangesKt.coerceAtMost(count, buffer.length);
            receiver.read(offset, buffer, 0, count);
            os.write(buffer, 0, count);
            offset += count;
        }
    }
}
