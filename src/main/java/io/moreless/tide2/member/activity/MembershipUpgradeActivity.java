/*
 * Web screen for the membership upgrade page. It records in preferences that the page was opened
 * and handles the page's apply link in native code. onCreate installs UpgradeWebViewClient and
 * asks for the "tide_plus_1m" activity status. If that request fails or ActivationCheck rejects
 * the status, the page's disabledBtn() script runs. When the page navigates to the apply URL, the
 * client calls triggerUpgrade, which runs applyUpgrade. applyUpgrade posts the take-activity
 * request, sets the session tier on success, queues a success or failure dialog, and then disables
 * the page button.
 */
package io.moreless.tide2.member.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.AfterResumeExecutor.AfterResumeExecutorKt;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.activity.faq.FaqWebActivity;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.UserActivityApi;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.common.dialog.EmojiAlertDialog;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.extension.CallExtKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class MembershipUpgradeActivity extends FaqWebActivity {
    /**
     * Created on first use in findViewCached; maps view ids to views and may hold null entries.
     */
    private HashMap viewCache;

    @Override
    public String getUrl() {
        String url = this.getString(R.string.link_membership_upgrade);
        Intrinsics.checkExpressionValueIsNotNull((Object) url, "getString(R.string.link_membership_upgrade)");
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Set the preference flag only on a fresh start, not on recreation
            org.mariotaku.kpreferences.KPreferencesKt.set(this.getPreferences(), (org.mariotaku.kpreferences.KPreferenceKey) AppPrefs.StatePrefs.instance.getMembershipUpgradeOpenedPref(), Boolean.valueOf(true));
        }

        // The webview id must resolve once super.onCreate has run, or the null check on the next
        // line throws.
        WebView webView = (WebView) this.findViewCached(R.id.webview);
        Intrinsics.checkExpressionValueIsNotNull((Object) webView, "webview");
        // The new client extends the FAQ client, so any URL other than the apply action still goes
        // through the base handling.
        webView.setWebViewClient((WebViewClient) (new MembershipUpgradeActivity.UpgradeWebViewClient()));
        this.setupWebView();
    }

    // Disables the upgrade button when the activity status check does not succeed
    private final void setupWebView() {
        Function1 statusCheck = (Function1) ActivationCheck.INSTANCE;
        // The body is passed to ActivationCheck, so a network failure and a status other than 1
        // both reach the failUi callback. On success nothing is done and the button stays as the
        // page loaded it.
        KovenantUiApi.failUi(KovenantApi.then(CallExtKt.awaitBody(((UserActivityApi) ((ApiClient) ApiClient.FACTORY.getInstance((Context) this)).create(UserActivityApi.class)).getActivityStatus("tide_plus_1m")), statusCheck), (Function1) (new Function1() {
            @Override
            public Object invoke(Object error) {
                this.disableUpgradeButton((Exception) error);
                return Unit.INSTANCE;
            }

            public final void disableUpgradeButton(Exception it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                ((WebView) MembershipUpgradeActivity.this.findViewCached(R.id.webview)).loadUrl("javascript:disabledBtn()");
            }
        }));
    }

    /**
     * Posts the take-activity request for "tide_plus_1m". On success it sets the session tier to 2
     * and queues the success dialog. On failure it logs the exception and queues the failure
     * dialog. In both cases the page button is then disabled through onComplete.
     */
    private final void applyUpgrade() {
        UserActivityApi api = (UserActivityApi) ((ApiClient) ApiClient.FACTORY.getInstance((Context) this)).create(UserActivityApi.class);
        // Declared final because the success callback below captures it.
        final SessionManager sessionManager = SessionManager.Companion.getInstance((Context) this);
        Function1 onSuccess = (Function1) (new Function1() {
            @Override
            public Object invoke(Object result) {
                onUpgradeSucceeded(((Number) result).intValue());
                return Unit.INSTANCE;
            }

            public final void onUpgradeSucceeded(int result) {
                sessionManager.setTier(2);
                Function1 showDialog = new Function1<BaseActivity, Object>() {
                    @Override
                    public Object invoke(BaseActivity activity) {
                        showSuccessDialog(activity);
                        return Unit.INSTANCE;
                    }

                    public final void showSuccessDialog(BaseActivity it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        EmojiAlertDialog.Factory factory = EmojiAlertDialog.factory;
                        Context context = (Context) MembershipUpgradeActivity.this;
                        String title = it.getString(R.string.dialog_title_member_upgrade_success);
                        Intrinsics.checkExpressionValueIsNotNull(title, "it.getString(R.string.di…e_member_upgrade_success)");
                        String message = it.getString(R.string.dialog_message_member_upgrade_success);
                        Intrinsics.checkExpressionValueIsNotNull(message, "it.getString(R.string.di…e_member_upgrade_success)");
                        factory.newInstance(context, title, message, R.drawable.ic_emoji_hooray).show(it.getSupportFragmentManager(), "upgrade_alert");
                    }
                };
                // The dialog is not shown at once. It is handed to executeAfterFragmentResumed,
                // which later supplies the activity as it, and the dialog is shown through that
                // activity's support fragment manager under the tag "upgrade_alert".
                MembershipUpgradeActivity.this.executeAfterFragmentResumed(false, showDialog);
            }
        });
        Function1 onError = (Function1) (new Function1() {
            @Override
            public Object invoke(Object error) {
                this.onUpgradeFailed((Exception) error);
                return Unit.INSTANCE;
            }

            public final void onUpgradeFailed(Exception it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // The exception is logged before the dialog is queued, so the cause is recorded
                // even if the dialog never appears.
                Logger.error(Logger.INSTANCE, null, null, (Throwable) it, 3, null);
                Function1 showDialog = new Function1<BaseActivity, Object>() {
                    @Override
                    public Object invoke(BaseActivity activity) {
                        showFailureDialog(activity);
                        return Unit.INSTANCE;
                    }

                    public final void showFailureDialog(BaseActivity it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        EmojiAlertDialog.Factory factory = EmojiAlertDialog.factory;
                        Context context = (Context) MembershipUpgradeActivity.this;
                        String title = it.getString(R.string.dialog_title_member_upgrade_failed);
                        Intrinsics.checkExpressionValueIsNotNull(title, "it.getString(R.string.di…le_member_upgrade_failed)");
                        // Every failure shows this one message resource, whatever the exception
                        // was.
                        String message = it.getString(R.string.dialog_message_member_upgrade_failed_exists);
                        Intrinsics.checkExpressionValueIsNotNull(message, "it.getString(R.string.di…er_upgrade_failed_exists)");
                        factory.newInstance(context, title, message, R.drawable.ic_emoji_sad).show(it.getSupportFragmentManager(), "upgrade_alert");
                    }
                };
                MembershipUpgradeActivity.this.executeAfterFragmentResumed(false, showDialog);
            }
        });
        // Attached with alwaysUi below, so it runs after success and after failure alike.
        Function0 onComplete = (Function0) (new Function0() {
            @Override
            public Object invoke() {
                this.disableButton();
                return Unit.INSTANCE;
            }

            public final void disableButton() {
                ((WebView) MembershipUpgradeActivity.this.findViewCached(R.id.webview)).loadUrl("javascript:disabledBtn()");
            }
        });
        // The callbacks are chained in the order successUi, failUi, alwaysUi on the promise
        // returned by awaitNoContent.
        KovenantUiApi.alwaysUi(KovenantUiApi.failUi(KovenantUiApi.successUi(CallExtKt.awaitNoContent(api.takeActivity("tide_plus_1m")), onSuccess), onError), onComplete);
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static entry point that lets the inner client reach the private applyUpgrade.
     */
    public static final void triggerUpgrade(MembershipUpgradeActivity activity) {
        activity.applyUpgrade();
    }

    /**
     * Watches for the apply action URL in both shouldOverrideUrlLoading overloads. The String form
     * is the one the platform calls on older Android versions and the request form on newer ones,
     * so both must match. Returning true stops the WebView from loading the custom-scheme URL.
     */
    private final class UpgradeWebViewClient extends FaqWebActivity.FaqWebViewClient {
        public UpgradeWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            // areEqual accepts a null url, which then simply falls through to the base client.
            if (Intrinsics.areEqual((Object) url, (Object) "tide://action/apply_tide_plus_one_month")) {
                triggerUpgrade(MembershipUpgradeActivity.this);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(request, "request");
            if (Intrinsics.areEqual((Object) request.getUrl().toString(), (Object) "tide://action/apply_tide_plus_one_month")) {
                triggerUpgrade(MembershipUpgradeActivity.this);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }
}
