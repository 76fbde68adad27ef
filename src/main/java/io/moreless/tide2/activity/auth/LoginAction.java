/*
 * Function object that, given an AccountApi, builds the Facebook login call from the access token
 * captured at construction; super(1) declares arity one for the Kotlin Lambda base.
 */
package io.moreless.tide2.activity.auth;

import io.moreless.tide2.api.AccountApi;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.request.AccessTokenRequest;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;

final class LoginAction extends Lambda<Call<User>> implements Function1<AccountApi, Call<User>> {
	final String accessToken;

	@Override
	public final Call<User> invoke(AccountApi it) {
		return it.facebookLogin(new AccessTokenRequest(accessToken));
	}

	LoginAction(String str) {
		super(1);
		accessToken = str;
	}
}
