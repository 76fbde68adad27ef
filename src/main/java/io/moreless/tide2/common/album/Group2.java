/*
 * Models a group of albums that Moshi decodes from JSON, using the @Json names on its fields, and
 * copies it across Android Parcels. Group2 holds text fields, a status string, two dates, a
 * Group2.Style and a list of AlbumInfo records; each AlbumInfo implements Album2 and also supplies
 * shared placeholder records through its factory. Parcelling is written by hand: writeToParcel
 * methods emit fields in a fixed order and each Creator reads them back in that same order. Nested
 * AlbumInfo and Style objects are written inline rather than as tagged Parcelables, so a change to
 * one side must be mirrored on the other.
 */
package io.moreless.tide2.common.album;

import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.R;
import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.annotation.RgbaColor;
import io.moreless.tide2.model.TextValue;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable once built: every field is final and set only by the constructor, and equals, hashCode
 * and toString cover all nine fields.
 */
public final class Group2 implements Parcelable {

    /**
     * GroupCompanion declares no members; this field is the only place in this code that creates
     * one.
     */
    public static final GroupCompanion companion = new GroupCompanion();

    @Json(name = "id")
    private final String id;
    @Json(name = "name")
    private final TextValue name;
    @Json(name = "description")
    private final TextValue description;

    @Json(name = "status")
    private final String status;
    @Json(name = "sub_title")
    private final TextValue subTitle;
    /**
     * Entries are parcelled as a count followed by each AlbumInfo's own fields, not through
     * writeParcelable.
     */
    @Json(name = "album_infos")
    private final List<AlbumInfo> albumInfos;

    /**
     * This is Group2.Style, holding type and max_display_count, not the single-flag Album2.Style
     * used by AlbumInfo.
     */
    @Json(name = "style")
    private final Style style;
    @Json(name = "created_at")
    @IntSecTimestamp
    private final Date createdAt;

    @Json(name = "updated_at")
    @IntSecTimestamp
    private final Date updatedAt;

