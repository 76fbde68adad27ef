/*
 * IOException for an HTTP status: status 404 gives the message "HTTP 404", and getStatusCode
 * returns 404.
 */
package io.moreless.tide2.error;

import java.io.IOException;

public final class HttpException extends IOException {
    private final int statusCode;

    public HttpException(int statusCode) {
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
    }

    public final int getStatusCode() {
        return statusCode;
    }
}
