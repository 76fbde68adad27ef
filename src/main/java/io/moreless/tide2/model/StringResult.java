/*
 * Wraps the single string under the JSON key result, and is compared, hashed and printed by that
 * one value.
 */
package io.moreless.tide2.model;

import com.squareup.moshi.Json;
import kotlin.jvm.internal.Intrinsics;

public final class StringResult {
  /**
   * No constructor or setter assigns this field, so it stays null unless set reflectively; a null
   * result hashes as 0 and equals only another null.
   */
  @Json(name = "result")
  private String result;

  public final String getResult() {
    return this.result;
  }

  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof StringResult) {
        StringResult stringResult = (StringResult)other;
        if(Intrinsics.areEqual((Object)this.result, (Object)stringResult.result)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    String text = this.result;
    int resultHash;
    if(text != null) {
      resultHash = text.hashCode();
    } else {
      resultHash = 0;
    }

    return resultHash;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("StringResult(result=");
    builder.append(this.result);
    builder.append(")");
    return builder.toString();
  }
}
