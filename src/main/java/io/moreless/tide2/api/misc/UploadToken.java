/*
 * Carries one token string mapped by Moshi from the "token" JSON key. Equality and hashing follow
 * that string, and a null token hashes to 0.
 */
package io.moreless.tide2.api.misc;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;

public final class UploadToken {
  @Json(name = "token")
  private String token;

  public final String getToken() {
    return token;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof UploadToken) {
        UploadToken uploadToken = (UploadToken) o;
        // areEqual accepts null on either side, so a missing token is compared rather than
        // dereferenced.
        if (Intrinsics.areEqual((Object) token, (Object) uploadToken.token)) {
          return true;
        }
        return false;
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    String str = token;
    return ((str != null ? str.hashCode() : 0));
  }

  @Override
  public String toString() {
    return "UploadToken(token=" + token + ")";
  }
}
