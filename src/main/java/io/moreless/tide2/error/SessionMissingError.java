package io.moreless.tide2.error;

/**
 * Fails a session-bound request when no one is logged in (SessionManager has no cookie).
 */
public final class SessionMissingError extends Exception {

    public SessionMissingError() {
        super("Session missing");
    }
}