    /**
     * Stores each argument as given, with no copying of the list and no null checks.
     */
    public Group2(String id, TextValue name, TextValue description, String status, TextValue subTitle,
                  List<AlbumInfo> albumInfos, Style style, Date createdAt, Date updatedAt) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.status = status;
        this.subTitle = subTitle;
        this.albumInfos = albumInfos;
        this.style = style;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }


    /**
     * Android looks this up by the CREATOR name to rebuild a Group2 from a Parcel produced by
     * writeToParcel.
     */
    public static final Parcelable.Creator CREATOR = new GroupCreator();

    public final String getId() {
        return id;
    }

    public final TextValue getName() {
        return name;
    }

    public final TextValue getDescription() {
        return description;
    }

    public final TextValue getSubTitle() {
        return subTitle;
    }

    /**
     * Returns the list held by the field itself, so any change made through it is seen by this
     * Group2, including its equals and hashCode.
     */
    public final List<AlbumInfo> getAlbumInfos() {
        return albumInfos;
    }

    public final Style getStyle() {
        return style;
    }


    public static final class GroupCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Reads fields in exactly the order writeToParcel wrote them; the TextValue fields
            // were written with writeParcelable, so they are read with readParcelable using this
            // class's loader.
            String id = in.readString();
            TextValue name = in.readParcelable(Group2.class.getClassLoader());
            TextValue desc = in.readParcelable(Group2.class.getClassLoader());
            String status = in.readString();
            TextValue subTitle = in.readParcelable(Group2.class.getClassLoader());
            // The count is written before the entries: a 3 reads three AlbumInfo records, a 0
            // leaves the list empty, and a negative value makes the ArrayList constructor throw
            // IllegalArgumentException.
            int size = in.readInt();
            List<AlbumInfo> albumInfos = new ArrayList<>(size);
            while (size != 0) {
                // Calls AlbumInfo.CREATOR directly because the entries were written with
                // writeToParcel and carry no class name, which readParcelable would expect to read
                // first.
                albumInfos.add((AlbumInfo) AlbumInfo.CREATOR.createFromParcel(in));
                size--;
            }

            // Style follows the last entry and is also read inline, as two ints in a row.
            Style style = (Style) Style.CREATOR.createFromParcel(in);
            // The dates were written with writeSerializable, so they come back through Java
            // serialization and are cast back to Date.
            Date createdAt = (Date) in.readSerializable();
            Date updatedAt = (Date) in.readSerializable();

            return new Group2(
                id, name, desc, status, subTitle, albumInfos, style,
                createdAt, updatedAt
            );
        }

        @Override
        public final Object[] newArray(int size) {
            return new Group2[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares all nine fields with Intrinsics.areEqual, which treats two nulls as equal and
     * otherwise calls equals; the album list therefore compares element by element through
     * AlbumInfo.equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof Group2) {
                Group2 group = (Group2) other;
                if (Intrinsics.areEqual(this.id, group.id) && Intrinsics.areEqual(this.name, group.name) &&
                    Intrinsics.areEqual(this.description, group.description) &&
                    Intrinsics.areEqual(this.status, group.status) && Intrinsics.areEqual(this.subTitle, group.subTitle) &&
                    Intrinsics.areEqual(this.albumInfos, group.albumInfos) &&
                    Intrinsics.areEqual(this.style, group.style) && Intrinsics.areEqual(this.createdAt, group.createdAt) &&
                    Intrinsics.areEqual(this.updatedAt, group.updatedAt)
                ) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * A 31-multiplier chain over the same nine fields that equals uses, with a null field adding
     * 0, so equal objects hash alike; if every field is null the result is 0.
     */
    public int hashCode() {
        String text = this.id;
        int result = (text != null ? text.hashCode() : 0) * 31;
        TextValue textValue = this.name;
        result = (result + (textValue != null ? textValue.hashCode() : 0)) * 31;
        textValue = this.description;
        result = (result + (textValue != null ? textValue.hashCode() : 0)) * 31;
        text = this.status;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        textValue = this.subTitle;
        result = (result + (textValue != null ? textValue.hashCode() : 0)) * 31;

        List list = this.albumInfos;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;

        Style groupStyle = this.style;
        result = (result + (groupStyle != null ? groupStyle.hashCode() : 0)) * 31;

        Date created = this.createdAt;
        result = (result + (created != null ? created.hashCode() : 0)) * 31;

        Date updated = this.updatedAt;
        return result + (updated != null ? updated.hashCode() : 0);
    }

    public String toString() {
        return "Group(id=" + this.id + ", name=" + this.name + ", description=" + this.description +
            ", status=" + this.status + ", subTitle=" + this.subTitle +
            ", albumInfos=" + this.albumInfos + ", style=" + this.style + ", createdAt=" + this.createdAt +
            ", updatedAt=" + this.updatedAt + ")";
    }

    /**
     * Writes fields in the order GroupCreator reads them: id, name, description, status, subTitle,
     * album count, each album, style, createdAt, updatedAt. Inserting or reordering a write
     * without the matching read shifts every later field.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeParcelable(this.name, flags);
        parcel.writeParcelable(this.description, flags);
        parcel.writeString(this.status);
        parcel.writeParcelable(this.subTitle, flags);
        List albumInfos = this.albumInfos;
        // The count must come first so the reader knows how many AlbumInfo records to consume
        // before Style.
        parcel.writeInt(albumInfos.size());

        Iterator iterator = albumInfos.iterator();
        while (iterator.hasNext()) {
            AlbumInfo albumInfo = (AlbumInfo) iterator.next();
            // Written inline with flags 0, matching the direct AlbumInfo.CREATOR call on the read
            // side.
            albumInfo.writeToParcel(parcel, 0);
        }

        // Also written inline, and read back by Group2.Style.CREATOR right after the entries.
        this.style.writeToParcel(parcel, 0);
        parcel.writeSerializable(this.createdAt);
        parcel.writeSerializable(this.updatedAt);
    }

    /**
     * Layout settings for a group, decoded from the type and max_display_count keys; both are
     * plain ints and are parcelled as two ints.
     */
    public static final class Style implements Parcelable {
        public static final Parcelable.Creator CREATOR = new Style.StyleCreator();

        @Json(name = "type")
        private final int type;
        @Json(name = "max_display_count")
        private final int maxDisplayCount;

        public Style(int type, int maxDisplayCount) {
            this.type = type;
            this.maxDisplayCount = maxDisplayCount;
        }

        public final int getType() {
            return this.type;
        }

        public final int getMaxDisplayCount() {
            return this.maxDisplayCount;
        }

        public static final class StyleCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the first readInt fills type and the
                // second fills maxDisplayCount, matching the write order; splitting this into
                // separate reads must keep that order.
                return new Group2.Style(in.readInt(), in.readInt());
            }

            @Override
            public final Object[] newArray(int size) {
                return new Group2.Style[size];
            }
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Equal only when both ints match; any other class, including Album2.Style, never compares
         * equal.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                if (other instanceof Group2.Style) {
                    Group2.Style style = (Group2.Style) other;
                    if (this.type == style.type && this.maxDisplayCount == style.maxDisplayCount) {
                        return true;
                    }
                }

                return false;
            }
        }

        /**
         * Example: type 2 with maxDisplayCount 5 gives 2 * 31 + 5 = 67.
         */
        public int hashCode() {
            return this.type * 31 + this.maxDisplayCount;
        }

        public String toString() {
            return "Style(type=" + this.type + ", maxDisplayCount=" + this.maxDisplayCount + ")";
        }

        /**
         * type must be written before maxDisplayCount to match StyleCreator.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.type);
            parcel.writeInt(this.maxDisplayCount);
        }
    }

    /**
     * Album record carried inside a group. It implements Album2, adds getStyle and the placeholder
     * flag, and provides five shared placeholder records built when the class is first
     * initialized.
     */
    public static final class AlbumInfo implements Album2 {
        /**
         * Entry point for the shared placeholder records; AlbumInfoFactory has a private
         * constructor, and this field is the only instance created in this code.
         */
        public static final AlbumInfoFactory factory = new AlbumInfoFactory();

        /**
         * Every placeholder has an empty id and image, primary color 0, null mask colors, section
         * count 0, section access free and placeholder true. They differ only in which text fields
         * get PlaceholderText and with which number; this one puts a 1.0 placeholder on name and
         * empty text elsewhere.
         */
        private static final AlbumInfo placeholderDefault = new AlbumInfo("", new TextValue.PlaceholderText(1.0F, R.color.relax_placeholder), "", TextValue.EmptyText.INSTANCE, 0, null, new Album2.Style(false), TextValue.EmptyText.INSTANCE, new Date(), 0, "free", true);

        /**
         * Blank variant: every text field is EmptyText. Each placeholder's freshUntil is the
         * moment of class initialization, so isFresh on any of them turns false as soon as the
         * clock moves past that millisecond.
         */
        private static final AlbumInfo placeholderBlank = new AlbumInfo("", TextValue.EmptyText.INSTANCE, "", TextValue.EmptyText.INSTANCE, 0, null, new Album2.Style(false), TextValue.EmptyText.INSTANCE, new Date(), 0, "free", true);

        /**
         * Dim variant: 0.4 placeholders on name and durationDescription, with an empty
         * description.
         */
        private static final AlbumInfo placeholderDim = new AlbumInfo("", new TextValue.PlaceholderText(0.4F, R.color.relax_placeholder), "", TextValue.EmptyText.INSTANCE, 0, null, new Album2.Style(false), new TextValue.PlaceholderText(0.4F, R.color.relax_placeholder), new Date(), 0, "free", true);

        /**
         * Bright variant: 0.4 placeholders on name and description, with an empty
         * durationDescription.
         */
        private static final AlbumInfo placeholderBright = new AlbumInfo("", new TextValue.PlaceholderText(0.4F, R.color.relax_placeholder), "", new TextValue.PlaceholderText(0.4F, R.color.relax_placeholder), 0, null, new Album2.Style(false), TextValue.EmptyText.INSTANCE, new Date(), 0, "free", true);
        /**
         * Description variant: an empty name with a 2.75 placeholder on description;
         * getPlaceholder has no type number for it, so it is reached only through
         * getPlaceholderDescription.
         */
        private static final AlbumInfo placeholderDescription = new AlbumInfo("", TextValue.EmptyText.INSTANCE, "", new TextValue.PlaceholderText(2.75F, R.color.relax_placeholder), 0, null, new Album2.Style(false), TextValue.EmptyText.INSTANCE, new Date(), 0, "free", true);

        /**
         * Rebuilds an AlbumInfo from the field sequence written by writeToParcel.
         */
        public static final Parcelable.Creator CREATOR = new AlbumInfo.AlbumInfoCreator();

        @Json(name = "id")
        private final String id;
        @Json(name = "name")
        private final TextValue name;
        @Json(name = "image")
        private final String image;
        @Json(name = "description")
        private final TextValue description;
        @Json(name = "primary_color")
        @RgbaColor
        private final int primaryColor;
        /**
         * May be null, as in every placeholder; parcelling and equals both accept null here.
         */
        @Json(name = "mask_color")
        @RgbaColor
        private final int[] maskColors;
        @Json(name = "style")
        private final Album2.Style style;
        @Json(name = "duration_description")
        private final TextValue durationDescription;
        @Json(name = "fresh_until")
        @IntSecTimestamp
        private final Date freshUntil;
        @Json(name = "section_count")
        private final int sectionCount;
        @Json(name = "section_access")
        private final String sectionAccess;
        // Not part of the JSON payload.
        private final transient boolean placeholder;

        public AlbumInfo(String id, TextValue name, String image, TextValue description, int primaryColor,
                         int[] maskColors, Album2.Style style, TextValue durationDescription, Date freshUntil,
                         int sectionCount, String sectionAccess, boolean placeholder) {
            this.id = id;
            this.name = name;
            this.image = image;
            this.description = description;
            this.primaryColor = primaryColor;
            this.maskColors = maskColors;
            this.style = style;
            this.durationDescription = durationDescription;
            this.freshUntil = freshUntil;
            this.sectionCount = sectionCount;
            this.sectionAccess = sectionAccess;
            this.placeholder = placeholder;
        }

        /**
         * Hands out the shared placeholder records; each getter returns the same static instance
         * every time, so callers get shared objects, not copies.
         */
        public static final class AlbumInfoFactory {

            private AlbumInfoFactory() {}

            // Maps a placeholder type (1 to 4) to its shared instance.
            public final Album2 getPlaceholder(int type) {
                // Types 1 to 4 map to default, blank, dim and bright; any other value, such as 0
                // or 5, throws UnsupportedOperationException with the type in its message.
                Album2 placeholder;
                switch(type) {
                    case 1:
                        placeholder = this.getPlaceholderDefault();
                        break;
                    case 2:
                        placeholder = this.getPlaceholderBlank();
                        break;
                    case 3:
                        placeholder = this.getPlaceholderDim();
                        break;
                    case 4:
                        placeholder = this.getPlaceholderBright();
                        break;
                    default:
                        throw new UnsupportedOperationException("Unsupported type " + type);
                }

                return placeholder;
            }

            public final AlbumInfo getPlaceholderDefault() {
                return AlbumInfo.placeholderDefault;
            }

            public final AlbumInfo getPlaceholderBlank() {
                return AlbumInfo.placeholderBlank;
            }

            public final AlbumInfo getPlaceholderDim() {
                return AlbumInfo.placeholderDim;
            }

            public final AlbumInfo getPlaceholderBright() {
                return AlbumInfo.placeholderBright;
            }

            public final AlbumInfo getPlaceholderDescription() {
                return AlbumInfo.placeholderDescription;
            }


        }

        /**
         * Delegates to Album2.AlbumUtils, so freshness follows the same rule for any Album2 that
         * delegates there.
         */
        @Override
        public boolean isFresh() {
            return Album2.AlbumUtils.isFresh(this);
        }

        @Override
        public int getSafePrimaryColor() {
            return Album2.AlbumUtils.getSafePrimaryColor(this);
        }

        @Override
        public String getId() {
            return this.id;
        }

        @Override
        public TextValue getName() {
            return this.name;
        }

        @Override
        public String getImage() {
            return this.image;
        }

        @Override
        public TextValue getDescription() {
            return this.description;
        }

        public int getPrimaryColor() {
            return this.primaryColor;
        }

        /**
         * Returns the held array, not a copy, so writes into it change this record and its hash
         * code.
         */
        public int[] getMaskColors() {
            return this.maskColors;
        }

        public Album2.Style getStyle() {
            return this.style;
        }

        public TextValue getDurationDescription() {
            return this.durationDescription;
        }

        public Date getFreshUntil() {
            return this.freshUntil;
        }

        public int getSectionCount() {
            return this.sectionCount;
        }

        public String getSectionAccess() {
            return this.sectionAccess;
        }

        public boolean isPlaceholder() {
            return this.placeholder;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Checks all twelve fields. maskColors goes through Arrays.equals, so two distinct arrays
         * with the same ints match, and the placeholder flag counts, so a placeholder never equals
         * a non-placeholder record with otherwise identical data.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                if (other instanceof AlbumInfo) {
                    AlbumInfo albumInfo = (AlbumInfo) other;
                    if (Intrinsics.areEqual(getId(), albumInfo.getId()) && Intrinsics.areEqual(getName(), albumInfo.getName())
                        && Intrinsics.areEqual(getImage(), albumInfo.getImage())
                        && Intrinsics.areEqual(getDescription(), albumInfo.getDescription())
                        && getPrimaryColor() == albumInfo.getPrimaryColor()
                        && Arrays.equals(getMaskColors(), albumInfo.getMaskColors())
                        && Intrinsics.areEqual(getStyle(), albumInfo.getStyle())
                        && Intrinsics.areEqual(getDurationDescription(), albumInfo.getDurationDescription())
                        && Intrinsics.areEqual(getFreshUntil(), albumInfo.getFreshUntil())
                        && getSectionCount() == albumInfo.getSectionCount()
                        && Intrinsics.areEqual(getSectionAccess(), albumInfo.getSectionAccess())
                        && isPlaceholder() == albumInfo.isPlaceholder()) {
                        return true;
                    }
                }

                return false;
            }
        }

        /**
         * Mirrors equals: Arrays.hashCode keeps content-equal mask arrays hashing alike, nulls add
         * 0, and the ints and the placeholder flag (1 or 0) are added straight into the
         * 31-multiplier chain.
         */
        @Override
        public int hashCode() {
            String text = getId();
            int result = (text != null ? text.hashCode() : 0) * 31;
            TextValue textValue = getName();
            result = (result + (textValue != null ? textValue.hashCode() : 0)) * 31;
            text = getImage();
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            textValue = getDescription();
            result = ((result + (textValue != null ? textValue.hashCode() : 0)) * 31 + getPrimaryColor()) * 31;
            int[] colors = getMaskColors();
            result = (result + (colors != null ? Arrays.hashCode(colors) : 0)) * 31;
            Album2.Style albumStyle = getStyle();
            result = (result + (albumStyle != null ? albumStyle.hashCode() : 0)) * 31;
            textValue = getDurationDescription();
            result = (result + (textValue != null ? textValue.hashCode() : 0)) * 31;
            Date date = getFreshUntil();
            result = ((result + (date != null ? date.hashCode() : 0)) * 31 + getSectionCount()) * 31;
            text = getSectionAccess();
            result = (result + (text != null ? text.hashCode() : 0)) * 31;
            return result + (isPlaceholder() ? 1 : 0);
        }

        /**
         * Arrays.toString prints the mask color values rather than the array's identity.
         */
        @Override
        public String toString() {
            return "AlbumInfo(id=" + getId() + ", name=" + getName() + ", image=" + getImage()
                + ", description=" + getDescription() + ", primaryColor=" + getPrimaryColor()
                + ", maskColors=" + Arrays.toString(getMaskColors()) + ", style=" + getStyle()
                + ", durationDescription=" + getDurationDescription() + ", freshUntil=" + getFreshUntil()
                + ", sectionCount=" + getSectionCount() + ", sectionAccess=" + getSectionAccess()
                + ", placeholder=" + isPlaceholder() + ")";
        }

        /**
         * This field order is the contract with AlbumInfoCreator; the placeholder flag is written
         * last as 1 or 0, so placeholder records stay marked after crossing a Parcel.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.id);
            parcel.writeParcelable(this.name, flags);
            parcel.writeString(this.image);
            parcel.writeParcelable(this.description, flags);
            parcel.writeInt(this.primaryColor);
            // writeIntArray records a length of -1 for a null array, and createIntArray turns that
            // back into null, so the placeholders' null mask colors round-trip.
            parcel.writeIntArray(this.maskColors);
            // Album2.Style is written inline and read back with Album2.Style.CREATOR, not
            // readParcelable.
            this.style.writeToParcel(parcel, 0);
            parcel.writeParcelable(this.durationDescription, flags);
            parcel.writeSerializable(this.freshUntil);
            parcel.writeInt(this.sectionCount);
            parcel.writeString(this.sectionAccess);
            parcel.writeInt(this.placeholder ? 1 : 0);
        }

        public static final class AlbumInfoCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                String id = in.readString();
                TextValue name = in.readParcelable(AlbumInfo.class.getClassLoader());
                String image = in.readString();
                TextValue description = in.readParcelable(AlbumInfo.class.getClassLoader());
                int primaryColor = in.readInt();
                int[] maskColors = in.createIntArray();
                Album2.Style style = (Album2.Style) Album2.Style.CREATOR.createFromParcel(in);
                TextValue durationDescription = in.readParcelable(AlbumInfo.class.getClassLoader());
                Date freshUntil = (Date)in.readSerializable();
                int sectionCount = in.readInt();
                String sectionAccess = in.readString();
                // Any nonzero int reads as true, matching the 1 or 0 that was written.
                boolean placeholder = in.readInt() != 0;

                return new AlbumInfo(id, name, image,
                    description, primaryColor, maskColors, style,
                    durationDescription, freshUntil, sectionCount,
                    sectionAccess, placeholder);
            }

            @Override
            public final Object[] newArray(int size) {
                return new AlbumInfo[size];
            }
        }
    }

    /**
     * Has no members and a private constructor; Group2.companion holds the only instance created
     * in this code.
     */
    public static final class GroupCompanion {
        private GroupCompanion() {}
    }
}
