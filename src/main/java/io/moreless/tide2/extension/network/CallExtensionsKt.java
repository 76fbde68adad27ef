/*
 * Runs a Retrofit call synchronously and returns its body, turning an empty or failed response
 * into an exception through ResponseExtensionsKt.getOrThrow.
 */
package io.moreless.tide2.extension.network;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Response;

public final class CallExtensionsKt {
    public static final <T> T execute2(Call<T> call) throws io.moreless.tide2.error.ApiException {
        try {
            Intrinsics.checkParameterIsNotNull(call, "");
            // execute blocks the calling thread until the response arrives; network IOExceptions
            // pass through sneakyThrow unchanged, although only ApiException is declared.
            Response<T> response = call.execute();
            Intrinsics.checkExpressionValueIsNotNull(response, "execute()");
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
