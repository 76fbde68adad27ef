package io.moreless.tide2.activity.auth;

import io.moreless.tide2.api.AccountApi;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.request.AccessTokenRequest;

import lI.lll.l.llIl;

import llI.l_2;

/**
 * Links a Facebook account by its access token. It sends the same request as LoginAction but calls
 * bindFacebook.
 */
final class BindAction extends llIl<l_2<User>>
          implements lI.lll.I.l_2<AccountApi, l_2<User>> {
  final String accessToken;

  public final l_2<User> I(AccountApi it) {
    return it.bindFacebook(new AccessTokenRequest(accessToken));
  }

  BindAction(String str) {
    super(1);
    accessToken = str;
  }
}
