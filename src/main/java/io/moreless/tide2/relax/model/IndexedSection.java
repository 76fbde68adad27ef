package io.moreless.tide2.relax.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.album.Section;
import io.moreless.tide2.relax.image.MeditationStatus;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A section at a position within an album, plus its display state. It is Parcelable so it can
 * travel in Intents and saved state.
 */
public final class IndexedSection implements Parcelable {
    public static final Creator CREATOR = new Creator();
    private final Album2 album;
    private final int index;
    private final boolean locked;
    private final Section section;
    private final MeditationStatus sectionState;
    private final boolean single;
    /**
     * This is the only mutable field, and it takes part in equals and hashCode. Changing it while
     * the object sits in a hash set or is a map key makes the entry unreachable.
     */
    private boolean selected;

    public static final class Creator implements Parcelable.Creator<IndexedSection> {
        @Override
        public IndexedSection createFromParcel(@NotNull Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Fields must be read in exactly the order writeToParcel writes them: index, album,
            // section, state name, then locked, single and selected as ints. Java evaluates
            // arguments left to right, which keeps the reads in that order. Reordering either side
            // corrupts every later field. valueOf throws if the stored name matches no constant.
            return new IndexedSection(in.readInt(), (Album2) in.readParcelable(IndexedSection.class.getClassLoader()),
                    (Section) Section.CREATOR.createFromParcel(in),
                    MeditationStatus.valueOf(in.readString()), in.readInt() != 0, in.readInt() != 0, in.readInt() != 0);
        }

        @Override
        public IndexedSection[] newArray(int size) {
            return new IndexedSection[size];
        }
    }

    public IndexedSection(int index, @NotNull Album2 album, @NotNull Section section, @NotNull MeditationStatus sectionState, boolean locked, boolean single, boolean selected) {
        Intrinsics.checkParameterIsNotNull(album, "album");
        Intrinsics.checkParameterIsNotNull(section, "section");
        Intrinsics.checkParameterIsNotNull(sectionState, "sectionState");
        this.index = index;
        this.album = album;
        this.section = section;
        this.sectionState = sectionState;
        this.locked = locked;
        this.single = single;
        this.selected = selected;
    }

    public final int getIndex() {
        return this.index;
    }

    @NotNull
    public final Album2 getAlbum() {
        return this.album;
    }

    @NotNull
    public final Section getSection() {
        return this.section;
    }

    @NotNull
    public final MeditationStatus getSectionState() {
        return this.sectionState;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    // Default-argument constructor: bit 6 of mask means "use the default for selected".
    public IndexedSection(int index, Album2 album, Section section, MeditationStatus sectionState, boolean locked, boolean single, boolean selected, int mask, DefaultConstructorMarker marker) {
        // Bit value 64 stands for the seventh argument, selected, which then defaults to false.
        // Other bits and the marker are ignored here.
        this(index, album, section, sectionState, locked, single, (mask & 64) != 0 ? false : selected);
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isAvailable() {
        // Every state except UNAVAILABLE counts as available, including FINISHED.
        return this.sectionState != MeditationStatus.UNAVAILABLE;
    }

    public final int getIconRes() {
        // Locked wins over every state. A state outside the three listed yields 0, which is not a
        // valid drawable resource.
        return this.locked ? R.drawable.ic_item_meditation_locked :
                this.sectionState == MeditationStatus.NORMAL ? R.drawable.ic_item_meditation_normal :
                        this.sectionState == MeditationStatus.FINISHED ? R.drawable.ic_item_meditation_finished :
                                this.sectionState == MeditationStatus.UNAVAILABLE ? R.drawable.ic_item_meditation_unavailable : 0;
    }

    @NotNull
    public final String getLabel(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String string;
        // Locked takes precedence over single. Otherwise the label shows a one-based section
        // number, so index 0 reads as section 1.
        if (this.locked) {
            string = context.getString(R.string.label_meditation_album_locked);
            Intrinsics.areEqual(string, "context.getString(R.stri\u2026_meditation_album_locked)");
            return string;
        } else if (this.single) {
            string = context.getString(R.string.label_meditation_album_start);
            Intrinsics.areEqual(string, "context.getString(R.stri\u2026l_meditation_album_start)");
            return string;
        } else {
            string = context.getString(R.string.label_meditation_album_start_section_n, this.index + 1);
            Intrinsics.areEqual(string, "context.getString(R.stri\u2026art_section_n, index + 1)");
            return string;
        }
    }

    /**
     * The parcel holds no file descriptors, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            return (other instanceof IndexedSection)
                    && this.index == ((IndexedSection) other).index
                    && Intrinsics.areEqual(this.album, ((IndexedSection) other).album)
                    && Intrinsics.areEqual(this.section, ((IndexedSection) other).section)
                    && Intrinsics.areEqual(this.sectionState, ((IndexedSection) other).sectionState)
                    && this.locked == ((IndexedSection) other).locked
                    && this.single == ((IndexedSection) other).single
                    && this.selected == ((IndexedSection) other).selected;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Fields are folded with multiplier 31 in the same order equals checks them. Booleans
        // contribute 1 or 0.
        int hashCode = this.index * 31;
        Album2 album = this.album;
        hashCode = (hashCode + (album != null ? album.hashCode() : 0)) * 31;
        Section section = this.section;
        hashCode = (hashCode + (section != null ? section.hashCode() : 0)) * 31;
        MeditationStatus meditationStatus = this.sectionState;
        hashCode = (hashCode + (meditationStatus != null ? meditationStatus.hashCode() : 0)) * 31;
        hashCode = (hashCode + (this.locked ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.single ? 1 : 0)) * 31;
        return hashCode + (this.selected ? 1 : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IndexedSection(index=");
        sb.append(this.index).append(", album=");
        sb.append(this.album).append(", section=");
        sb.append(this.section).append(", sectionState=");
        sb.append(this.sectionState).append(", locked=");
        sb.append(this.locked).append(", single=");
        sb.append(this.single).append(", selected=");
        sb.append(this.selected).append(")");
        return sb.toString();
    }

    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.index);
        // The album is written with its class name, which is why the reader uses readParcelable
        // with this class's loader.
        parcel.writeParcelable(this.album, flags);
        // The section is written inline without a class name. The reader must therefore call
        // Section.CREATOR directly rather than readParcelable.
        this.section.writeToParcel(parcel, 0);
        // The state travels as its enum constant name. Renaming a constant makes parcels written
        // under the old name fail to read.
        parcel.writeString(this.sectionState.name());
        parcel.writeInt(this.locked ? 1 : 0);
        parcel.writeInt(this.single ? 1 : 0);
        parcel.writeInt(this.selected ? 1 : 0);
    }
}
