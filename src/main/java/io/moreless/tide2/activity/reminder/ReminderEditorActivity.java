/*
 * Hosts the reminder editor. It sets up an edge-to-edge window with light status and navigation
 * bars, inflates activity_host, and on first creation places a ReminderEditorFragment, given the
 * intent's extras as arguments, into the fragment container.
 */
package io.moreless.tide2.activity.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseFragmentActivity;
import io.moreless.tide2.extension.WindowExtensions;
import io.moreless.tide2.reminder.editor.ReminderEditorFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReminderEditorActivity extends BaseFragmentActivity {
    private HashMap viewCache;

    /**
     * Container ID returned by getContentViewId and used as the target of the fragment
     * transaction.
     */
    private final int fragmentContainerId = R.id.fragmentContainer;

    public static final Companion companion = new Companion(null);

    @Override
    protected int getContentViewId() {
        return this.fragmentContainerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied on every creation, including recreation after a configuration change, because
        // the window is set up anew each time.
        WindowExtensions.enableEdgeToEdge(getWindow());
        WindowExtensions.setLightStatusBar(getWindow(), true);
        WindowExtensions.setLightNavigationBar(getWindow(), true);

        setContentView(R.layout.activity_host);
        // Only on first creation, because after recreation the FragmentManager restores the
        // fragment from saved state and adding it again would stack a second editor.
        if (savedInstanceState == null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            int contentViewId = getContentViewId();
            String canonicalName = ReminderEditorFragment.class.getName();
            Intent intent = getIntent();
            // replace removes any fragment already in the container, and the intent extras become
            // the new fragment's arguments.
            beginTransaction
                    .replace(contentViewId,
                            Fragment.instantiate((Context) this, canonicalName, intent.getExtras()))
                    .commit();
        }
    }

    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
