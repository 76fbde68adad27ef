/*
 * Function object that, given an AccountApi, builds the Retrofit call binding a Facebook account
 * with the access token captured at construction; super(1) declares arity one.
 */
package io.moreless.tide2.activity.auth;

import io.moreless.tide2.api.AccountApi;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.request.AccessTokenRequest;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;

final class BindAction extends Lambda<Call<User>>
          implements Function1<AccountApi, Call<User>> {
  final String accessToken;

  public final Call<User> invoke(AccountApi it) {
    return it.bindFacebook(new AccessTokenRequest(accessToken));
  }

  BindAction(String str) {
    super(1);
    accessToken = str;
  }
}
