/*
 * Marks one announcement read or unread through a single compiled UPDATE statement that is reused
 * across calls.
 */
package io.moreless.tide2.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room data access for AnnouncementDao over the announcements table.
 */
public final class ScenePurchaseDaoImpl extends AnnouncementDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement setReadStmt;

    public ScenePurchaseDaoImpl(RoomDatabase database) {
        this.database = database;
        this.setReadStmt = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE `announcements` SET `read` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public void setRead(String id, boolean read) {
        // The shared statement is acquired before the transaction and released in the finally
        // block after endTransaction, so the next call can reuse it even when the update throws.
        SupportSQLiteStatement stmt = this.setReadStmt.acquire();
        this.database.beginTransaction();
        try {
            // read is stored as 1 or 0; an id that matches no row changes nothing and raises no
            // error.
            stmt.bindLong(1, read ? 1 : 0);
            if (id == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, id);
            }
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.setReadStmt.release(stmt);
        }
    }
}
