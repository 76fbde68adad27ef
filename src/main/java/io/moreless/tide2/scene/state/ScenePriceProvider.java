/*
 * A shared, stateless two-argument function that yields the price string of a scene's product, or
 * null when the scene or its product is null; the context argument is never read.
 */
package io.moreless.tide2.scene.state;

import android.content.Context;

import io.moreless.tide2.model.Scene;
import io.moreless.tide2.api.purchase.ProductInfo;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the price of the scene's player as the action text.
 */
final class ScenePriceProvider extends Lambda<String> implements Function2<Context, Scene, String> {
    public static final ScenePriceProvider INSTANCE = new ScenePriceProvider();

    @Override
    public final String invoke(Context context, Scene scene) {
        if (scene != null) {
            ProductInfo player = scene.getProduct();
            if (player != null) {
                return player.getPrice();
            }
        }
        return null;
    }

    ScenePriceProvider() {
        // Arity 2 matches the two parameters of invoke.
        super(2);
    }
}
