package io.moreless.tide2.activity.auth;

import io.moreless.tide2.api.AccountApi;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.request.AccessTokenRequest;

import lI.lll.l.llIl;

import llI.l_2;

/**
 * Exchanges the Facebook access token for a logged-in User through the account API.
 */
final class LoginAction extends llIl<l_2<User>> implements lI.lll.I.l_2<AccountApi, l_2<User>> {
	final String accessToken;

	@Override
	public final l_2<User> I(AccountApi it) {
		return it.loginWithFacebook(new AccessTokenRequest(accessToken));
	}

	LoginAction(String str) {
		super(1);
		accessToken = str;
	}
}
