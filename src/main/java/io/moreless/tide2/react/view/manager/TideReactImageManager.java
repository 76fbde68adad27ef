/*
 * Extends React Native's image view manager so image views accept a shadowOpacity prop and run the
 * shadow helper around elevation and border-radius changes. canOverrideExistingModule returning
 * true lets it replace the stock manager registered under the same name.
 */
package io.moreless.tide2.react.view.manager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.image.ReactImageView;

import io.moreless.tide2.config.shadow.ShadowHelper;
import io.moreless.tide2.extension.ViewExtKt;

public final class TideReactImageManager extends ReactImageManager {
    /**
     * When the prop is removed on the JS side, React Native calls this setter with the default
     * 1.0f.
     */
    @ReactProp(name = "shadowOpacity", defaultFloat = 1.0f)
    public final void setShadowOpacity(View view, float opacity) {
        ShadowHelper.INSTANCE.applyShadowOpacity(view, opacity);
    }

    @Override
    @ReactProp(name = "elevation", defaultFloat = 0.0f)
    public void setElevation(ReactImageView view, float elevation) {
        // prepare runs before the superclass setter and invalidateOutlineCompat after it, so the
        // outline call sees the new value; setBorderRadius repeats the same order.
        ShadowHelper.INSTANCE.prepare((View) view);
        super.setElevation(view, elevation);
        ViewExtKt.invalidateOutlineCompat((View) view);
    }

    @Override
    public void setBorderRadius(ReactImageView view, int position, float borderRadius) {
        ShadowHelper.INSTANCE.prepare((View) view);
        super.setBorderRadius(view, position, borderRadius);
        ViewExtKt.invalidateOutlineCompat((View) view);
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }
}
