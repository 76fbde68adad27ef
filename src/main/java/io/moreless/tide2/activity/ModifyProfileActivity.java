/*
 * Hosts one profile-editing screen chosen by the integer EXTRA_TYPE extra. Each Companion starter
 * puts a fixed code in that extra and starts the activity. onCreate sets up an edge-to-edge
 * window, maps the code to a fragment class name and places that fragment in the container on
 * first creation. The codes pair as 0 nickname, 1 password, 2 phone profile, 3 email profile, 4
 * bind email and 5 change phone. findViewCached memoizes view lookups in a lazily created map.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.WindowExtensions;
import io.moreless.tide2.extension.view.WindowInsetsKt;
import io.moreless.tide2.fragment.account.profile.ProfilePhoneFragment;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Internal Host Activity for Profile Related Fragments
 **/
public final class ModifyProfileActivity extends BaseFragmentActivity {

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static void startModifyNickname(Context context) {
            final Intent intent = new Intent(context, ModifyProfileActivity.class);
            // Code 0 is also the fallback onCreate reads when the extra is missing, so an intent
            // without it opens the nickname screen.
            intent.putExtra("EXTRA_TYPE", 0);
            context.startActivity(intent);
        }

        public static void startChangePassword(Context context) {
            final Intent intent = new Intent(context, ModifyProfileActivity.class);
            intent.putExtra("EXTRA_TYPE", 1);
            context.startActivity(intent);
        }

        public static void startProfilePhone(Context context) {
            final Intent intent = new Intent(context, ModifyProfileActivity.class);
            intent.putExtra("EXTRA_TYPE", 2);
            context.startActivity(intent);
        }

        public static void startChangePhone(Context context) {
            final Intent intent = new Intent(context, ModifyProfileActivity.class);
            // Codes do not follow method order: change phone uses 5, and the switch in onCreate
            // must keep this pairing.
            intent.putExtra("EXTRA_TYPE", 5);
            context.startActivity(intent);
        }

        public static void startProfileEmail(Context context) {
            final Intent intent = new Intent(context, ModifyProfileActivity.class);
            intent.putExtra("EXTRA_TYPE", 3);
            context.startActivity(intent);
        }

        public static void startBindEmail(Context context) {
            final Intent intent = new Intent(context, ModifyProfileActivity.class);
            intent.putExtra("EXTRA_TYPE", 4);
            context.startActivity(intent);
        }
    }

    private HashMap viewCache;
    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final Window window = getWindow();
        WindowExtensions.enableEdgeToEdge(window);

        // getWindow returns the activity's own window, so these three steps all configure the same
        // window.
        final Window statusWindow = getWindow();
        WindowExtensions.setLightStatusBar(statusWindow, true);

        final Window navigationWindow = getWindow();
        WindowExtensions.setLightNavigationBarSafe(navigationWindow, true);

        setContentView(io.moreless.tide2.R.layout.activity_host);
        // Found only after setContentView has inflated the host layout.
        WindowInsetsSpace hostStatusBarSpace = (WindowInsetsSpace) findViewCached(io.moreless.tide2.R.id.hostStatusBarSpace);
        WindowInsetsKt.applyScrim(hostStatusBarSpace, true);
        // A missing extra reads as 0, the nickname screen.
        int intExtra = getIntent().getIntExtra("EXTRA_TYPE", 0);
        Bundle bundle2 = new Bundle();
        String empty = "";
        // Example: startProfileEmail sends 3, which selects ProfileEmailFragment here.
        switch (intExtra) {
            case 0:
                empty = io.moreless.tide2.fragment.account.profile.ModifyNicknameFragment.class.getName();
                break;
            case 1:
                empty = io.moreless.tide2.fragment.account.profile.ChangePswFragment.class.getName();
                break;
            case 2:
                empty = ProfilePhoneFragment.class.getName();
                break;
            case 3:
                empty = io.moreless.tide2.fragment.account.profile.ProfileEmailFragment.class.getName();
                break;
            case 4:
                empty = io.moreless.tide2.fragment.account.profile.BindEmailFragment.class.getName();
                break;
            case 5:
                empty = io.moreless.tide2.fragment.account.profile.ChangePhoneFragment.class.getName();
                break;
            default:
                break;
        }
        // Only a fresh launch adds the fragment; on recreation the manager restores it, so adding
        // it again would duplicate it. The class name above is resolved in both cases.
        if (bundle == null) {
            // getContentViewId supplies the container, keeping its id in the one place the
            // override below defines.
            getSupportFragmentManager().beginTransaction().replace(getContentViewId(), androidx.fragment.app.Fragment.instantiate(this, empty, bundle2)).commit();
        }
    }

    @Override
    protected int getContentViewId() {
        return io.moreless.tide2.R.id.fragmentContainer;
    }

    @Override
    public View findViewCached(int i) {
        // Checks the cache first, falls back to findViewById on a miss, then stores the result
        // under its id.
        Map map = viewCache;
        View view = (View) (map != null ? map.get(i) : null);
        if (view == null) {
            view = findViewById(i);
        }

        if (map == null) {
            map = new HashMap();
            viewCache = (HashMap) map;
        }
        map.put(i, view);
        return view;
    }
}
