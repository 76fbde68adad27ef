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

import lI.lll.l.lIllI;
import lI.lll.l.llIlI;

import ll.I.I.lII.lII_2;
import ll.I.I.llIII;

public final class WakeScenePreference extends Preference {
    private String sceneKey;

    public WakeScenePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        ll(SleepWakeFragment.class.getName());
        Bundle extras = this.lIlII();
        // mask 4 leaves the boolean flag at its default
        TideBundleKt.putTransitionConfig(extras, TransitionConfig.TransitionConfigBuilder.fadeConfig$default(
                TransitionConfig.Companion, R.id.preferencesLayout, new int[]{}, false, 4, null));
    }

    @Override
    protected Object onGetDefaultValue(TypedArray t, int index) {
        return t.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        sceneKey = getPersistedString(defaultValue instanceof String ? ((String) defaultValue) : null);
    }

    @Override
    public void lIlIIl() {
        super.lIlIIl();

        WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(this);
        String sceneId = getPersistedString(sceneKey);
        if (TextUtils.isEmpty(sceneId)) {
            lII(getContext().getString(R.string.label_scene_shuffle));
        } else {
            lII_2.I(llIII.I(null, (Function0) new SceneLoader(weakThis, sceneId), 1, null),
                    (Function1) new SceneNameUpdater(weakThis));
        }
    }

    // @formatter:off
    static final KProperty[] delegatedProperties = {
            (KProperty) llIlI.I(new lIllI(llIlI.I(WakeScenePreference.class), "weakThis", ""))
    };
    // @formatter:on
}
