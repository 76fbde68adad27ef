/*
 * Adds one fixed Cookie header to every request going through the OkHttp chain. A null cookie
 * leaves requests unchanged.
 */
package io.moreless.tide2.extension.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CookieInterceptor implements Interceptor {
  private final String cookie;

  public CookieInterceptor(String cookie) {
    this.cookie = cookie;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    final Request.Builder builder = chain.request().newBuilder();
    if (cookie != null) {
      // addHeader appends, so any Cookie header already on the request is kept alongside this one.
      builder.addHeader("Cookie", cookie);
    }

    final Response response = chain.proceed(builder.build());
    return response;
  }
}
