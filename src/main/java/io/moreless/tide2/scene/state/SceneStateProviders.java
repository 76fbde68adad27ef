package io.moreless.tide2.scene.state;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.model.Scene;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The colour and label functions of the SceneState constants: the shared theme and TidePlusGold
 * colour providers, and providers for a fixed string or colour resource.
 */
final class SceneStateProviders {
    private SceneStateProviders() {
    }

    static Function1<Context, ColorStateList> getGrayscale0Provider() {
        return Grayscale0ColorProvider.INSTANCE;
    }

    static Function1<Context, ColorStateList> getGrayscale6Provider() {
        return Grayscale6ColorProvider.INSTANCE;
    }

    static Function1<Context, ColorStateList> getTidePlusGoldProvider() {
        return TidePlusGoldColorProvider.INSTANCE;
    }

    /** The label is the string resource, whatever the scene. */
    static Function2<Context, Scene, String> textProvider(final int resId) {
        return new Function2<Context, Scene, String>() {
            @Override
            public String invoke(Context context, Scene scene) {
                return context.getString(resId);
            }
        };
    }

    static Function1<Context, ColorStateList> colorProvider(final int resId) {
        return new Function1<Context, ColorStateList>() {
            @Override
            public ColorStateList invoke(Context context) {
                return ContextCompat.getColorStateList(context, resId);
            }
        };
    }
}
