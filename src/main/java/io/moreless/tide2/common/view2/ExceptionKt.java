/*
 * Turns an exception into text for the user: API errors show their error body's message, HTTP
 * errors show their status code, I/O failures show a network-failure string, and anything else
 * shows a generic unknown-error string.
 */
package io.moreless.tide2.common.view2;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.error.ApiException;
import io.moreless.tide2.error.HttpException;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class ExceptionKt {
    public static String getErrorMessage(Exception $receiver, Context context) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(context, "context");

        // An ApiException always yields a non-null string. It falls back from the error body's
        // message to the exception's message, then to empty.
        if ($receiver instanceof ApiException) {
            String errorCode = ((ApiException) $receiver).getError().getMessage();
            if (errorCode == null) {
                errorCode = $receiver.getMessage();
                if (errorCode == null) {
                    errorCode = "";
                }
            }
            return errorCode;
        } else if ($receiver instanceof HttpException) {
            // For example, a status code of 404 yields the literal text "Error 404", which is not
            // localized through resources.
            return "Error " + ((HttpException) $receiver).getStatusCode();
        } else if ($receiver instanceof IOException) {
            // Any IOException type that is not matched above lands here and shows the
            // network-failure message.
            return context.getString(R.string.message_error_network_failure);
        } else {
            return context.getString(R.string.message_error_unknown);
        }
    }
}
