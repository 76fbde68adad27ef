/*
 * Preference row that opens a scene list screen and shows the name of the chosen scene as its
 * summary. The constructor reads the scene type and a layout resource from XML and points the row
 * at SceneEntryFragment. It also puts the layout id and member landing source into the extras,
 * which the fragment reads back as its arguments. On attach, a background task looks up the stored
 * scene id in the database, and the UI-thread callback sets the summary, falling back to the
 * default scene of the type. SceneEntryFragment inflates that layout and sets itself as data store
 * on each ListScenePreference in it.
 */
package io.moreless.tide2.preference.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceFragmentCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.PreferenceGroupExtensions;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;
import io.moreless.tide2.fragment.BasePreferenceFragment;
import io.moreless.tide2.fragment.dialog.GuideDialog;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public class ListSceneEntryPreference extends Preference {
    /**
     * Any shared-preference change, whatever its key, calls notifyChanged so the row rebinds; kept
     * in a field so onDetached can unregister the same instance that onAttached registered.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = (sharedPreferences, key) ->
            ListSceneEntryPreference.this.notifyChanged();
    /**
     * Scene type used to pick the fallback scene when no stored scene is found; stays null if the
     * XML attribute is absent and no subclass sets it.
     */
    protected String sceneType;
    /**
     * Default scene id from XML, used as the fallback when getScene reads the persisted id.
     */
    private String defaultValue;
    private int layoutRes;

    public ListSceneEntryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListSceneEntryPreference);
        // Index 0 of the styleable is read as the scene type and index 1 as the layout; a present
        // but unreadable string becomes the empty string.
        if (a.hasValue(0)) {
            String v = a.getString(0);
            if (v == null) {
                v = "";
            }
            sceneType = v;
        }
        if (a.hasValue(1)) {
            setLayoutRes(a.getResourceId(1, 0));
        }
        a.recycle();

        setFragment(SceneEntryFragment.class.getName());

        // This virtual call runs inside the base constructor, so an override runs before its own
        // class's fields are set; the base version stores null.
        getExtras().putString("tide.preferences.scenes.member_landing_source", getMemberLandingSource());
    }

    protected final void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    protected final String getSceneType() {
        return sceneType;
    }

    /**
     * Writing the layout to the extras under the key SceneEntryFragment reads keeps the field and
     * the fragment argument equal; a subclass calling this after super replaces the XML value.
     */
    protected final void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        getExtras().putInt("tide.preference.res", layoutRes);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray t, int index) {
        // A missing default becomes the empty string rather than null.
        String value = t.getString(index);
        return value != null ? value : "";
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Only the raw default is kept; the persisted value is read later, in getScene.
        this.defaultValue = defaultValue instanceof String ? ((String) defaultValue) : null;
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // Both callbacks read the preference back through this delegate, using the first delegated
        // property as the key.
        WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(this);
        KProperty property = delegatedProperties[0];

        final class SceneTitleUpdater extends Lambda implements Function1 {
            SceneTitleUpdater() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((Scene) o);
                return Unit.INSTANCE;
            }

            /**
             * Runs on the UI thread with the lookup result. A null scene is replaced by the
             * default scene for sceneType, and the summary becomes that scene's resolved name, or
             * null when there is no scene or no name.
             */
            public final void invoke(Scene scene) {
                String summary = null;
                ListSceneEntryPreference preference = (ListSceneEntryPreference) weakThis.getValue(null, property);
                if (preference != null) {
                    if (scene == null) {
                        scene = Scene.Companion.getDefaultScene(ListSceneEntryPreference.this.getSceneType());
                    }
                    if (scene != null) {
                        TextValue name = scene.getName();
                        if (name != null) {
                            summary = name.resolveString(ListSceneEntryPreference.this.getContext());
                        }
                    }
                    preference.setSummary((CharSequence) summary);
                }
            }
        }

        // task runs PreferenceSceneLookup, which reads the database, off the UI thread, and
        // successUi hands its result to SceneTitleUpdater; a failed lookup leaves the summary
        // unchanged.
        KovenantUiApi.successUi(KovenantApi.task((Function0) new PreferenceSceneLookup(weakThis)),
                (Function1) new SceneTitleUpdater());

        getSharedPreferences().registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    @Override
    public void onDetached() {
        // Removes the listener registered in onAttached, matched by the same field instance.
        getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        super.onDetached();
    }

    /**
     * Blocking database read called from the background task. The persisted id falls back to the
     * XML default, and a null id returns null without touching the database.
     */
    protected Scene getScene() {
        String id = getPersistedString(defaultValue);
        if (id != null) {
            Context context = getContext();
            return TideDatabase.Companion.getInstance(context).sceneDao().getById(id);
        }
        return null;
    }

    /**
     * The base row passes no landing source; subclasses return one, which the constructor stores
     * in the extras for SceneEntryFragment.onFragmentAction.
     */
    public String getMemberLandingSource() {
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Screen opened from the row. It builds its preferences from the layout id in its arguments,
     * and when a guide dialog action fires it opens the member landing screen with the stored
     * source.
     */
    public static class SceneEntryFragment extends BasePreferenceFragment implements GuideDialog.GuideDialogListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Bundle extras = getArguments();
            // Arguments are required; the layout id reads as 0 if its key is missing.
            Objects.requireNonNull(extras);
            setPreferencesFromResource(extras.getInt("tide.preference.res"), rootKey);

            PreferenceScreen preferenceScreen = getPreferenceScreen();
            // Each ListScenePreference in the inflated screen gets this fragment as its data
            // store; other preference types are left alone.
            PreferenceGroupExtensions.forEachPreference(preferenceScreen, (Function1) p -> {
                if (p instanceof ListScenePreference) {
                    ((ListScenePreference) p).setDataStore((PreferenceFragmentCompat) SceneEntryFragment.this);
                }
                return Unit.INSTANCE;
            });
        }

        @Override
        public boolean onFragmentAction(GuideDialog f, int reason) {
            MemberLandingActivity.Launcher launcher = MemberLandingActivity.Companion;
            Bundle bundle = getArguments();
            // mask 24 leaves the last two flags at their defaults
            launcher.startFromFragment$default(launcher, (androidx.fragment.app.Fragment) f,
                    bundle != null ? bundle.getString("tide.preferences.scenes.member_landing_source") : null,
                    true, false, false, 24, null);
            // The dialog is dismissed only after the landing screen has been started.
            f.dismiss();
            return true;
        }

        @Override
        public void onGuideDialogEvent(GuideDialog f) {
        }

        /**
         * Lazily created cache of view lookups keyed by id; it is emptied in onDestroyView so
         * views from a destroyed layout are not returned.
         */
        private HashMap viewCache;

        @Override
        public View findViewCached(int id) {
            if (viewCache == null) {
                viewCache = new HashMap();
            }
            // A cached null counts as a miss, so an id that was not found is looked up again on
            // the next call.
            View view = (View) viewCache.get(id);
            if (view == null) {
                View root = getView();

                // With no root view, before the view exists or after it is destroyed, nothing is
                // looked up or cached.
                if (root == null) {
                    return null;
                }

                view = root.findViewById(id);
                viewCache.put(id, view);
            }
            return view;
        }

        @Override
        public void clearViewCache() {
            if (viewCache != null)
                viewCache.clear();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            clearViewCache();
        }
    }

    // @formatter:off
    static final KProperty[] delegatedProperties = {
            (KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinClass(ListSceneEntryPreference.class), "weakThis", ""))
    };
    // @formatter:on

    public static final Companion Companion = new Companion(null);
}
