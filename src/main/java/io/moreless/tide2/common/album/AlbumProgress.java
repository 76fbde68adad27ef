/*
 * Holds one user's progress through an album, with field names mapped by Moshi from the JSON keys
 * album_id, id, finished and progress. Per-section progress sits in a map keyed by section id, the
 * same value Section.getId returns. countFinished counts the map's entries whose SectionProgress
 * is finished. sectionsOf walks an Album's sections in order and looks up each one's entry. Both
 * classes compare and hash every field, like value types.
 */
package io.moreless.tide2.common.album;

import io.moreless.tide2.annotation.IntSecTimestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.squareup.moshi.Json;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumProgress {
    @Json(name = "album_id")
    private final String albumId;

    @Json(name = "id")
    private final String remoteId;

    @Json(name = "finished")
    private final boolean finished;

    @Json(name = "progress")
    private final Map<String, SectionProgress> progress;

    /**
     * albumId and progress must be non-null or checkParameterIsNotNull throws; remoteId is allowed
     * to be null.
     */
    public AlbumProgress(final String albumId, final String remoteId, final boolean finished, final Map<String, SectionProgress> progress) {
        super();
        Intrinsics.checkParameterIsNotNull(albumId, "albumId");
        Intrinsics.checkParameterIsNotNull(progress, "progress");
        this.albumId = albumId;
        this.remoteId = remoteId;
        this.finished = finished;
        this.progress = progress;
    }

    public final String getAlbumId() { return this.albumId; }

    public final String getRemoteId() { return this.remoteId; }

    public final boolean getFinished() { return this.finished; }

    public final Map<String, SectionProgress> getProgress() { return this.progress; }

    /**
     * Counts entries whose isFinished is true. For example, percents 100, 40 and 40 with
     * wasFinished false, false and true give 2. An empty map skips the loop and returns 0.
     */
    public final int countFinished() {
        final Iterable<SectionProgress> values = this.progress.values();
        int n = 0;
        if (!(values instanceof Collection) || !((Collection<?>) values).isEmpty()) {
            for (final SectionProgress sectionProgress : values) {
                // Guards against the count overflowing
                if (sectionProgress.isFinished() && ++n < 0) {
                    kotlin.collections.CollectionsKt.throwCountOverflow();
                }
            }
        }
        return n;
    }

    /**
     * Returns one element per album section, in section order, so the list length always equals
     * the section count. A section with no map entry yields null at its position: sections [a, b]
     * with only a in the map give [progress(a), null].
     */
    public final List<SectionProgress> sectionsOf(final Album album) {
        Intrinsics.checkParameterIsNotNull(album, "album");
        final Iterable iterable = album.getSections();
        // Presizes the list to the collection's size, or to 10 when the iterable is not a
        // Collection.
        final Collection list = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        int n = 0;
        for (final Object next : iterable) {
            // The running index is used only for the overflow check; the lookup depends on the
            // section id alone.
            final int n2 = n + 1;
            if (n < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            list.add(this.progress.get(((Section)next).getId()));
            n = n2;
        }
        return (List<SectionProgress>)list;
    }

    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof AlbumProgress) {
                final AlbumProgress albumProgress = (AlbumProgress) o;
                if (Intrinsics.areEqual((Object)this.albumId, (Object)albumProgress.albumId) && Intrinsics.areEqual((Object)this.remoteId, (Object)albumProgress.remoteId) && this.finished == albumProgress.finished && Intrinsics.areEqual(this.progress, albumProgress.progress)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final String albumId = this.albumId;
        int n2;
        if (albumId != null) {
            n2 = albumId.hashCode();
        }
        else {
            n2 = 0;
        }
        final String remoteId = this.remoteId;
        int n3;
        if (remoteId != null) {
            n3 = remoteId.hashCode();
        }
        else {
            n3 = 0;
        }
        final int finished = this.finished ? 1 : 0;
        final Map<String, SectionProgress> progress = this.progress;
        int hashCode;
        if (progress != null) {
            hashCode = progress.hashCode();
        }
        else {
            hashCode = 0;
        }
        // Each null field contributes 0 and finished contributes 1 or 0. These terms are folded
        // with the usual 31 multiplier in field order.
        return ((n2 * 31 + n3) * 31 + (finished != 0 ? 1 : 0)) * 31 + hashCode;
    }

    @Override
    public String toString() {
        return "AlbumProgress(albumId=" + this.albumId + ", remoteId=" + this.remoteId + ", finished=" + this.finished + ", progress=" + this.progress + ")";
    }

    /**
     * Its fields are non-final and have no setters, so their values come only through the
     * Json-mapped names percent, was_finished and updated_at.
     */
    public static final class SectionProgress {
        @Json(name = "percent")
        private int percent;

        @Json(name = "was_finished")
        private boolean wasFinished;

        @Json(name = "updated_at")
        @IntSecTimestamp
        private Date updatedAt;

        public final int getPercent() { return this.percent; }

        public final boolean isFinished() {
            // Either condition is enough. Percent 100 with wasFinished false is finished, and
            // percent 60 with wasFinished true is also finished.
            return this.percent == 100 || this.wasFinished;
        }

        @Override
        public boolean equals(final Object o) {
            if (this != o) {
                if (o instanceof SectionProgress) {
                    final SectionProgress sectionProgress = (SectionProgress) o;
                    if (this.percent == sectionProgress.percent && this.wasFinished == sectionProgress.wasFinished && Intrinsics.areEqual(this.updatedAt, sectionProgress.updatedAt)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int percent = this.percent;
            final boolean wasFinished = this.wasFinished;
            final int n = 1;
            int wasFinished2;
            // Maps the boolean to 1 or 0 before mixing it into the hash.
            if ((wasFinished2 = (wasFinished ? 1 : 0)) != 0) {
                wasFinished2 = n;
            }
            final int n2 = (percent * 31 + wasFinished2) * 31;
            final Date updatedAt = this.updatedAt;
            int hashCode;
            if (updatedAt != null) {
                hashCode = updatedAt.hashCode();
            }
            else {
                hashCode = 0;
            }
            return n2 + hashCode;
        }

        @Override
        public String toString() {
            return "SectionProgress(percent=" + this.percent + ", wasFinished=" + this.wasFinished + ", updatedAt=" + this.updatedAt + ")";
        }
    }
}
