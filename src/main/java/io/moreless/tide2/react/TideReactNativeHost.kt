package io.moreless.tide2.react

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage

/**
 * The application's React Native host (TideApplication.getReactNativeHost). The JS comes from the
 * bundled asset "main.jsbundle", never from a development server. Like every ReactNativeHost it
 * builds its ReactInstanceManager, and so loads the bundle, only when a React Native screen first
 * asks for it, so the app starts without the bundle.
 *
 * The packages are React Native's own views and modules and the app's view extensions.
 * MainReactNativeHost names the app's other packages as well (AppReactPackage and the rest), which
 * join here once their modules are in the build.
 */
class TideReactNativeHost(application: Application) : ReactNativeHost(application) {

    override fun getUseDeveloperSupport(): Boolean = false

    override fun getBundleAssetName(): String = "main.jsbundle"

    override fun getJSMainModuleName(): String = "index"

    override fun getPackages(): List<ReactPackage> = listOf(MainReactPackage(), ExtensionReactPackage())
}
