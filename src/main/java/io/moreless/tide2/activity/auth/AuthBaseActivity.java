/*
 * Sends a third-party sign-in or account-binding request and reports the outcome as this screen's
 * result. onCreate picks the flow once from the launching intent's action. The subclass then
 * builds the request from an AccountApi and passes it to login or bind. Both of those hand the
 * call to send. That is the only place the result is set, and the screen is finished there.
 */
package io.moreless.tide2.activity.auth;

import android.os.Bundle;
import android.view.View;

import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.api.AccountApi;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.fragment.account.SessionResponses;
import io.moreless.tide2.model.User;

import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the third-party sign-in screens. The intent action (tide.intent.action.auth.LOGIN or BIND)
 * picks startLogin or startBind; the subclass gets the provider's token and hands the account call
 * to login or bind, which send it and finish with RESULT_OK once the session or user is kept, or
 * with 2 when the request fails.
 */
public abstract class AuthBaseActivity extends BaseActivity {

    protected abstract void startLogin();

    protected abstract void startBind();

    public abstract View findViewCached(int id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance skips the dispatch, so recreating the screen does not start the
        // provider flow again. An unknown action just closes the screen.
        if (savedInstanceState != null) return;
        String action = getIntent().getAction();
        if ("tide.intent.action.auth.LOGIN".equals(action)) {
            startLogin();
        } else if ("tide.intent.action.auth.BIND".equals(action)) {
            startBind();
        } else {
            finish();
        }
    }

    protected final void login(Function1<AccountApi, Call<User>> request) {
        // Login uses the client without a cookie, and its response is then kept as the new
        // session.
        send(request.invoke(ApiClient.get(this).create(AccountApi.class)), true);
    }

    protected final void bind(Function1<AccountApi, Call<User>> request) {
        String cookie = SessionManager.getInstance(this).getCookie();
        // Binding needs the signed-in session's cookie. Without one, the screen ends with 2 before
        // any request is made.
        if (cookie == null) {
            setResult(2);
            finish();
            return;
        }
        send(request.invoke(ApiClient.get(this).createWithAuth(AccountApi.class, cookie)), false);
    }

    private void send(Call<User> call, final boolean login) {
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                // A successful response with an empty body also counts as a failure.
                if (!response.isSuccessful() || user == null) {
                    setResult(2);
                } else {
                    if (login) {
                        SessionResponses.saveSession(response, AuthBaseActivity.this);
                    } else {
                        SessionManager.setUserFrom(SessionManager.getInstance(AuthBaseActivity.this), user);
                    }
                    setResult(RESULT_OK);
                }
                // Every response path finishes the screen, so the caller always gets a result.
                finish();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                setResult(2);
                finish();
            }
        });
    }
}
