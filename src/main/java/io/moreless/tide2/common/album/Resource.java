/*
 * Describes one playable resource of a section: its duration, language codes, hash and hash_key,
 * read from JSON through Moshi and passed between Android components as a Parcelable.
 * writeToParcel writes duration, languages, hash and hashKey in that order, and ResourceCreator
 * reads them back in the same order, so the two must change together. Section relies on
 * getLanguages to pick resources by locale.
 */
package io.moreless.tide2.common.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.squareup.moshi.Json;
import kotlin.jvm.internal.Intrinsics;

public final class Resource implements Parcelable
{
    /**
     * Android looks up this field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ResourceCreator();

    @Json(name = "duration")
    private final long duration;

    @Json(name = "languages")
    private final List<String> languages;

    @Json(name = "hash")
    private final String hash;

    @Json(name = "hash_key")
    private final String hashKey;

    /**
     * languages, hash and hashKey must be non-null or the checks throw; any long duration is
     * accepted.
     */
    public Resource(final long duration, final List<String> languages, final String hash, final String hashKey)
    {
        super();
        Intrinsics.checkParameterIsNotNull(languages, "languages");
        Intrinsics.checkParameterIsNotNull(hash, "hash");
        Intrinsics.checkParameterIsNotNull(hashKey, "hashKey");
        this.duration = duration;
        this.languages = languages;
        this.hash = hash;
        this.hashKey = hashKey;
    }

    public final long getDuration() { return this.duration; }

    public final List<String> getLanguages() { return this.languages; }

    public final String getHash() { return this.hash; }

    public final String getHashKey() { return this.hashKey; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) {
            return true;
        }
        if (o instanceof Resource)
        {
            final Resource resource = (Resource) o;
            return this.duration == resource.duration && Intrinsics.areEqual(this.languages, resource.languages) && Intrinsics.areEqual((Object)this.hash, (Object)
                    resource.hash) && Intrinsics.areEqual((Object)this.hashKey, (Object)resource.hashKey);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        final long duration = this.duration;
        final List<String> languages = this.languages;
        // Folds the 64-bit duration into an int by xoring its high and low halves. The result is
        // combined with the other fields using multiplier 31, and any null counts as 0.
        final int n = ((int)(duration ^ duration >>> 32) * 31 + ((languages != null) ? languages.hashCode() : 0)) * 31;
        final String hash = this.hash;
        int hashCode = 0;
        final int n2 = (n + ((hash != null) ? hash.hashCode() : 0)) * 31;
        final String hashKey = this.hashKey;
        if (hashKey != null) {
            hashCode = hashKey.hashCode();
        }
        return n2 + hashCode;
    }

    @Override
    public String toString()
    {
        return "Resource(duration=" + this.duration + ", languages=" + this.languages + ", hash=" + this.hash + ", hashKey=" + this.hashKey + ")";
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n)
    {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The write order here is the read order in createFromParcel, so reordering either side
        // corrupts every field that follows.
        parcel.writeLong(this.duration);
        parcel.writeStringList(this.languages);
        parcel.writeString(this.hash);
        parcel.writeString(this.hashKey);
    }


    public static final class ResourceCreator implements Parcelable.Creator
    {
        @Override
        public final Object createFromParcel(final Parcel parcel)
        {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Java evaluates these arguments left to right, so reads follow the write order.
            // createStringArrayList pairs with writeStringList.
            return new Resource(parcel.readLong(), parcel.createStringArrayList(), parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(final int n) {
            // Allocates the typed array that the Parcelable machinery fills when unparcelling
            // arrays of Resource.
            return new Resource[n];
        }
    }
}
