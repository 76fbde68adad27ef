/*
 * Subscribes to a LiveData of ResultHolder for as long as the LifecycleOwner allows, and routes
 * each emission to the success callback with the data or to the fail callback with the error. A
 * null emission, or a holder with neither data nor error, ends in a NullPointerException instead
 * of reaching either callback.
 */
package io.moreless.tide2.extension.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.model.ResultHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LiveDataKt {
    public static final <T> void observeResult(LiveData<ResultHolder<T>> receiver$0, LifecycleOwner owner, final Function1<? super T, Unit> success, final Function1<? super Exception, Unit> fail) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(success, "success");
        Intrinsics.checkParameterIsNotNull(fail, "fail");
        receiver$0.observe(owner, new Observer<ResultHolder<T>>() {
            @Override
            public final void onChanged(ResultHolder<T> result) {
                // Data takes precedence: when data is non-null, success runs and any error in the
                // same holder is ignored.
                if ((result != null ? result.getData() : null) != null) {
                    success.invoke(result.getData());
                } else {
                    Exception error = result != null ? result.getError() : null;
                    if (error == null) {
                        Intrinsics.throwNpe();
                    }

                    // Internal channel builds crash on runtime errors instead of passing them on
                    if (ChannelConfig.INSTANCE.isInternalChannel() && (error instanceof RuntimeException)) {
                        // Checked exceptions are not rethrown here and still reach fail below, as
                        // do all errors on other channels.
                        throw (RuntimeException) error;
                    }
                    fail.invoke(error);
                }
            }
        });
    }
}
