package io.moreless.tide2.model;

import com.squareup.moshi.Json;

/**
 * The error body the API sends with an unsuccessful response: the API's error code and its message.
 */
public final class ApiError {
    @Json(name = "code")
    private int errorCode;
    @Json(name = "message")
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiError(errorCode=" + errorCode + ", message=" + message + ")";
    }
}
