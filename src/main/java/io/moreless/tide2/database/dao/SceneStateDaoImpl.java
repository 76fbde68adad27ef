/*
 * Keeps ordered lists of scenes per scene type in scene_states. insertAll writes a batch and
 * getByType reads one type in position order. findPreset and countByType look up one pair or a
 * count, and the two delete methods clear one type or all rows. Writes run in transactions the
 * methods open themselves; both deletes reuse compiled statements held in SharedSQLiteStatement
 * fields, and every read releases its pooled query in a finally block.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.model.SceneState;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the scene_states table: a scene's position and deleted flag within one
 * scene type. (sceneId, sceneType) is unique, so an insert of a stored pair replaces the row.
 */
public final class SceneStateDaoImpl extends PresetDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SceneState> insertAdapter;
    private final SharedSQLiteStatement deleteByTypeStmt;
    private final SharedSQLiteStatement deleteAllStmt;

    public SceneStateDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SceneState>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a SceneState without an id yet is
                // inserted with a NULL id instead of 0.
                return "INSERT OR REPLACE INTO `scene_states`(`id`,`sceneId`,`sceneType`,`position`,`deleted`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SceneState value) {
                // Parameters bind by position in createQuery's column order; deleted is stored as
                // 1 or 0.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getSceneId());
                stmt.bindString(3, value.getSceneType());
                stmt.bindLong(4, value.getPosition());
                stmt.bindLong(5, value.isDeleted() ? 1 : 0);
            }
        };
        // Compiled once and reused by every deleteByType call through acquire and release.
        this.deleteByTypeStmt = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `scene_states` WHERE `sceneType` = ?";
            }
        };
        this.deleteAllStmt = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `scene_states`";
            }
        };
    }

    @Override
    public void insertAll(List<SceneState> presets) {
        // The whole batch shares one transaction, so if any insert throws, none of it is kept.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(presets);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByType(String type) {
        // Acquired before the transaction and released after endTransaction in the finally block,
        // so the statement goes back for reuse even when the delete throws.
        SupportSQLiteStatement stmt = this.deleteByTypeStmt.acquire();
        this.database.beginTransaction();
        try {
            // A null type binds NULL, matches no row, and deletes nothing.
            if (type == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, type);
            }
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByTypeStmt.release(stmt);
        }
    }

    @Override
    public void deleteAll() {
        // Same acquire, transaction and release order as deleteByType, with nothing to bind.
        SupportSQLiteStatement stmt = this.deleteAllStmt.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStmt.release(stmt);
        }
    }

    @Override
    public List<SceneState> getByType(String type) {
        // Ordered by position, with rows of equal position in an order SQLite chooses. A type with
        // no rows gives an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `scene_states` WHERE `sceneType` = ? ORDER BY `position`", 1);
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            List<SceneState> result = new ArrayList<SceneState>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public SceneState findPreset(String type, String key) {
        // LIMIT 1 returns one row at most; a null type or key binds NULL and matches nothing, so
        // the result is null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `scene_states` WHERE `sceneType` = ? AND `sceneId` = ? LIMIT 1", 2);
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        if (key == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, key);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int countByType(String type) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `scene_states` WHERE `sceneType` = ?", 1);
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // COUNT(*) always yields one row; moveToFirst guards the read and 0 is the fallback.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Static because it uses no field. Column indexes are looked up by name for every row, a
     * missing column throws IllegalArgumentException, and deleted is true for any nonzero value.
     */
    private static SceneState read(Cursor cursor) {
        int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        int sceneIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sceneId");
        int sceneTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sceneType");
        int positionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "position");
        int deletedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
        return new SceneState(cursor.getLong(idColumn), cursor.getString(sceneIdColumn), cursor.getString(sceneTypeColumn), cursor.getInt(positionColumn), cursor.getInt(deletedColumn) != 0);
    }
}
