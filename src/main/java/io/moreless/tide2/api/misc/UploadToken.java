package io.moreless.tide2.api.misc;

import com.l.I.llI_2;

import lI.lll.l.llII;

public final class UploadToken {
  @llI_2(I = "token")
  private String token;

  public final String getToken() {
    return token;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof UploadToken) {
        UploadToken uploadToken = (UploadToken) o;
        if (llII.I((Object) token, (Object) uploadToken.token)) {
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
    // A null token hashes to 0.
    return ((str != null ? str.hashCode() : 0));
  }

  @Override
  public String toString() {
    // The token text itself goes into the string, so logging this object writes the token out.
    return "UploadToken(token=" + token + ")";
  }
}
