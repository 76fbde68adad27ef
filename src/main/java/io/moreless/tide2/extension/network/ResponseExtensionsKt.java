/*
 * Turns a Retrofit Response into either its body or an exception. getOrThrow returns a non-null
 * body; otherwise it throws what toError builds from the status code and, when that parses, the
 * JSON error body. Both methods rethrow any failure unchanged through sneakyThrow.
 */
package io.moreless.tide2.extension.network;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonEncodingException;
import com.squareup.moshi.JsonAdapter;

import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.error.ApiException;
import io.moreless.tide2.error.HttpException;
import io.moreless.tide2.model.ApiError;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;

import okhttp3.ResponseBody;

public final class ResponseExtensionsKt {
    public static final <T> T getOrThrow(Response<T> response) {
        try {
            Intrinsics.checkParameterIsNotNull(response, "");
            T body = response.body();
            if (body != null) {
                return body;
            }
            // A successful response without a body also ends up here; its errorBody is null, so it
            // becomes an HttpException with that code.
            throw ResponseExtensionsKt.toError(response);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final <T> Exception toError(Response<T> response) {
        try {
            Intrinsics.checkParameterIsNotNull(response, "");
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                ApiError apiError = null;
                try {
                    JsonAdapter adapter = MoshiHolder.INSTANCE.getMoshi().adapter(ApiError.class);
                    Intrinsics.checkExpressionValueIsNotNull(adapter, "adapter<T>(T::class.java)");
                    // string reads and consumes the whole error body, so it can be parsed only
                    // once; an I/O failure while reading is not caught here.
                    apiError = (ApiError) adapter.fromJson(errorBody.string());
                } catch (JsonEncodingException ignored) {
                } catch (JsonDataException ignored) {
                }
                // Malformed JSON or JSON that does not fit ApiError leaves apiError null, so a 500
                // with an HTML page becomes HttpException(500), while a 404 with matching JSON
                // becomes ApiException(404, apiError).
                if (apiError != null) {
                    return new ApiException(response.code(), apiError);
                }
                return new HttpException(response.code());
            }
            return new HttpException(response.code());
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
