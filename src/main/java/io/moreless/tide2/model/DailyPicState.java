/*
 * Holds a date string, a like count and a liked flag. Only the count can change after
 * construction, through setLikeCount. The copy methods build a new instance rather than editing
 * the existing one. equals, hashCode and toString all read the three fields, so a count change
 * also changes the hash.
 */
package io.moreless.tide2.model;

import kotlin.jvm.internal.Intrinsics;

public final class DailyPicState {
  private final String date;

  /**
   * Mutable through setLikeCount. Because hashCode reads this field, an instance used as a
   * hash-set element or map key must be removed before its count changes and re-added afterwards.
   */
  private long likeCount;

  private boolean liked;

  public DailyPicState(String date, long likeCount, boolean liked) {
    this.date = date;
    this.likeCount = likeCount;
    this.liked = liked;
  }

  public final String getDate() {
    return this.date;
  }

  public final void setLikeCount(long likeCount) {
    this.likeCount = likeCount;
  }

  public final long getLikeCount() {
    return this.likeCount;
  }

  public final boolean isLiked() {
    return this.liked;
  }

  // Copies the state; each bit set in mask keeps the source's value for that field.
  public static DailyPicState copy(DailyPicState source, String date, long likeCount, boolean liked, int mask,
      Object marker) {
    // Example: mask 6 sets bits 2 and 4, so the result takes the passed date but keeps the
    // source's likeCount and liked.
    if((mask & 1) != 0) {
      date = source.date;
    }

    if((mask & 2) != 0) {
      likeCount = source.likeCount;
    }

    if((mask & 4) != 0) {
      liked = source.liked;
    }

    return source.copy(date, likeCount, liked);
  }

  public final DailyPicState copy(String date, long likeCount, boolean liked) {
    return new DailyPicState(date, likeCount, liked);
  }

  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof DailyPicState) {
        DailyPicState state = (DailyPicState)other;
        if(Intrinsics.areEqual((Object)this.date, (Object)state.date)) {
          state = (DailyPicState)other;
          if(this.likeCount == state.likeCount) {
            state = (DailyPicState)other;
            if(this.liked == state.liked) {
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
    String text = this.date;
    int dateHash;
    if(text != null) {
      dateHash = text.hashCode();
    } else {
      dateHash = 0;
    }

    long count = this.likeCount;
    byte likedHash = 1;
    // Folds the 64-bit count into an int by XOR-ing its high and low halves; a count of 5 gives 5.
    int countHash = (int)(count ^ count >>> 32);
    boolean isLiked = this.liked;
    if(!isLiked) {
      likedHash = 0;
    }

    // Example: a null date, count 5 and liked true give (0*31+5)*31+1 = 156.
    return (dateHash * 31 + countHash) * 31 + likedHash;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DailyPicState(date=");
    builder.append(this.date);
    builder.append(", likeCount=");
    builder.append(this.likeCount);
    builder.append(", liked=");
    builder.append(this.liked);
    builder.append(")");
    return builder.toString();
  }
}
