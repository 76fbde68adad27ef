package io.moreless.tide2.extension.blur;

import java.io.IOException;
import java.io.OutputStream;

import lI.lIlI.llIl;
import lI.lll.l.llII;

public final class StreamUtilsKt {
    public static final void copyTo(com.facebook.common.llI.llI_2 receiver,
                                    OutputStream os) throws IOException {
        llII.l(receiver, "receiver$0");
        llII.l(os, "os");
        int offset = 0;
        int bytes = receiver.I();
        // Copies the range [0, bytes) piece by piece through one reused 8 KiB buffer, writing each
        // piece straight after it is read; an empty source writes nothing.
        byte[] buffer = new byte[8 * 1024];
        while (offset < bytes) {
            int count = bytes - offset;
            count = llIl.ll(count, buffer.length);
            receiver.I(offset, buffer, 0, count);
            os.write(buffer, 0, count);
            offset += count;
        }
    }
}
