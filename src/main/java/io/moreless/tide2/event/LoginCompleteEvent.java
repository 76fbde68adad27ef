/*
 * Immutable result of a login attempt: an optional request tag paired with a success flag,
 * compared and hashed by value.
 */
package io.moreless.tide2.event;
import kotlin.jvm.internal.Intrinsics;

public final class LoginCompleteEvent {
    private final String requestTag;
    private final boolean success;

    /**
     * requestTag is not checked and may be null; a null tag equals only another null tag.
     */
    public LoginCompleteEvent(String requestTag, boolean success) {
        this.requestTag = requestTag;
        this.success = success;
    }

    public final String getRequestTag() {
        return this.requestTag;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof LoginCompleteEvent) {
                LoginCompleteEvent event = (LoginCompleteEvent) other;
                if (Intrinsics.areEqual((Object) this.requestTag, (Object) event.requestTag) && this.success == event.success) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String requestTag = this.requestTag;
        // Hash is hash(requestTag) * 31 plus 1 for success; a null tag with success true gives 0 *
        // 31 + 1 = 1.
        int result = (requestTag != null ? requestTag.hashCode() : 0) * 31;
        return result + (this.success ? 1 : 0);
    }

    @Override
    public String toString() {
        return "LoginCompleteEvent(requestTag=" + this.requestTag + ", success=" + this.success + ")";
    }
}
