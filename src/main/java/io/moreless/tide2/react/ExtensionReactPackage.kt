package io.moreless.tide2.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import io.moreless.tide2.react.view.manager.TideReactImageManager
import io.moreless.tide2.react.view.manager.TideReactViewManager

/**
 * The app's extensions of React Native's views: View and Image with the shadowOpacity prop (and
 * outlines that follow elevation and corner radius). They keep React Native's view names, so this
 * package goes after MainReactPackage and its managers replace the plain ones.
 */
class ExtensionReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
            listOf(TideReactViewManager(), TideReactImageManager())
}
