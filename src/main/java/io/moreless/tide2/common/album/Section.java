/*
 * Models one section of an album: its id, localized name, description and duration text, an access
 * string, and its list of Resources, read from JSON through Moshi and passable as a Parcelable.
 * AlbumProgress uses the id as the key for per-section progress. filterResourcesByLocale chooses
 * which resources to offer for the caller's locales. The parcel layout is id, name, description,
 * the resource count followed by each resource inline, access, and then durationDescription.
 * SectionCreator reads them back in exactly that sequence.
 */
package io.moreless.tide2.common.album;

import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.model.TextValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.squareup.moshi.Json;
import kotlin.jvm.internal.Intrinsics;

public final class Section implements Parcelable
{
    public static final Parcelable.Creator CREATOR = new SectionCreator();

    @Json(name = "id")
    private final String id;

    @Json(name = "name")
    private final TextValue name;

    @Json(name = "description")
    private final TextValue description;

    @Json(name = "resources")
    private final List<Resource> resources;

    @Json(name = "access")
    private final String access;

    @Json(name = "duration_description")
    private final TextValue durationDescription;

    /**
     * All six arguments must be non-null or checkParameterIsNotNull throws.
     */
    public Section(final String id, final TextValue name, final TextValue description, final List<Resource> resources, final String access, final TextValue durationDescription)
    {
        super();
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        Intrinsics.checkParameterIsNotNull(access, "access");
        Intrinsics.checkParameterIsNotNull(durationDescription, "durationDescription");
        this.id = id;
        this.name = name;
        this.description = description;
        this.resources = resources;
        this.access = access;
        this.durationDescription = durationDescription;
    }

    public final String getId() { return this.id; }

    public final TextValue getName() { return this.name; }

    public final String getAccess() { return this.access; }

    public final TextValue getDurationDescription() { return this.durationDescription; }

    /**
     * Keeps, in original order, every resource with at least one language equal to some entry of
     * locales. With R1[en] and R2[zh-Hans, en], locales {zh-Hans} give [R2]. Locales {fr} match
     * nothing, so the English fallback returns [R1, R2]. An empty locales array always reaches the
     * fallback, and if no resource lists en either, the result is empty.
     */
    public final List<Resource> filterResourcesByLocale(final String[] locales) {
        Intrinsics.checkParameterIsNotNull(locales, "locales");
        final Iterable iterable = this.resources;
        final Collection list = new ArrayList();
        for (final Object next : iterable) {
            boolean b2 = false;
            final Iterable<String> iterable2 = ((Resource)next).getLanguages();
            // A resource with an empty language list never matches in this pass.
            if (!(iterable2 instanceof Collection) || !((Collection<?>) iterable2).isEmpty()) {
                final Iterator<String> iterator2 = iterable2.iterator();
                while (iterator2.hasNext()) {
                    // ArraysKt.contains compares with equals, so the match is exact: en-US does
                    // not match en.
                    if (kotlin.collections.ArraysKt.contains(locales, iterator2.next())) {
                        b2 = true;
                        break;
                    }
                }
            }
            if (b2) {
                list.add(next);
            }
        }
        final List list2 = (List)list;
        // Fall back to English resources when none match the given locales
        if (list2.isEmpty()) {
            final Iterable iterable4 = this.resources;
            final Collection list3 = new ArrayList();
            for (final Object next2 : iterable4) {
                // List.contains matches only the exact string en, not regional variants such as
                // en-GB.
                if (((Resource) next2).getLanguages().contains("en")) {
                    list3.add(next2);
                }
            }
            return (List<Resource>)list3;
        }
        return list2;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this != o) {
            if (o instanceof Section)
            {
                final Section section = (Section) o;
                if (Intrinsics.areEqual((Object)this.id, (Object)section.id) && Intrinsics.areEqual(this.name, section.name) && Intrinsics.areEqual(this.description, section.description) && Intrinsics.areEqual(this.resources, section.resources) && Intrinsics.areEqual((Object)this.access, (Object)section.access) && Intrinsics.areEqual(this.durationDescription, section.durationDescription)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final String id = this.id;
        int n2;
        // Each field's hash, or 0 for null, is multiplied through by 31 in declaration order, in
        // the same pattern as the other fields below.
        final int n = ((id != null) ? id.hashCode() : 0) * 31;
        final TextValue name = this.name;
        int n3;
        if (name != null) {
            n3 = name.hashCode();
        }
        else {
            n3 = 0;
        }
        final int n4 = (n + n3) * 31;
        final TextValue description = this.description;
        int n5;
        if (description != null) {
            n5 = description.hashCode();
        }
        else {
            n5 = 0;
        }
        final int n6 = (n4 + n5) * 31;
        final List<Resource> resources = this.resources;
        int n7;
        if (resources != null) {
            n7 = resources.hashCode();
        }
        else {
            n7 = 0;
        }
        final int n8 = (n6 + n7) * 31;
        final String access = this.access;
        int n9;
        if (access != null) {
            n9 = access.hashCode();
        }
        else {
            n9 = 0;
        }
        final int n10 = (n8 + n9) * 31;
        final TextValue durationDescription = this.durationDescription;
        if (durationDescription != null) {
            n2 = durationDescription.hashCode();
        }
        else {
            n2 = 0;
        }
        return n10 + n2;
    }

    @Override
    public String toString()
    {
        return "Section(id=" + this.id + ", name=" + this.name + ", description=" + this.description + ", resources=" + this.resources + ", access=" + this.access + ", durationDescription=" + this.durationDescription + ")";
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n)
    {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.id);
        // writeParcelable records the TextValue's class so readParcelable can recreate it with a
        // class loader.
        parcel.writeParcelable(this.name, n);
        parcel.writeParcelable(this.description, n);
        final Collection resources = this.resources;
        // The count goes first so the creator knows how many Resources to read. Each resource is
        // written inline without a class name, so the reader must call Resource.CREATOR directly
        // rather than readParcelable.
        parcel.writeInt(resources.size());
        final Iterator iterator = resources.iterator();
        while (iterator.hasNext()) {
            ((Resource)iterator.next()).writeToParcel(parcel, 0);
        }
        parcel.writeString(this.access);
        parcel.writeParcelable(this.durationDescription, n);
    }


    public static final class SectionCreator implements Parcelable.Creator
    {
        @Override
        public final Object createFromParcel(final Parcel parcel)
        {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            final String string = parcel.readString();
            // The Section class loader resolves the TextValue class named in the parcel; the two
            // calls read name and then description.
            final Parcelable parcelable = parcel.readParcelable(Section.class.getClassLoader());
            final Parcelable parcelable2 = parcel.readParcelable(Section.class.getClassLoader());
            final int int1 = parcel.readInt();
            final ArrayList list = new ArrayList<Resource>(int1);
            // Reads exactly the counted number of resources, leaving the parcel positioned at
            // access.
            for (int n = 0; n != int1; ++n) {
                list.add(Resource.CREATOR.createFromParcel(parcel));
            }
            // Left-to-right argument evaluation reads access before durationDescription, which
            // matches the write order.
            return new Section(string, (TextValue)parcelable, (TextValue)parcelable2, list, parcel.readString(), (TextValue) parcel.readParcelable(Section.class.getClassLoader()));
        }

        @Override
        public final Object[] newArray(final int n) {
            return new Section[n];
        }
    }
}
