/*
 * Configures the React Native host. It names the JS bundle asset and the entry module, turns
 * developer support off, and lists every package whose modules and views the bridge registers.
 */
package io.moreless.tide2.react;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MainReactNativeHost extends ReactNativeHost {
    public MainReactNativeHost(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }

    @Override
    protected String getBundleAssetName() {
        return "main.jsbundle";
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // With developer support off, the bridge loads the packaged main.jsbundle asset instead of
        // fetching code from a development server.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Seven packages are registered in this order, and AppReactPackage among them contributes
        // the account, scene, stats and other app modules.
        return CollectionsKt.listOf(
                new io.moreless.tide2.react.MainReactPackage(),
                new SupportReactPackage(),
                new AppReactPackage(),
                new ExtensionReactPackage(),
                new com.oblador.vectoricons.VectorIconsPackage(),
                new ca.jaysoo.extradimensions.ExtraDimensionsPackage(),
                new com.github.yamill.orientation.OrientationPackage()
        );
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }
}
