/*
 * Failure reported by the API. It carries a numeric code beside the parsed ApiError and takes the
 * error's toString as its message; getErrorCode reads the code stored inside that error.
 */
package io.moreless.tide2.error;

import io.moreless.tide2.model.ApiError;

import kotlin.jvm.internal.Intrinsics;

public final class ApiException extends Exception {
    private final int code;
    private final ApiError error;

    public ApiException(int code, ApiError error) {
        super(error.toString());
        Intrinsics.checkParameterIsNotNull(error, "error");
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public final ApiError getError() {
        return error;
    }

    public final int getErrorCode() {
        return this.error.getErrorCode();
    }
}
