/*
 * Wraps a single count value from a JSON response so that it can travel between Android components
 * as a Parcelable. writeToParcel writes only the long, and the nested Creator rebuilds an instance
 * by reading that one long back, so the two must stay in step.
 */
package io.moreless.tide2.api.misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;

public final class CountResponse implements Parcelable {
  public static final Parcelable.Creator CREATOR = new Creator();

  @Json(name = "count")
  private final long count;

  public CountResponse(long count) {
    this.count = count;
  }

  public final long getCount() {
    return count;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof CountResponse) {
        CountResponse countResponse = (CountResponse) o;
        if (count == countResponse.count) {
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
    long j = count;
    // Folds the 64-bit value into an int the same way Long.hashCode does. For example, count 5
    // gives 5 ^ 0 = 5.
    return ((int) (j ^ (j >>> 32)));
  }

  @Override
  public String toString() {
    return "CountResponse(count=" + count + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeLong(count);
  }

  public static final class Creator implements android.os.Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      return new CountResponse(in.readLong());
    }

    @Override
    public final Object[] newArray(int i) {
      // Returns an empty typed array of the requested size, as the Parcelable.Creator contract
      // requires.
      return new CountResponse[i];
    }
  }
}
