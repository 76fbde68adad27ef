/*
 * Preference row that opens the wake scene screen with a fade transition and shows the chosen wake
 * scene's name as its summary. onSetInitialValue stores the persisted value, falling back to the
 * XML default, in sceneKey, and onAttached reads the persisted string again with sceneKey as the
 * fallback. An empty id shows the shuffle label at once. Otherwise SceneLoader reads the scene off
 * the UI thread and SceneNameUpdater sets its name on the UI thread.
 */
package io.moreless.tide2.preference.sleep;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;
import io.moreless.tide2.fragment.sleep.SleepWakeFragment;
import io.moreless.tide2.model.TransitionConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class WakeScenePreference extends Preference {
    /**
     * Set in onSetInitialValue; used only as the fallback when onAttached reads the persisted id.
     */
    private String sceneKey;

    public WakeScenePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFragment(SleepWakeFragment.class.getName());
        // The fade transition config is stored in the extras that go to the opened fragment.
        Bundle extras = this.getExtras();
        // mask 4 leaves the boolean flag at its default
        TideBundleKt.setTransitionConfig(extras, TransitionConfig.Companion.fadeConfig(R.id.preferencesLayout, new int[]{}, true));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray t, int index) {
        // There is no empty-string fallback, so a missing default stays null.
        return t.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        sceneKey = getPersistedString(defaultValue instanceof String ? ((String) defaultValue) : null);
    }

    @Override
    public void onAttached() {
        super.onAttached();

        WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(this);
        String sceneId = getPersistedString(sceneKey);
        // A null or empty id both mean no fixed scene and show the shuffle label without a
        // database read; if the load fails, the summary keeps its previous text.
        if (TextUtils.isEmpty(sceneId)) {
            setSummary(getContext().getString(R.string.label_scene_shuffle));
        } else {
            KovenantUiApi.successUi(KovenantApi.task((Function0) new SceneLoader(weakThis, sceneId)),
                    (Function1) new SceneNameUpdater(weakThis));
        }
    }

    // @formatter:off
    static final KProperty[] delegatedProperties = {
            (KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinClass(WakeScenePreference.class), "weakThis", ""))
    };
    // @formatter:on
}
