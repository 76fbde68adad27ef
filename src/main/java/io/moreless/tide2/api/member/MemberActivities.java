/*
 * Holds the member-activity payload that Moshi maps from JSON: one optional activity object read
 * from the "new_user_1_month_vip" key, where each activity carries a list of region strings and an
 * integer status. Equality, hashing and the text form compare field values. Two null fields count
 * as equal, and a null field hashes to 0.
 */
package io.moreless.tide2.api.member;

import com.squareup.moshi.Json;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MemberActivities {
  @Json(name = "new_user_1_month_vip")
  private Activity2 newUser;

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof MemberActivities) {
        MemberActivities memberActivities = (MemberActivities) o;
        if (Intrinsics.areEqual(newUser, memberActivities.newUser)) {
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
    Activity2 activity = newUser;
    return ((activity != null ? activity.hashCode() : 0));
  }

  @Override
  public String toString() {
    return "MemberActivities(newUser=" + newUser + ")";
  }

  /**
   * Nested value type. Two instances are equal only when both the regions list and the status
   * match.
   */
  public static final class Activity2 {
    private List<String> regions;

    private int status;

    @Override
    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof Activity2) {
          Activity2 activity = (Activity2) o;
          if (Intrinsics.areEqual(regions, activity.regions)) {
            if (status == (activity.status)) {
              return true;
            }
            return false;
          }
          return false;
        }
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      List<String> list = regions;
      // Example: regions null and status 3 give 0 * 31 + 3 = 3.
      return ((((list != null ? list.hashCode() : 0))) * 31) + status;
    }

    @Override
    public String toString() {
      return "Activity(regions=" + regions + ", status=" + status + ")";
    }
  }
}
