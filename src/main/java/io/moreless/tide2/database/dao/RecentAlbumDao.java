/*
 * Declares storage for recently used albums, album progress and meditation records, for a subclass
 * to implement. The shared insertRecent logic adds a RecentMeditation entry and then trims the
 * stored entries.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.album.AlbumProgress;
import io.moreless.tide2.model.RecentMeditation;
import io.moreless.tide2.model.meditation.MeditationRecord;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class RecentAlbumDao {
    public abstract void insertAlbum(AlbumProgress album);

    public abstract void insertRecord(MeditationRecord entry);

    protected abstract void insertEntry(RecentMeditation entry);

    protected abstract void deleteOlderThan(int count);

    public abstract void insertAllRecords(Collection<MeditationRecord> entries);

    public abstract void insertAlbums(List<AlbumProgress> entries);

    public abstract int count();

    public abstract AlbumProgress getAlbum(String id);

    public abstract void updateRecord(MeditationRecord record);

    public abstract List<RecentMeditation> getAllEntries();

    public abstract List<AlbumProgress> getAlbums(List<String> ids);

    /**
     * Null album or lastUsed values throw before anything is written, while scene may be null. The
     * entry is inserted first and deleteOlderThan(5) runs afterwards, so the new entry is already
     * stored when the trim happens.
     */
    public final void insertRecent(Album album, String scene, Date lastUsed) {
        Intrinsics.checkNotNullParameter(album, "album");
        Intrinsics.checkNotNullParameter(lastUsed, "lastUsed");
        insertEntry(new RecentMeditation(album, scene, lastUsed));
        deleteOlderThan(5);
    }

    public abstract RecentMeditation getLatest();

    public abstract void clear();

    public abstract void deleteAll();

    public abstract void clearAll();

    public abstract List<MeditationRecord> getRecent(int offset, int count);

    // Fills in the default scene (null) and lastUsed (now) for the bits set in mask.
    public static void insertRecent$default(RecentAlbumDao dao, Album album, String scene, Date lastUsed, int mask, Object handler) {
        // A non-null handler is rejected, so this helper only serves plain calls.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: insertRecent");
        }
        // Bit 2 clears scene and bit 4 stamps the current time; mask 4 keeps the given scene but
        // uses new Date(), and mask 6 replaces both.
        dao.insertRecent(album, (mask & 2) != 0 ? null : scene, (mask & 4) != 0 ? new Date() : lastUsed);
    }
}
