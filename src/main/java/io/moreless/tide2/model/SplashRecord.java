/*
 * Tracks, for one splash id, how many times it has been shown and when it was last shown. The id
 * is fixed, while showCount and lastShowAt change in place through their setters. equals and
 * hashCode read all three fields, so the hash changes whenever a setter runs.
 */
package io.moreless.tide2.model;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class SplashRecord {
  private final String splashId;

  private int showCount;

  /**
   * May be null; a null equals only another null and hashes as 0.
   */
  private Date lastShowAt;

  public SplashRecord(String splashId, int showCount, Date lastShowAt) {
    this.splashId = splashId;
    this.showCount = showCount;
    this.lastShowAt = lastShowAt;
  }

  public final String getSplashId() {
    return this.splashId;
  }

  /**
   * Stores the count as given; this class neither increments it nor compares it with any limit.
   */
  public final void setShowCount(int showCount) {
    this.showCount = showCount;
  }

  public final int getShowCount() {
    return this.showCount;
  }

  public final void setLastShowAt(Date lastShowAt) {
    this.lastShowAt = lastShowAt;
  }

  public final Date getLastShowAt() {
    return this.lastShowAt;
  }

  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof SplashRecord) {
        SplashRecord record = (SplashRecord)other;
        if(Intrinsics.areEqual((Object)this.splashId, (Object)record.splashId)) {
          record = (SplashRecord)other;
          if(this.showCount == record.showCount) {
            record = (SplashRecord)other;
            if(Intrinsics.areEqual(this.lastShowAt, record.lastShowAt)) {
              return true;
            }
          }
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    String text = this.splashId;
    int lastShowHash = 0;
    int idHash;
    if(text != null) {
      idHash = text.hashCode();
    } else {
      idHash = 0;
    }

    int count = this.showCount;
    Date date = this.lastShowAt;
    if(date != null) {
      lastShowHash = date.hashCode();
    }

    // Example: a null id, showCount 3 and a null lastShowAt give (0*31+3)*31+0 = 93.
    return (idHash * 31 + count) * 31 + lastShowHash;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SplashRecord(splashId=");
    builder.append(this.splashId);
    builder.append(", showCount=");
    builder.append(this.showCount);
    builder.append(", lastShowAt=");
    builder.append(this.lastShowAt);
    builder.append(")");
    return builder.toString();
  }
}
