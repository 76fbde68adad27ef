/*
 * Reads a single boolean, "existed", from a JSON response body, with value-based equality and a
 * text form.
 */
package io.moreless.tide2.api.misc;

import com.squareup.moshi.Json;

public final class PhoneRCodeResBody {
  @Json(name = "existed")
  private boolean existed;

  public final boolean getExisted() {
    return existed;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof PhoneRCodeResBody) {
        PhoneRCodeResBody phoneRCodeResBody = (PhoneRCodeResBody) o;
        if (existed == phoneRCodeResBody.existed) {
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
    boolean z = existed;
    // Both branches yield 1 for true and 0 for false, so equal instances hash alike.
    if (z) {
      return 1;
    }
    return ((z ? 1 : 0));
  }

  @Override
  public String toString() {
    return "PhoneRCodeResBody(existed=" + existed + ")";
  }
}
