/*
 * Immutable JSON value holding a count and a list of avatar strings. It is compared and hashed by
 * both fields, with a null list equal only to another null and hashed as 0.
 */
package io.moreless.tide2.model;

import java.util.List;

import com.squareup.moshi.Json;
import kotlin.jvm.internal.Intrinsics;

public final class StatisticsReport {
  @Json(name = "count")
  private final int count;

  @Json(name = "avatars")
  private final List<String> avatars;

  public StatisticsReport(int count, List<String> avatars) {
    this.count = count;
    this.avatars = avatars;
  }

  public final int getCount() {
    return this.count;
  }

  public final List<String> getAvatars() {
    return this.avatars;
  }

  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof StatisticsReport) {
        StatisticsReport report = (StatisticsReport)other;
        if(this.count == report.count) {
          report = (StatisticsReport)other;
          // Uses List equality, so the same avatars in another order make two reports unequal.
          if(Intrinsics.areEqual(this.avatars, report.avatars)) {
            return true;
          }
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    // The cast leaves the int unchanged, so the count itself is the hash term.
    int countHash = (int)this.count;
    List list = this.avatars;
    int avatarsHash;
    if(list != null) {
      avatarsHash = list.hashCode();
    } else {
      avatarsHash = 0;
    }

    // Example: count 3 with a null avatars list gives 3*31+0 = 93.
    return countHash * 31 + avatarsHash;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("StatisticsReport(count=");
    builder.append(this.count);
    builder.append(", avatars=");
    builder.append(this.avatars);
    builder.append(")");
    return builder.toString();
  }
}
