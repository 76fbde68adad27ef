/*
 * Supplies the content of the member landing screen: a list of scenes and a list of meditation
 * albums, parsed from a JSON file bundled as a raw resource using the app's shared Moshi instance.
 * Callers reach the parser through the static companion Loader, then read the lists through the
 * getters. The class holds no other state. Equality and hashing combine both lists, and a null
 * list counts as 0 in the hash.
 */
package io.moreless.tide2.api.member;

import android.content.Context;
import android.content.res.Resources;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.album.Group2;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.extension.moshi.JsonSourceKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MemberLandingData {
  /**
   * Single shared Loader instance. The null argument only selects the marker constructor.
   */
  public static final Loader companion = new Loader(null);

  @Json(name = "scenes")
  private List<Scene> scenes;

  @Json(name = "meditations")
  private List<Group2.AlbumInfo> meditations;

  public final List<Scene> getScenes() {
    return scenes;
  }

  public final List<Album2> getMeditations() {
    // Returns the same list object under the Album2 element type through an unchecked cast. No
    // copy is made and the elements are not converted.
    return (List<Album2>) (List) meditations;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof MemberLandingData) {
        MemberLandingData memberLandingData = (MemberLandingData) o;
        if (Intrinsics.areEqual(scenes, memberLandingData.scenes)) {
          if (Intrinsics.areEqual(meditations, memberLandingData.meditations)) {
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
    List<Scene> list = scenes;
    // Example: scenes null and meditations null give 0 * 31 + 0 = 0.
    int hashCode = ((list != null ? list.hashCode() : 0)) * 31;
    List<Group2.AlbumInfo> list2 = meditations;
    return hashCode + ((list2 != null ? list2.hashCode() : 0));
  }

  @Override
  public String toString() {
    return "MemberLandingData(scenes=" + scenes + ", meditations=" + meditations + ")";
  }

  public static final class Loader {
    private Loader() {}

    // Kotlin default-constructor marker overload.
    public Loader(DefaultConstructorMarker marker) {
      this();
    }

    // Parses the bundled raw JSON resource into landing data.
    public final MemberLandingData load(Context context) throws java.io.IOException {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // A fresh adapter for this class is obtained on each call, and the raw resource is then read
      // and parsed in one step. The method declares IOException so that the caller handles read
      // failures.
      JsonAdapter adapter = MoshiHolder.INSTANCE.getMoshi().adapter(MemberLandingData.class);
      Intrinsics.checkExpressionValueIsNotNull(adapter, "adapter<T>(T::class.java)");
      Resources resources = context.getResources();
      Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
      return (MemberLandingData) JsonSourceKt.fromRawResource(adapter, resources, R.raw.member_landing_data);
    }
  }
}
