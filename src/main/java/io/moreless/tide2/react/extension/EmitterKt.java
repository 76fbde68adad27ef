/*
 * Helpers that push named events to JS through the native app event emitter. emitData and emitRaw
 * differ only in which wrapper they apply to the payload. The two emitError forms build an error
 * payload, one from explicit code and text fields and one from a Throwable, and both append
 * caller-supplied key/value extras.
 */
package io.moreless.tide2.react.extension;

import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import java.util.Arrays;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SpreadBuilder;

public final class EmitterKt {
    public static final void emitData(RCTNativeAppEventEmitter $receiver, String name, Object data) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(name, "name");
        $receiver.emit(name, BundleKt.wrapData(data));
    }

    public static final void emitRaw(RCTNativeAppEventEmitter $receiver, String name, Object data) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(name, "name");
        $receiver.emit(name, BundleKt.wrapRaw(data));
    }

    public static final void emitError(RCTNativeAppEventEmitter $receiver, String name,
                                       String code, String desc, String stack, Pair<String, ? extends Object>... extras) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(extras, "extras");
        // Sized for the three fixed error fields plus the extras array. The fixed keys are added
        // first, so an extra that reuses errorCode, errorMsg or errorDesc comes after them in the
        // pair list.
        SpreadBuilder spread = new SpreadBuilder(4);
        spread.add(TuplesKt.to("errorCode", code));
        spread.add(TuplesKt.to("errorMsg", desc));
        // The stack argument lands under errorDesc while desc lands under errorMsg. Neither desc
        // nor stack is null-checked, so either may be null.
        spread.add(TuplesKt.to("errorDesc", stack));
        spread.addSpread(extras);
        $receiver.emit(name, BundleKt.wrapRaw(BundleKt.bundleOf((Pair[]) spread.toArray(new Pair[spread.size()]))));
    }

    public static final void emitError(RCTNativeAppEventEmitter $receiver, String name,
                                       String code, Throwable t, Pair<String, ? extends Object>... extras) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(t, "t");
        Intrinsics.checkParameterIsNotNull(extras, "extras");
        $receiver.emit(name, BundleKt.errorBundle(code, t, Arrays.copyOf(extras, extras.length)));
    }
}
