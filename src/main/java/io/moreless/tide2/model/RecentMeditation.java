/*
 * Pairs an album with an optional section id and the date it was last used, and renders that date
 * as a relative span for display. The album and lastUsed are required at construction. All three
 * fields are final, and equals, hashCode and toString compare or print each of them.
 */
package io.moreless.tide2.model;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

import io.moreless.tide2.common.album.Album;
import kotlin.jvm.internal.Intrinsics;

/**
 * sectionId is the one constructor argument not given to Intrinsics.l. equals and hashCode both accept
 * it being null.
 */
public final class RecentMeditation {
    
    private final Album album;

    public final Album getAlbum() {
        return this.album;
    }

    private final String sectionId;

    public final String getSectionId() {
        return this.sectionId;
    }

    private final Date lastUsed;

    public final Date getLastUsed() {
        return this.lastUsed;
    }

    /**
     * Measures lastUsed against the current clock with a minimum resolution of one day, so the
     * smallest unit shown is days. The trailing flags value is passed to DateUtils unchanged.
     */
    public final CharSequence formatRelativeTime(Context context) {
        return DateUtils.getRelativeTimeSpanString(
                lastUsed.getTime(),
                System.currentTimeMillis(),
                android.text.format.DateUtils.DAY_IN_MILLIS,
                262160);
    }

    public RecentMeditation(Album album, String sectionId, Date lastUsed) {
        Intrinsics.checkParameterIsNotNull(album, "album");
        Intrinsics.checkParameterIsNotNull(lastUsed, "lastUsed");
        this.album = album;
        this.sectionId = sectionId;
        this.lastUsed = lastUsed;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RecentMeditation) {
                RecentMeditation meditation = (RecentMeditation) o;

                return Intrinsics.areEqual(this.album, meditation.album)
                        && Intrinsics.areEqual(this.sectionId, meditation.sectionId)
                        && Intrinsics.areEqual(this.lastUsed, meditation.lastUsed);

            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        Album object = this.album;
        // Mixes album, sectionId and lastUsed with factor 31 in that order. With hashes a, s and d
        // the result is (a*31+s)*31+d, in int arithmetic that may wrap.
        int result = (object != null ? ((Object) object).hashCode() : 0) * 31;

        String section = this.sectionId;
        result = (result + (section != null ? section.hashCode() : 0)) * 31;

        Date date = this.lastUsed;
        return result + (date != null ? date.hashCode() : 0);
    }

    public String toString() {
        return "RecentMeditation(album=" + this.album + ", sectionId=" + this.sectionId + ", lastUsed=" + this.lastUsed + ")";
    }
}
