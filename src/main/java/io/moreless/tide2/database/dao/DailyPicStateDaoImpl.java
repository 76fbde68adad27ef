/*
 * Keeps announcements in the announcements table. The constructor compiles one INSERT OR REPLACE
 * adapter and two shared statements, one that sets the read flag and one that deletes every row.
 * Writes run each in their own transaction, and both queries go through read, which maps rows back
 * to Announcement objects. JsonConverter works in both directions, so bind and read must stay
 * symmetric: each field written with one converter method is read back with its counterpart at the
 * same column.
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

import io.moreless.tide2.extension.converter.JsonConverter;
import io.moreless.tide2.model.Announcement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Room data access for DailyPicRepository over the announcements table. The localized pages are
 * stored as JSON, the id and string lists as comma-separated text and dates as milliseconds, all
 * through JsonConverter.
 */
public final class DailyPicStateDaoImpl extends DailyPicRepository {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Announcement> insertAdapter;
    private final SharedSQLiteStatement updateReadStmt;
    private final SharedSQLiteStatement clearStmt;
    /**
     * One converter is shared by the insert adapter's bind and by read.
     */
    private final JsonConverter converter = new JsonConverter();

    public DailyPicStateDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Announcement>(database) {
            @Override
            public String createQuery() {
                // The 13 placeholders follow the bind indexes below; a column added here needs a
                // matching bind call and a matching argument in read.
                return "INSERT OR REPLACE INTO `announcements`(`id`,`content`,`validFrom`,`validTo`,`platforms`,`androidVersions`,`regions`,`androidChannels`,`vipStatus`,`loginStatus`,`updatedAt`,`createdAt`,`read`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Announcement value) {
                stmt.bindString(1, value.getId());
                stmt.bindString(2, converter.formatRegistry(value.getContent()));
                stmt.bindLong(3, converter.toMillis(value.getValidFrom()));
                stmt.bindLong(4, converter.toMillis(value.getValidTo()));
                // bindNullable stores whatever joinList returns, a null included, as SQL NULL
                // instead of failing.
                bindNullable(stmt, 5, converter.joinList(value.getPlatforms()));
                // The rule string is stored in the androidVersions column, and read passes that
                // column back unchanged as the same constructor argument.
                bindNullable(stmt, 6, value.getRule());
                bindNullable(stmt, 7, converter.joinList(value.getCountries()));
                bindNullable(stmt, 8, converter.joinList(value.getChannels()));
                bindNullable(stmt, 9, converter.formatIds(value.getIds()));
                // getType is stored in the loginStatus column and comes back through getInt in
                // read.
                stmt.bindLong(10, value.getType());
                stmt.bindLong(11, converter.toMillis(value.getUpdatedAt()));
                stmt.bindLong(12, converter.toMillis(value.getCreatedAt()));
                // Because the row is replaced as a whole, saving an announcement also overwrites
                // its stored read flag with the object's own value.
                stmt.bindLong(13, value.getRead() ? 1 : 0);
            }
        };
        this.updateReadStmt = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE `announcements` SET `read` = ? WHERE `id` = ?";
            }
        };
        this.clearStmt = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `announcements`";
            }
        };
    }

    /**
     * Binds SQL NULL for a null value, so nullable text columns keep null rather than an empty
     * string.
     */
    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /** The announcements valid at today: validFrom <= today <= validTo. */
    @Override
    protected List<Announcement> loadByDate(Date today) throws IOException {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `announcements` WHERE `validFrom` <= ? AND `validTo` >= ?", 2);
        long millis = converter.toMillis(today);
        // The same instant fills both placeholders, so both bounds are inclusive. With validFrom
        // 1000 and validTo 5000, a today of 5000 matches and 5001 does not.
        query.bindLong(1, millis);
        query.bindLong(2, millis);
        return read(query);
    }

    @Override
    public void update(String id, boolean read) {
        SupportSQLiteStatement stmt = this.updateReadStmt.acquire();
        // The flag goes to the first placeholder and the id to the second, matching the SET ...
        // WHERE order. A null id binds NULL and matches no row, and an unknown id updates nothing
        // without an error.
        stmt.bindLong(1, read ? 1 : 0);
        bindNullable(stmt, 2, id);
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateReadStmt.release(stmt);
        }
    }

    @Override
    public void save(Collection<Announcement> list) {
        this.database.beginTransaction();
        try {
            // The whole collection is written in one transaction; an existing id is replaced
            // rather than rejected.
            this.insertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void clear() {
        SupportSQLiteStatement stmt = this.clearStmt.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStmt.release(stmt);
        }
    }

    @Override
    public List<Announcement> getAll() throws IOException {
        // The acquired query is released by read's finally block.
        return read(RoomSQLiteQuery.acquire("SELECT * FROM `announcements`", 0));
    }

    /**
     * read takes ownership of the query: the cursor is closed and the query released even when a
     * conversion throws, and the partly built list is then dropped while the IOException reaches
     * the caller.
     */
    private List<Announcement> read(RoomSQLiteQuery query) throws IOException {
        Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // Column indexes are resolved once, before the loop, rather than per row.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int content = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int validFrom = CursorUtil.getColumnIndexOrThrow(cursor, "validFrom");
            int validTo = CursorUtil.getColumnIndexOrThrow(cursor, "validTo");
            int platforms = CursorUtil.getColumnIndexOrThrow(cursor, "platforms");
            int androidVersions = CursorUtil.getColumnIndexOrThrow(cursor, "androidVersions");
            int regions = CursorUtil.getColumnIndexOrThrow(cursor, "regions");
            int androidChannels = CursorUtil.getColumnIndexOrThrow(cursor, "androidChannels");
            int vipStatus = CursorUtil.getColumnIndexOrThrow(cursor, "vipStatus");
            int loginStatus = CursorUtil.getColumnIndexOrThrow(cursor, "loginStatus");
            int updatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            int createdAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int read = CursorUtil.getColumnIndexOrThrow(cursor, "read");
            List<Announcement> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Constructor arguments follow the column mapping used in bind, and a non-zero
                // read column becomes true.
                result.add(new Announcement(cursor.getString(id), converter.parseRegistry(cursor.getString(content)),
                        converter.toDate(cursor.getLong(validFrom)), converter.toDate(cursor.getLong(validTo)),
                        converter.splitList(cursor.getString(platforms)), cursor.getString(androidVersions),
                        converter.splitList(cursor.getString(regions)), converter.splitList(cursor.getString(androidChannels)),
                        converter.parseIds(cursor.getString(vipStatus)), cursor.getInt(loginStatus),
                        converter.toDate(cursor.getLong(updatedAt)), converter.toDate(cursor.getLong(createdAt)),
                        cursor.getInt(read) != 0));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
