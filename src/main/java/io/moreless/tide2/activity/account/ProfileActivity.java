/*
 * Shows the profile screen as a full-screen host: the window draws behind light system bars, the
 * host layout is inflated, and a scrim is applied to its status-bar spacer. On first creation it
 * places ProfileFragment into the fragment container. Lookups go through a lazily built id-to-view
 * cache, and a single shared Launcher opens the screen from any Context.
 */
package io.moreless.tide2.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseFragmentActivity;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.WindowExtensions;
import io.moreless.tide2.extension.view.WindowInsetsKt;
import io.moreless.tide2.fragment.profile.ProfileFragment;

import java.util.HashMap;

public final class ProfileActivity extends BaseFragmentActivity {

	private HashMap<Integer, View> viewCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowExtensions.drawBehindSystemBars(getWindow());
		WindowExtensions.setLightStatusBar(getWindow(), true);
		WindowExtensions.setLightNavigationBar(getWindow(), true);

		setContentView(R.layout.activity_host);
		// Must follow setContentView so the cached lookup finds the inflated spacer, which is cast
		// to WindowInsetsSpace.
		WindowInsetsKt.applyScrim((WindowInsetsSpace) findViewCached(R.id.hostStatusBarSpace), true);

		// Only on first creation; after recreation the fragment manager restores the fragment, and
		// replacing here again would rebuild it and discard its restored state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(getContentViewId(), androidx.fragment.app.Fragment.instantiate(this, ProfileFragment.class.getName()))
					.commit();
		}
	}

	@Override
	public View findViewCached(int id) {
		if (viewCache == null) {
			viewCache = new HashMap<>();
		}
		View view = viewCache.get(id);
		if (view == null) {
			// A null result is stored but still reads back as null, so missing ids are retried on
			// each call.
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

	@Override
	protected int getContentViewId() {
		return R.id.fragmentContainer;
	}

	public static final class Launcher {

		private Launcher() {
		}

		public final void startV2(Context context) {
			// Plain explicit intent carrying no extras or flags.
			Intent intent = new Intent(context, ProfileActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Shared instance; the private constructor keeps this the only Launcher.
	 */
	public static final Launcher launcher = new Launcher();
}
