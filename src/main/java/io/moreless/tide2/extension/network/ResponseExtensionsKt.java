package io.moreless.tide2.extension.network;

import com.l.I.lIIl;
import com.l.I.lIlI;
import com.l.I.lll;

import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.error.ApiException;
import io.moreless.tide2.error.HttpException;
import io.moreless.tide2.model.ApiError;

import lI.lll.l.llII;

import llI.lIll;

import okhttp3.ResponseBody;

public final class ResponseExtensionsKt {
    public static final <T> T getOrThrow(lIll<T> response) {
        try {
            llII.l(response, "");
            T body = response.ll();
            if (body != null) {
                return body;
            }
            throw ResponseExtensionsKt.toError(response);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final <T> Exception toError(lIll<T> response) {
        try {
            llII.l(response, "");
            ResponseBody errorBody = response.lII();
            if (errorBody != null) {
                ApiError apiError = null;
                try {
                    lll adapter = MoshiHolder.INSTANCE.getMoshi().I(ApiError.class);
                    llII.I(adapter, "adapter<T>(T::class.java)");
                    apiError = (ApiError) adapter.I(errorBody.string());
                } catch (lIlI ignored) {
                } catch (lIIl ignored) {
                }
                if (apiError != null) {
                    return new ApiException(response.I(), apiError);
                }
                return new HttpException(response.I());
            }
            return new HttpException(response.I());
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
