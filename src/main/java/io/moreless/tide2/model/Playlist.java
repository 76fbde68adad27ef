/*
 * Carries a playlist's id, index, duration and list of SceneMedia, decoded from the JSON keys
 * named in the @Json annotations and passed between Android components as a Parcel. writeToParcel
 * writes the id, index and duration, then the sound count followed by each SceneMedia.
 * PlaylistCreator reads them back in exactly that order, so the two must be changed together.
 * equals and hashCode compare all four fields.
 */
package io.moreless.tide2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.squareup.moshi.Json;
import kotlin.jvm.internal.Intrinsics;

public final class Playlist implements Parcelable {
  /**
   * Android finds this field by its name CREATOR when it rebuilds a Playlist from a Parcel.
   */
  public static final Creator CREATOR = new PlaylistCreator();

  @Json(name = "id")
  private final String id;

  @Json(name = "index")
  private final int index;

  @Json(name = "duration")
  private final long duration;

  /**
   * getSounds returns this same list object, so changes made through it are visible here and in
   * equals and hashCode.
   */
  @Json(name = "sounds")
  private List<SceneMedia> sounds;

  public Playlist(String id, int index, long duration, List<SceneMedia> sounds) {
    this.id = id;
    this.index = index;
    this.duration = duration;
    this.sounds = sounds;
  }

  public final List<SceneMedia> getSounds() {
    return this.sounds;
  }

  public int describeContents() {
    return 0;
  }

  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof Playlist) {
        Playlist playlist = (Playlist)other;
        if(Intrinsics.areEqual((Object)this.id, (Object)playlist.id)) {
          playlist = (Playlist)other;
          if(this.index == playlist.index) {
            playlist = (Playlist)other;
            if(this.duration == playlist.duration) {
              playlist = (Playlist)other;
              if(Intrinsics.areEqual(this.sounds, playlist.sounds)) {
                return true;
              }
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
    String text = this.id;
    int soundsHash = 0;
    int idHash;
    if(text != null) {
      idHash = text.hashCode();
    } else {
      idHash = 0;
    }

    int position = this.index;
    long length = this.duration;
    int durationHash = (int)(length ^ length >>> 32);
    List list = this.sounds;
    if(list != null) {
      soundsHash = list.hashCode();
    }

    // Example: a null id, index 2, duration 0 and null sounds give ((0*31+2)*31+0)*31+0 = 1922.
    return ((idHash * 31 + position) * 31 + durationHash) * 31 + soundsHash;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Playlist(id=");
    builder.append(this.id);
    builder.append(", index=");
    builder.append(this.index);
    builder.append(", duration=");
    builder.append(this.duration);
    builder.append(", sounds=");
    builder.append(this.sounds);
    builder.append(")");
    return builder.toString();
  }

  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeString(this.id);
    parcel.writeInt(this.index);
    parcel.writeLong(this.duration);
    // sounds must be non-null here, because size() on a null list throws NullPointerException.
    Collection items = (Collection)this.sounds;
    // The count written first tells createFromParcel how many SceneMedia records follow.
    parcel.writeInt(items.size());
    Iterator iterator = items.iterator();

    while(iterator.hasNext()) {
      ((SceneMedia)iterator.next()).writeToParcel(parcel, 0);
    }
  }

  public static final class PlaylistCreator implements Creator {
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      String id = in.readString();
      int index = in.readInt();
      long duration = in.readLong();
      // Reads the count written by writeToParcel and decodes that many SceneMedia; a count of 0
      // yields an empty list.
      int remaining = in.readInt();
      ArrayList sounds = new ArrayList(remaining);

      while(remaining != 0) {
        sounds.add((SceneMedia) SceneMedia.CREATOR.createFromParcel(in));
        --remaining;
      }

      return new Playlist(id, index, duration, (List)sounds);
    }

    public final Object[] newArray(int size) {
      return new Playlist[size];
    }
  }
}
