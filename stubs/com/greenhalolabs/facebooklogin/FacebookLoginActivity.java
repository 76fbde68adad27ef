// Stand-in for com.greenhalolabs:facebook-login, which no registry serves: a plain stand-in with no
// Facebook behind it. launch() opens this activity for result (request code 1001); it signs no one
// in and finishes at once with RESULT_CANCELED, so no access token is ever returned.
package com.greenhalolabs.facebooklogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FacebookLoginActivity extends Activity {

    public static final String EXTRA_FACEBOOK_APPLICATION_ID = "extra_facebook_application_id";
    public static final String EXTRA_FACEBOOK_PERMISSIONS = "extra_facebook_permissions";
    public static final String EXTRA_FACEBOOK_ACCESS_TOKEN = "extra_facebook_access_token";
    public static final int FACEBOOK_LOGIN_REQUEST_CODE = 1001;

    public static void launch(Activity activity, String applicationId, ArrayList<String> permissions) {
        Intent intent = new Intent(activity, FacebookLoginActivity.class)
                .putExtra(EXTRA_FACEBOOK_APPLICATION_ID, applicationId)
                .putStringArrayListExtra(EXTRA_FACEBOOK_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, FACEBOOK_LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
