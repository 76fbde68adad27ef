/*
 * Supplies the app's own bridge modules to React Native. createNativeModules builds one instance
 * of each of ten modules, and all of them share the same application context. createViewManagers
 * contributes no native views.
 */
package io.moreless.tide2.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import io.moreless.tide2.react.module.AccountModule;
import io.moreless.tide2.react.module.FocusScenePlayingModule;
import io.moreless.tide2.react.module.NavigationModule;
import io.moreless.tide2.react.module.NetworkModule;
import io.moreless.tide2.react.module.PurchaseModule;
import io.moreless.tide2.react.module.SceneDemoModule;
import io.moreless.tide2.react.module.SceneManagerModule;
import io.moreless.tide2.react.module.SleepScenePlayingModule;
import io.moreless.tide2.react.module.StatsModule;
import io.moreless.tide2.react.module.UtilsModule;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AppReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Throws at once on a null context. Each call builds new module instances rather than
        // reusing ones from earlier calls.
        Intrinsics.checkParameterIsNotNull(reactContext, "reactContext");
        return CollectionsKt.listOf(
                new StatsModule(reactContext),
                new NavigationModule(reactContext),
                new NetworkModule(reactContext),
                new UtilsModule(reactContext),
                new AccountModule(reactContext),
                new SceneManagerModule(reactContext),
                new SceneDemoModule(reactContext),
                new FocusScenePlayingModule(reactContext),
                new SleepScenePlayingModule(reactContext),
                new PurchaseModule(reactContext)
        );
    }

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        Intrinsics.checkParameterIsNotNull(reactContext, "reactContext");
        // Returns an empty list, so this package adds no native UI components and JS can reach it
        // only through the modules above.
        return CollectionsKt.emptyList();
    }
}
