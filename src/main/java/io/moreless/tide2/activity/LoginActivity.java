/*
 * Hosts the login flow: start launches it with an optional request tag stored in the intent
 * extras, onCreate sets up an edge-to-edge window and places a LoginFragment in the container on
 * first creation, and finish reports the outcome. On finishing it posts a LoginCompleteEvent
 * carrying the tag and whether the session is set up, and on success also returns RESULT_OK with
 * the original extras, so a caller that started it for a result can read the tag back.
 * findViewCached memoizes view lookups by id in a lazily created map.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.extension.WindowExtensions;
import io.moreless.tide2.extension.view.WindowInsetsKt;
import io.moreless.tide2.fragment.account.login.LoginFragment;
import io.moreless.tide2.event.LoginCompleteEvent;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Internal Host Activity for Login Related Fragments
 **/
public final class LoginActivity extends BaseFragmentActivity {

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public void start(Context context, String requestTag) {
            final Intent intent = new Intent(context, LoginActivity.class);
            final Bundle bundle = new Bundle();
            // The tag travels in the extras so finish can read it back and echo it in the event
            // and the result.
            TideBundleKt.setRequestTag(bundle, requestTag);
            context.startActivity(intent.putExtras(bundle));
        }

        /**
         * Calls {@link #start(Context, String)} with a null request tag when bit 2 of {@code mask} is set.
         **/
        public static void start$default(Companion companion, Context context, String requestTag, int mask, Object obj) {
            // Example: start$default(c, ctx, "x", 2, null) becomes start(ctx, null); a mask
            // without bit 2 keeps the tag as passed.
            if ((mask & 2) != 0) {
                requestTag = (String) null;
            }
            companion.start(context, requestTag);
        }
    }

    private HashMap viewCache;
    public static final Companion Companion = new Companion(null);

    public static void start(Context context, String requestTag) {
        Companion.start(context, requestTag);
    }

    public static void start(Context context) {
        // Same as start with a null request tag.
        Companion.start(context, null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final Window window = getWindow();
        WindowExtensions.enableEdgeToEdge(window);
        WindowExtensions.setLightStatusBar(window, true);
        WindowExtensions.setLightNavigationBarSafe(window, true);
        setContentView(io.moreless.tide2.R.layout.activity_host);
        // Looked up after setContentView, since the spacer exists only once the host layout is
        // inflated; the scrim is then applied to it.
        WindowInsetsSpace hostStatusBarSpace = (WindowInsetsSpace) findViewCached(io.moreless.tide2.R.id.hostStatusBarSpace);
        WindowInsetsKt.applyScrim(hostStatusBarSpace, true);

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(io.moreless.tide2.R.id.fragmentContainer,
                            androidx.fragment.app.Fragment.instantiate(this, LoginFragment.class.getName()))
                    .commit();
        }
    }

    @Override
    public void finish() {
        final Bundle extras = getIntent().getExtras();
        // Extras can be null when the activity was started by an intent without any; the tag is
        // then null.
        final String requestTag = extras != null ? TideBundleKt.getRequestTag(extras) : null;
        // Success is judged by session state at finish time, so backing out before signing in
        // reports false.
        final boolean isLoggedIn = SessionManager.Companion.getInstance(this).isSetUp();
        // Posted on every finish, logged in or not, so listeners hear about cancellations too.
        org.greenrobot.eventbus.EventBus.getDefault().post(new LoginCompleteEvent(requestTag, isLoggedIn));
        if (isLoggedIn) {
            // Only success sets a result; otherwise the default result is left in place.
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        }
        super.finish();
    }

    @Override
    protected int getContentViewId() {
        // Same container that onCreate's fragment transaction targets.
        return io.moreless.tide2.R.id.fragmentContainer;
    }

    @Override
    public View findViewCached(int i) {
        Map map = viewCache;
        // A cache miss falls through to findViewById, and the result is then stored under its id.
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
