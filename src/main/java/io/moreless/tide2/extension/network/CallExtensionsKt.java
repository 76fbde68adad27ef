package io.moreless.tide2.extension.network;

import lI.lll.l.llII;

import llI.l_2;
import llI.lIll;

public final class CallExtensionsKt {
    public static final <T> T execute2(l_2<T> call) {
        try {
            llII.l(call, "");
            lIll<T> response = call.I();
            llII.I(response, "execute()");
            return (T) ResponseExtensionsKt.getOrThrow(response);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
