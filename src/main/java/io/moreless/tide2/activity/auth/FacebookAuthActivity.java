/*
 * Sends both the login and bind flows through the same Facebook login launch with one permission
 * list, then handles that result in onActivityResult. On success it reads the returned token and,
 * depending on this activity's intent action, passes a LoginAction or BindAction to the inherited
 * login or bind. Cancel finishes with RESULT_CANCELED, and any other result code finishes with
 * result 2.
 */
package io.moreless.tide2.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.greenhalolabs.facebooklogin.FacebookLoginActivity;

import io.moreless.tide2.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

public final class FacebookAuthActivity extends AuthBaseActivity {

	public static final Launcher launcher = new Launcher();

	public static final class Launcher {

		private Launcher() {
		}
	}

	private HashMap<Integer, View> viewCache;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code are ignored.
		if (requestCode == 1001) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					String extraFacebookAccessToken = data.getStringExtra("extra_facebook_access_token");
					String action = getIntent().getAction();
					// A null or unrecognised action starts no request and leaves the activity
					// open.
					if (action != null) {
						switch (action) {
							case "tide.intent.action.auth.LOGIN":
								login(new LoginAction(extraFacebookAccessToken));
								break;
							case "tide.intent.action.auth.BIND":
								bind(new BindAction(extraFacebookAccessToken));
								break;
						}
					}
					break;
				case Activity.RESULT_CANCELED:
					setResult(RESULT_CANCELED);
					finish();
					break;
				default:
					// Any result besides OK and cancel maps to result code 2, so callers can tell
					// failure apart from cancellation.
					setResult(2);
					finish();
					break;
			}
		}
	}

	/**
	 * Shared by startLogin and startBind, so both request the same three permissions.
	 */
	private static final ArrayList<String> readPermissions = CollectionsKt.arrayListOf("public_profile", "user_friends", "email");

	@Override
	protected void startLogin() {
		FacebookLoginActivity.launch(this, getString(R.string.facebook_app_id), readPermissions);
	}

	@Override
	protected void startBind() {
		FacebookLoginActivity.launch(this, getString(R.string.facebook_app_id), readPermissions);
	}

	@Override
	public View findViewCached(int id) {
		if (viewCache == null) {
			viewCache = new HashMap<>();
		}
		View view = viewCache.get(id);
		if (view == null) {
			// Missing ids store null, which reads back as a miss, so they are looked up again.
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

}
