/*
 * React Native's plain view manager with an added shadowOpacity prop passed to the shadow helper,
 * allowed to replace the built-in manager of the same name.
 */
package io.moreless.tide2.react.view.manager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.ReactViewManager;

import io.moreless.tide2.config.shadow.ShadowHelper;

public final class TideReactViewManager extends ReactViewManager {
    @ReactProp(name = "shadowOpacity", defaultFloat = 1.0f)
    public final void setShadowOpacity(View view, float opacity) {
        ShadowHelper.INSTANCE.applyShadowOpacity(view, opacity);
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }
}
