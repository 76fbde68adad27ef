/*
 * Helpers that settle a React Native bridge promise with a uniform bundle shape. Success values
 * are wrapped under the key succ. Every failure helper, including reject, hands an error bundle to
 * resolve, so JS always gets a fulfilled promise and must inspect the payload. The not-implemented
 * and not-available forms wrap a fixed error code around an exception whose message carries the
 * given text.
 */
package io.moreless.tide2.react.extension;

import com.facebook.react.bridge.Promise;

import java.util.Arrays;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

public final class PromiseKt {
    public static final void resolve(Promise $receiver, Object result) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // A null result still resolves, yielding a bundle whose succ entry is null. AccountModule
        // uses this to report a missing user.
        $receiver.resolve(BundleKt.bundleOf(TuplesKt.to("succ", result)));
    }

    public static final void resolveEmpty(Promise $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // Resolves with succ set to an empty bundle rather than null, so the JS side receives a
        // map it can read without a null check.
        resolve($receiver, BundleKt.bundleOf(new Pair[0]));
    }

    public static final void reject(Promise $receiver, String errorCode, String msg,
                                    String desc, Pair<String, ? extends Object>... extras) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(errorCode, "code");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(desc, "desc");
        Intrinsics.checkParameterIsNotNull(extras, "extras");
        $receiver.resolve(BundleKt.errorBundle(errorCode, msg, desc, Arrays.copyOf(extras, extras.length)));
    }

    public static final void reject(Promise $receiver, String errorCode,
                                    Throwable tr, Pair<String, ? extends Object>... extras) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(errorCode, "code");
        Intrinsics.checkParameterIsNotNull(tr, "tr");
        Intrinsics.checkParameterIsNotNull(extras, "extras");
        $receiver.resolve(BundleKt.errorBundle(errorCode, tr, Arrays.copyOf(extras, extras.length)));
    }

    public static final void rejectNotImplemented(Promise $receiver, String msg) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        // Uses the code not_implemented and an UnsupportedOperationException carrying msg, so the
        // payload comes from the Throwable form of errorBundle.
        reject($receiver, "not_implemented", (Throwable) new UnsupportedOperationException(msg));
    }

    // Default-argument entry point: bit 0 of the mask selects the default name.
    public static void rejectNotAvailable$default(Promise $receiver, String name, int mask, Object obj) {
        if ((mask & 1) != 0) {
            name = "Activity";
        }
        rejectNotAvailable($receiver, name);
    }

    public static final void rejectNotAvailable(Promise $receiver, String name) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(name, "name");
        // The message is the name followed by " not available", for example "Activity not
        // available" when the default name is used.
        reject($receiver, "not_available", (Throwable) new NullPointerException(name + " not available"));
    }

    // Default-argument entry point: bit 0 of the mask selects the default name.
    public static void rejectUnavailable$default(Promise $receiver, String name, int mask, Object obj) {
        if ((mask & 1) != 0) {
            name = "Service";
        }
        rejectUnavailable($receiver, name);
    }

    public static final void rejectUnavailable(Promise $receiver, String name) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(name, "name");
        // Uses the same code and exception type as rejectNotAvailable. Only the default name in
        // the $default entry point differs: Service instead of Activity.
        reject($receiver, "not_available", (Throwable) new NullPointerException(name + " not available"));
    }
}
