package io.moreless.tide2.model;

import com.l.I.llI_2;
import lI.lll.l.llII;

/**
 * Holds one result string. equals and hashCode depend only on it, and a null result hashes to 0.
 */
public final class StringResult {
  @llI_2(I = "result")
  private String result;

  public final String getResult() {
    return this.result;
  }

  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof StringResult) {
        StringResult stringResult = (StringResult)other;
        if(llII.I((Object)this.result, (Object)stringResult.result)) {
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
