/*
 * Hosts SecurityFragment in the shared host layout, with the window drawing behind light status
 * and navigation bars and a scrim on the status-bar spacer. Here the layout is inflated before the
 * window is adjusted. The fragment is added only on first creation, and lookups are cached per id.
 */
package io.moreless.tide2.activity.account;

import android.os.Bundle;
import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseFragmentActivity;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.WindowExtensions;
import io.moreless.tide2.extension.view.WindowInsetsKt;
import io.moreless.tide2.fragment.account.SecurityFragment;

import java.util.HashMap;

public final class SecurityActivity extends BaseFragmentActivity {

	private HashMap<Integer, View> viewCache;

	@Override
	protected int getContentViewId() {
		return R.id.fragmentContainer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_host);
		WindowExtensions.drawBehindSystemBars(getWindow());
		WindowExtensions.setLightStatusBar(getWindow(), true);
		WindowExtensions.setLightNavigationBar(getWindow(), true);
		WindowInsetsKt.applyScrim((WindowInsetsSpace) findViewCached(R.id.hostStatusBarSpace), true);

		// Skipped on recreation because the fragment manager restores the existing fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(getContentViewId(), androidx.fragment.app.Fragment.instantiate(this, SecurityFragment.class.getName()))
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
			// Null results are stored but read back as null, so missing ids are looked up again
			// each time.
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

}
