/*
 * Persists and reads meditation history in three SQLite tables through Room: session records in
 * meditation_records, recently used albums in recent_meditations, and per-album progress in
 * meditation_progresses. The constructor builds one reusable adapter or shared statement per
 * write. Each pairs an SQL string with a binder that flattens an entity and its embedded objects
 * into numbered placeholders, using the two converter fields. Every write method runs its single
 * statement between beginTransaction, setTransactionSuccessful and endTransaction, so a thrown
 * error rolls the change back. Read methods bind arguments into a pooled query, map cursor columns
 * back to entities through the same converters, and close the cursor before releasing the query.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements the abstract members of RecentAlbumDao against one RoomDatabase. All fields are final
 * and set once in the constructor. Each public or protected method opens its own transaction or
 * query, so no method depends on another having been called first.
 */
public final class MeditationDaoImpl extends RecentAlbumDao {
  /**
   * Serializer for most non-primitive columns. It turns dates into longs and back via toMillis and
   * toDate, and resource languages into one string via joinList and splitList. It also handles the
   * album text values, mask colors, style and sections, and the progress map, each through a
   * matching format and parse pair.
   */
  private final io.moreless.tide2.extension.converter.JsonConverter __converters = new io.moreless.tide2.extension.converter.JsonConverter();

  /**
   * Used only for the album regions and tags columns: join on write, split on read. Any change to
   * how it joins alters how rows already stored in recent_meditations are read back.
   */
  private final io.moreless.tide2.extension.converter.CsvListConverter __listConverters = new io.moreless.tide2.extension.converter.CsvListConverter();

  /**
   * The database every adapter and statement below is bound to, and on which each method opens its
   * transaction or runs its query.
   */
  private final androidx.room.RoomDatabase __database;

  /**
   * Insert into meditation_records with OR ABORT. A uniqueness or primary-key conflict throws, and
   * inside insertRecord's transaction nothing is kept.
   */
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfMeditationRecord;

  /**
   * Same columns and binding as the field above but with OR IGNORE, so insertAllRecords skips
   * conflicting rows instead of failing the whole batch.
   */
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfMeditationRecord_1;

  /**
   * Writes AlbumProgress rows into meditation_progresses with OR REPLACE. A row that conflicts
   * with a stored one on a unique or primary key replaces it.
   */
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfMeditationProgress;

  /**
   * Writes RecentMeditation rows into recent_meditations with OR REPLACE, so a conflicting row is
   * replaced rather than rejected.
   */
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfRecentMeditation;

  /**
   * Rewrites every column of the meditation_records row whose localId matches the entity's
   * localId.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<io.moreless.tide2.model.meditation.MeditationRecord> __updateAdapterOfMeditationRecord;

  /**
   * Empties meditation_records; used by clear().
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Empties recent_meditations; used by deleteAll().
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll_1;

  /**
   * Deletes all but the newest N rows of recent_meditations; used by deleteOlderThan(N).
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfTrim;

  /**
   * Empties meditation_progresses; used by clearAll().
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll_2;

  /**
   * Builds every adapter and shared statement once, all bound to the given database. In each
   * insert and update binder, the placeholder numbers must follow the same order as the column
   * list in its SQL string, or values land in the wrong columns.
   */
  public MeditationDaoImpl(androidx.room.RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfMeditationRecord = new androidx.room.EntityInsertionAdapter<io.moreless.tide2.model.meditation.MeditationRecord>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders. Top-level fields take 1 to 7, the embedded RecordData takes 8 to
        // 12, and its nested Resource takes 13 to 16 under the resource_ prefix. getRecent looks
        // the same columns up by name when reading.
        return "INSERT OR ABORT INTO `meditation_records`(`createdAt`,`updatedAt`,`id`,`localId`,`clientPlatform`,`clientVersion`,`deviceId`,`albumId`,`sectionId`,`finished`,`startedAt`,`endedAt`,`resource_duration`,`resource_languages`,`resource_hash`,`resource_hashKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called for each entity before the cached INSERT runs. The same compiled statement is
      // reused, so every one of the sixteen slots is bound on each call, NULLs included.
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
          io.moreless.tide2.model.meditation.MeditationRecord value) {
        // Timestamps are stored as the long that toMillis returns and are read back with toDate,
        // so both directions must agree on the unit.
        stmt.bindLong(1, __converters.toMillis(value.getCreatedAt()));
        stmt.bindLong(2, __converters.toMillis(value.getUpdatedAt()));
        // Each nullable string is bound as SQL NULL instead of going through bindString, which
        // rejects a null argument on Android.
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalId());
        }
        if (value.getClientPlatform() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClientPlatform());
        }
        if (value.getClientVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getClientVersion());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
        // A null data object writes NULL into all nine embedded columns 8 to 16. That is exactly
        // the shape getRecent maps back to a null RecordData.
        io.moreless.tide2.model.meditation.MeditationRecord.RecordData obj = value.getData();
        if (obj != null) {
          if (obj.getAlbumId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, obj.getAlbumId());
          }
          if (obj.getSectionId() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, obj.getSectionId());
          }
          final int _tmp;
          // The boolean is stored as 1 or 0. Readers treat any non-zero value as true.
          _tmp = obj.isFinished() ? 1 : 0;
          stmt.bindLong(10, _tmp);
          // bindLong always writes a value here. So a record with non-null data never has all of
          // its embedded columns NULL, and it is never read back with null data.
          stmt.bindLong(11, __converters.toMillis(obj.getStartedAt()));
          stmt.bindLong(12, __converters.toMillis(obj.getEndedAt()));
          io.moreless.tide2.common.album.Resource _tmpResource = obj.getResource();
          // A present Resource always writes a duration, so it reads back as a non-null Resource.
          // A missing one writes four NULLs and reads back as null.
          if (_tmpResource != null) {
            stmt.bindLong(13, _tmpResource.getDuration());
            // The language list is collapsed into one string by joinList. A null result is stored
            // as NULL, and getRecent turns the column back into a list with splitList.
            final String _tmp_1 = __converters.joinList(_tmpResource.getLanguages());
            if (_tmp_1 == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmp_1);
            }
            if (_tmpResource.getHash() == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpResource.getHash());
            }
            if (_tmpResource.getHashKey() == null) {
              stmt.bindNull(16);
            } else {
              stmt.bindString(16, _tmpResource.getHashKey());
            }
          } else {
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
          }
        } else {
          // Explicit NULLs matter because insertAllRecords binds many records into one reused
          // statement. A slot left unbound would keep the value bound for the previous record.
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    // The binding below is identical to the OR ABORT adapter. A column change has to be made here,
    // in the adapter above, in the update binder and in the reader in getRecent together.
    this.__insertionAdapterOfMeditationRecord_1 = new androidx.room.EntityInsertionAdapter<io.moreless.tide2.model.meditation.MeditationRecord>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: a row that breaks a uniqueness or primary-key constraint is dropped silently,
        // and the rest of the batch continues.
        return "INSERT OR IGNORE INTO `meditation_records`(`createdAt`,`updatedAt`,`id`,`localId`,`clientPlatform`,`clientVersion`,`deviceId`,`albumId`,`sectionId`,`finished`,`startedAt`,`endedAt`,`resource_duration`,`resource_languages`,`resource_hash`,`resource_hashKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
          io.moreless.tide2.model.meditation.MeditationRecord value) {
        stmt.bindLong(1, __converters.toMillis(value.getCreatedAt()));
        stmt.bindLong(2, __converters.toMillis(value.getUpdatedAt()));
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalId());
        }
        if (value.getClientPlatform() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClientPlatform());
        }
        if (value.getClientVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getClientVersion());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
        io.moreless.tide2.model.meditation.MeditationRecord.RecordData obj = value.getData();
        if (obj != null) {
          if (obj.getAlbumId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, obj.getAlbumId());
          }
          if (obj.getSectionId() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, obj.getSectionId());
          }
          final int _tmp;
          _tmp = obj.isFinished() ? 1 : 0;
          stmt.bindLong(10, _tmp);
          stmt.bindLong(11, __converters.toMillis(obj.getStartedAt()));
          stmt.bindLong(12, __converters.toMillis(obj.getEndedAt()));
          io.moreless.tide2.common.album.Resource _tmpResource = obj.getResource();
          if (_tmpResource != null) {
            stmt.bindLong(13, _tmpResource.getDuration());
            final String _tmp_1 = __converters.joinList(_tmpResource.getLanguages());
            if (_tmp_1 == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmp_1);
            }
            if (_tmpResource.getHash() == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpResource.getHash());
            }
            if (_tmpResource.getHashKey() == null) {
              stmt.bindNull(16);
            } else {
              stmt.bindString(16, _tmpResource.getHashKey());
            }
          } else {
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    // Flattens a RecentMeditation and its embedded Album into one row. The Album contributes
    // fifteen columns, several of them serialized strings.
    this.__insertionAdapterOfRecentMeditation = new androidx.room.EntityInsertionAdapter<io.moreless.tide2.model.RecentMeditation>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: sectionId and lastUsed at 1 and 2, then the fifteen embedded
        // Album columns at 3 to 17, read back by name in getAllEntries and getLatest. REPLACE
        // removes any row that conflicts on a unique key before inserting the new one.
        return "INSERT OR REPLACE INTO `recent_meditations`(`sectionId`,`lastUsed`,`id`,`name`,`image`,`description`,`regions`,`tags`,`durationDescription`,`primaryColor`,`maskColors`,`style`,`freshUntil`,`sections`,`requireContinuous`,`updatedAt`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
          io.moreless.tide2.model.RecentMeditation value) {
        if (value.getSectionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSectionId());
        }
        // lastUsed is always bound as a long. The trim statement and both readers order by this
        // column, newest first.
        stmt.bindLong(2, __converters.toMillis(value.getLastUsed()));
        // With no album, only sectionId and lastUsed are written and columns 3 to 17 are NULL. The
        // readers map that shape back to a null Album.
        io.moreless.tide2.common.album.Album obj = value.getAlbum();
        if (obj != null) {
          if (obj.getId() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, obj.getId());
          }
          // The TextValue fields (name, description and durationDescription) go through
          // formatEntry here and come back through parseEntry in the readers.
          final String _tmp = __converters.formatEntry(obj.getName());
          if (_tmp == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmp);
          }
          if (obj.getImage() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, obj.getImage());
          }
          final String _tmp_1 = __converters.formatEntry(obj.getDescription());
          if (_tmp_1 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmp_1);
          }
          // Regions and tags are joined by __listConverters, and the same object splits them on
          // read. The resource languages in meditation_records use __converters instead.
          final String _tmp_2 = __listConverters.join(obj.getRegions());
          if (_tmp_2 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmp_2);
          }
          final String _tmp_3 = __listConverters.join(obj.getTags());
          if (_tmp_3 == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmp_3);
          }
          final String _tmp_4 = __converters.formatEntry(obj.getDurationDescription());
          if (_tmp_4 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp_4);
          }
          // primaryColor is written as a plain integer with no null case. A stored album therefore
          // never has all of its columns NULL and never reads back as null.
          stmt.bindLong(10, obj.getPrimaryColor());
          // The int array of mask colors is stored as one string via formatIds and rebuilt with
          // parseIds.
          final String _tmp_5 = __converters.formatIds(obj.getMaskColors());
          if (_tmp_5 == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmp_5);
          }
          // Style and the section list are serialized with formatSettings and formatTagList, and
          // the readers use parseSettings and parseTagList. Each pair must keep reading rows
          // already on disk.
          final String _tmp_6 = __converters.formatSettings(obj.getStyle());
          if (_tmp_6 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_6);
          }
          // freshUntil goes through toMillis like the other dates, so it always has a value when
          // an album is present.
          stmt.bindLong(13, __converters.toMillis(obj.getFreshUntil()));
          final String _tmp_7 = __converters.formatTagList(obj.getSections());
          if (_tmp_7 == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmp_7);
          }
          final int _tmp_8;
          _tmp_8 = obj.isRequireContinuous() ? 1 : 0;
          stmt.bindLong(15, _tmp_8);
          stmt.bindLong(16, __converters.toMillis(obj.getUpdatedAt()));
          stmt.bindLong(17, __converters.toMillis(obj.getCreatedAt()));
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
      }
    };
    // Binds an AlbumProgress into four columns. Only the progress map needs a converter.
    this.__insertionAdapterOfMeditationProgress = new androidx.room.EntityInsertionAdapter<io.moreless.tide2.common.album.AlbumProgress>(__db) {
      @Override
      public String createQuery() {
        // The section progress map is flattened into one string by formatLabels and restored with
        // parseLabels in getAlbums and getAlbum.
        return "INSERT OR REPLACE INTO `meditation_progresses`(`albumId`,`remoteId`,`finished`,`progress`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
          io.moreless.tide2.common.album.AlbumProgress value) {
        if (value.getAlbumId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAlbumId());
        }
        if (value.getRemoteId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRemoteId());
        }
        final int _tmp;
        // finished is written as 1 or 0 and read back with non-zero meaning true.
        _tmp = value.getFinished() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1 = __converters.formatLabels(value.getProgress());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
      }
    };
    // Used by updateRecord. Its binder repeats the insert binding for placeholders 1 to 16 and
    // then binds the WHERE key.
    this.__updateAdapterOfMeditationRecord = new androidx.room.EntityDeletionOrUpdateAdapter<io.moreless.tide2.model.meditation.MeditationRecord>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 16 set every column, localId included, and placeholder 17 selects the
        // row by localId. Both come from the same getter, so this statement never changes a row's
        // localId.
        return "UPDATE OR ABORT `meditation_records` SET `createdAt` = ?,`updatedAt` = ?,`id` = ?,`localId` = ?,`clientPlatform` = ?,`clientVersion` = ?,`deviceId` = ?,`albumId` = ?,`sectionId` = ?,`finished` = ?,`startedAt` = ?,`endedAt` = ?,`resource_duration` = ?,`resource_languages` = ?,`resource_hash` = ?,`resource_hashKey` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt,
          io.moreless.tide2.model.meditation.MeditationRecord value) {
        stmt.bindLong(1, __converters.toMillis(value.getCreatedAt()));
        stmt.bindLong(2, __converters.toMillis(value.getUpdatedAt()));
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalId());
        }
        if (value.getClientPlatform() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClientPlatform());
        }
        if (value.getClientVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getClientVersion());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
        io.moreless.tide2.model.meditation.MeditationRecord.RecordData obj = value.getData();
        if (obj != null) {
          if (obj.getAlbumId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, obj.getAlbumId());
          }
          if (obj.getSectionId() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, obj.getSectionId());
          }
          final int _tmp;
          _tmp = obj.isFinished() ? 1 : 0;
          stmt.bindLong(10, _tmp);
          stmt.bindLong(11, __converters.toMillis(obj.getStartedAt()));
          stmt.bindLong(12, __converters.toMillis(obj.getEndedAt()));
          io.moreless.tide2.common.album.Resource _tmpResource = obj.getResource();
          if (_tmpResource != null) {
            stmt.bindLong(13, _tmpResource.getDuration());
            final String _tmp_1 = __converters.joinList(_tmpResource.getLanguages());
            if (_tmp_1 == null) {
              stmt.bindNull(14);
            } else {
              stmt.bindString(14, _tmp_1);
            }
            if (_tmpResource.getHash() == null) {
              stmt.bindNull(15);
            } else {
              stmt.bindString(15, _tmpResource.getHash());
            }
            if (_tmpResource.getHashKey() == null) {
              stmt.bindNull(16);
            } else {
              stmt.bindString(16, _tmpResource.getHashKey());
            }
          } else {
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
            stmt.bindNull(16);
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // WHERE clause argument
        if (value.getLocalId() == null) {
          // A null localId binds NULL, and localId = NULL is never true in SQL, so an update for
          // such a record changes no row.
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLocalId());
        }
      }
    };
    // Backs clear(). It removes every row of meditation_records, whether or not the row has an id.
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM meditation_records";
        return _query;
      }
    };
    // Backs deleteAll(). It touches only recent_meditations.
    this.__preparedStmtOfDeleteAll_1 = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `recent_meditations`";
        return _query;
      }
    };
    // keeps only the most recently used entries, up to the bound limit
    this.__preparedStmtOfTrim = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // rowId is SQLite's implicit row key. Example: with 12 rows and a bound limit of 10, the
        // subquery keeps the rows with the 10 largest lastUsed values, and the 2 oldest are
        // deleted. A limit of 0 deletes every row. A negative limit means no limit in SQLite, so
        // nothing is deleted. Rows tied on lastUsed at the cut-off are kept or dropped in no
        // guaranteed order.
        final String _query = "DELETE FROM `recent_meditations` WHERE `rowId` NOT IN (SELECT `rowId` FROM `recent_meditations` ORDER BY `lastUsed` DESC LIMIT ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll_2 = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `meditation_progresses`";
        return _query;
      }
    };
  }

  /**
   * Inserts one record in its own transaction. On a conflict, insert throws before
   * setTransactionSuccessful runs, so endTransaction rolls back and the exception reaches the
   * caller with nothing written.
   */
  @Override
  public void insertRecord(final io.moreless.tide2.model.meditation.MeditationRecord record) {
    __database.beginTransaction();
    try {
      __insertionAdapterOfMeditationRecord.insert(record);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  /**
   * Inserts the whole collection in one transaction with OR IGNORE. Conflicting rows are skipped
   * while the rest are kept, and any other failure rolls back the entire batch. An empty
   * collection commits an empty transaction.
   */
  @Override
  public void insertAllRecords(final Collection<io.moreless.tide2.model.meditation.MeditationRecord> records) {
    __database.beginTransaction();
    try {
      __insertionAdapterOfMeditationRecord_1.insert(records);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  /**
   * Adds or replaces one recent-meditation row. It does not trim the table; keeping the table
   * small is left to deleteOlderThan.
   */
  @Override
  protected void insertEntry(final io.moreless.tide2.model.RecentMeditation meditation) {
    __database.beginTransaction();
    try {
      __insertionAdapterOfRecentMeditation.insert(meditation);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  /**
   * Stores one progress row in its own transaction, replacing any row it conflicts with.
   */
  @Override
  public void insertAlbum(final io.moreless.tide2.common.album.AlbumProgress progress) {
    __database.beginTransaction();
    try {
      __insertionAdapterOfMeditationProgress.insert(progress);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  /**
   * Stores all progress rows in one transaction. A failure part way through rolls back the rows
   * this call had already written.
   */
  @Override
  public void insertAlbums(final List<io.moreless.tide2.common.album.AlbumProgress> progresses) {
    __database.beginTransaction();
    try {
      __insertionAdapterOfMeditationProgress.insert(progresses);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  /**
   * Updates the row matching the record's localId. handle returns the number of changed rows,
   * which is discarded here, so an unmatched localId passes silently.
   */
  @Override
  public void updateRecord(final io.moreless.tide2.model.meditation.MeditationRecord record) {
    __database.beginTransaction();
    try {
      __updateAdapterOfMeditationRecord.handle(record);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  /**
   * Deletes every row of meditation_records. The shared statement is acquired before the
   * transaction and released in finally after endTransaction, so it goes back for reuse whether or
   * not the delete throws.
   */
  @Override
  public void clear() {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes every row of recent_meditations; the other two tables are untouched.
   */
  @Override
  public void deleteAll() {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll_1.acquire();
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteAll_1.release(_stmt);
    }
  }

  /**
   * Keeps only the newest rows of recent_meditations by lastUsed. size is bound before the
   * transaction starts, and the statement is released after the transaction ends.
   */
  @Override
  protected void deleteOlderThan(final int size) {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfTrim.acquire();
    int _argIndex = 1;
    // The single placeholder is the subquery's LIMIT, so size is a row count: 5 keeps the five
    // most recently used entries.
    _stmt.bindLong(_argIndex, size);
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfTrim.release(_stmt);
    }
  }

  /**
   * Deletes every row of meditation_progresses, following the same acquire, transaction and
   * release order as clear.
   */
  @Override
  public void clearAll() {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll_2.acquire();
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteAll_2.release(_stmt);
    }
  }

  /**
   * Pages through records whose id is NULL or the empty string, newest startedAt first. Example:
   * limit 20 and offset 40 return rows 41 to 60 of that ordering. Rows with null data have a NULL
   * startedAt, which SQLite sorts as smallest, so they come last.
   */
  @Override
  public List<io.moreless.tide2.model.meditation.MeditationRecord> getRecent(final int limit,
      final int offset) {
    // records without a remote id
    final String _sql = "SELECT * FROM `meditation_records` WHERE IFNULL(`id`, '') = '' ORDER BY `startedAt` DESC LIMIT ? OFFSET ?";
    final int _argCount = 2;
    // The pooled query is released in finally only after the cursor is closed. Every exit from the
    // method, including exceptions from mapping, passes through that block.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing from the result, for example after a
      // schema change that drops it.
      final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfClientPlatform = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clientPlatform");
      final int _cursorIndexOfClientVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clientVersion");
      final int _cursorIndexOfDeviceId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfAlbumId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
      final int _cursorIndexOfSectionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
      final int _cursorIndexOfFinished = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfStartedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
      final int _cursorIndexOfEndedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
      final int _cursorIndexOfDurationResource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
      final int _cursorIndexOfLanguagesResource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resource_languages");
      final int _cursorIndexOfHashResource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
      final int _cursorIndexOfHashKeyResource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hashKey");
      // The list is pre-sized to the row count, so adding items never grows it.
      final List<io.moreless.tide2.model.meditation.MeditationRecord> _result = new ArrayList<io.moreless.tide2.model.meditation.MeditationRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final String _tmpClientPlatform;
        _tmpClientPlatform = _cursor.getString(_cursorIndexOfClientPlatform);
        final String _tmpClientVersion;
        _tmpClientVersion = _cursor.getString(_cursorIndexOfClientVersion);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        final io.moreless.tide2.model.meditation.MeditationRecord.RecordData _tmpData;
        // embedded object is null when all of its columns are null
        if (_cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfSectionId) && _cursor.isNull(_cursorIndexOfFinished) && _cursor.isNull(_cursorIndexOfStartedAt) && _cursor.isNull(_cursorIndexOfEndedAt) && _cursor.isNull(_cursorIndexOfDurationResource) && _cursor.isNull(_cursorIndexOfLanguagesResource) && _cursor.isNull(_cursorIndexOfHashResource) && _cursor.isNull(_cursorIndexOfHashKeyResource)) {
          // The writers leave all nine columns NULL only for records whose data was null, so this
          // branch restores exactly those.
          _tmpData = null;
        } else {
          final String _tmpAlbumId;
          _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
          final String _tmpSectionId;
          _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
          final boolean _tmpFinished;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFinished);
          _tmpFinished = _tmp != 0;
          final Date _tmpStartedAt;
          final long _tmp_1;
          _tmp_1 = _cursor.getLong(_cursorIndexOfStartedAt);
          // startedAt and endedAt are read as longs and turned back into Date by toDate, the
          // reverse of toMillis in the binders.
          _tmpStartedAt = __converters.toDate(_tmp_1);
          final Date _tmpEndedAt;
          final long _tmp_2;
          _tmp_2 = _cursor.getLong(_cursorIndexOfEndedAt);
          _tmpEndedAt = __converters.toDate(_tmp_2);
          final io.moreless.tide2.common.album.Resource _tmpResource;
          if (_cursor.isNull(_cursorIndexOfDurationResource) && _cursor.isNull(_cursorIndexOfLanguagesResource) && _cursor.isNull(_cursorIndexOfHashResource) && _cursor.isNull(_cursorIndexOfHashKeyResource)) {
            // A present Resource always has a stored duration, so this test separates a missing
            // Resource from one whose strings are all null.
            _tmpResource = null;
          } else {
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDurationResource);
            final List<String> _tmpLanguages;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfLanguagesResource);
            _tmpLanguages = __converters.splitList(_tmp_3);
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHashResource);
            final String _tmpHashKey;
            _tmpHashKey = _cursor.getString(_cursorIndexOfHashKeyResource);
            _tmpResource = new io.moreless.tide2.common.album.Resource(_tmpDuration,_tmpLanguages,_tmpHash,_tmpHashKey);
          }
          _tmpData = new io.moreless.tide2.model.meditation.MeditationRecord.RecordData(_tmpAlbumId,_tmpSectionId,_tmpResource,_tmpFinished,_tmpStartedAt,_tmpEndedAt);
        }
        // createdAt and updatedAt are not constructor arguments. They are applied through setters
        // after the record is built, so any values the constructor assigns to them are
        // overwritten.
        final io.moreless.tide2.model.meditation.MeditationRecord _item = new io.moreless.tide2.model.meditation.MeditationRecord(_tmpId,_tmpLocalId,_tmpClientPlatform,_tmpClientVersion,_tmpDeviceId,_tmpData);
        final Date _tmpCreatedAt;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = __converters.toDate(_tmp_3);
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpUpdatedAt;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = __converters.toDate(_tmp_4);
        _item.setUpdatedAt(_tmpUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COUNT(id) counts only rows whose id is not NULL. Records with a NULL id are excluded, while
   * rows with an empty-string id are counted. Such empty-id rows are also among those getRecent
   * returns.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(id) FROM `meditation_records`";
    final int _argCount = 0;
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
    try {
      final int _result;
      // An aggregate query returns one row, so the 0 branch is taken only if the cursor comes back
      // empty.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every recent-meditation row, newest lastUsed first. An empty table gives an empty
   * list, not null.
   */
  @Override
  public List<io.moreless.tide2.model.RecentMeditation> getAllEntries() {
    final String _sql = "SELECT * FROM `recent_meditations` ORDER BY `lastUsed` DESC";
    final int _argCount = 0;
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
    try {
      final int _cursorIndexOfSectionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
      final int _cursorIndexOfLastUsed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsed");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfRegions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regions");
      final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfDurationDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "durationDescription");
      final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
      final int _cursorIndexOfMaskColors = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maskColors");
      final int _cursorIndexOfStyle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfFreshUntil = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "freshUntil");
      final int _cursorIndexOfSections = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final int _cursorIndexOfRequireContinuous = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "requireContinuous");
      final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final List<io.moreless.tide2.model.RecentMeditation> _result = new ArrayList<io.moreless.tide2.model.RecentMeditation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpSectionId;
        _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        final Date _tmpLastUsed;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfLastUsed);
        _tmpLastUsed = __converters.toDate(_tmp);
        final io.moreless.tide2.common.album.Album _tmpAlbum;
        // embedded object is null when all of its columns are null
        if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfImage) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfRegions) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfDurationDescription) && _cursor.isNull(_cursorIndexOfPrimaryColor) && _cursor.isNull(_cursorIndexOfMaskColors) && _cursor.isNull(_cursorIndexOfStyle) && _cursor.isNull(_cursorIndexOfFreshUntil) && _cursor.isNull(_cursorIndexOfSections) && _cursor.isNull(_cursorIndexOfRequireContinuous) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfCreatedAt)) {
          // Because primaryColor is always written for a stored album, only rows inserted with a
          // null album reach this branch.
          _tmpAlbum = null;
        } else {
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          final io.moreless.tide2.model.TextValue _tmpName;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfName);
          // Name, description and duration description are TextValue objects rebuilt from their
          // stored strings by parseEntry.
          _tmpName = __converters.parseEntry(_tmp_1);
          final String _tmpImage;
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
          final io.moreless.tide2.model.TextValue _tmpDescription;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfDescription);
          _tmpDescription = __converters.parseEntry(_tmp_2);
          final List<String> _tmpRegions;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfRegions);
          _tmpRegions = __listConverters.split(_tmp_3);
          final List<String> _tmpTags;
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfTags);
          _tmpTags = __listConverters.split(_tmp_4);
          final io.moreless.tide2.model.TextValue _tmpDurationDescription;
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfDurationDescription);
          _tmpDurationDescription = __converters.parseEntry(_tmp_5);
          final int _tmpPrimaryColor;
          _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
          final int[] _tmpMaskColors;
          final String _tmp_6;
          _tmp_6 = _cursor.getString(_cursorIndexOfMaskColors);
          // Mask colors come back as an int array through parseIds, the counterpart of formatIds
          // on insert.
          _tmpMaskColors = __converters.parseIds(_tmp_6);
          final io.moreless.tide2.common.album.Album2.Style _tmpStyle;
          final String _tmp_7;
          _tmp_7 = _cursor.getString(_cursorIndexOfStyle);
          _tmpStyle = __converters.parseSettings(_tmp_7);
          final Date _tmpFreshUntil;
          final long _tmp_8;
          _tmp_8 = _cursor.getLong(_cursorIndexOfFreshUntil);
          _tmpFreshUntil = __converters.toDate(_tmp_8);
          final List<io.moreless.tide2.common.album.Section> _tmpSections;
          final String _tmp_9;
          _tmp_9 = _cursor.getString(_cursorIndexOfSections);
          _tmpSections = __converters.parseTagList(_tmp_9);
          final boolean _tmpRequireContinuous;
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfRequireContinuous);
          _tmpRequireContinuous = _tmp_10 != 0;
          final Date _tmpUpdatedAt;
          final long _tmp_11;
          _tmp_11 = _cursor.getLong(_cursorIndexOfUpdatedAt);
          _tmpUpdatedAt = __converters.toDate(_tmp_11);
          final Date _tmpCreatedAt;
          final long _tmp_12;
          _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedAt);
          _tmpCreatedAt = __converters.toDate(_tmp_12);
          // All fifteen fields are passed by position. A reorder of the Album constructor
          // parameters must be matched here and in getLatest.
          _tmpAlbum = new io.moreless.tide2.common.album.Album(_tmpId,_tmpName,_tmpImage,_tmpDescription,_tmpRegions,_tmpTags,_tmpDurationDescription,_tmpPrimaryColor,_tmpMaskColors,_tmpStyle,_tmpFreshUntil,_tmpSections,_tmpRequireContinuous,_tmpUpdatedAt,_tmpCreatedAt);
        }
        // The constructor takes album, sectionId and lastUsed in that order, which differs from
        // the column order.
        final io.moreless.tide2.model.RecentMeditation _item = new io.moreless.tide2.model.RecentMeditation(_tmpAlbum,_tmpSectionId,_tmpLastUsed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getAllEntries, limited to the most recently used row. It returns null when the
   * table is empty, so callers must handle null.
   */
  @Override
  public io.moreless.tide2.model.RecentMeditation getLatest() {
    final String _sql = "SELECT * FROM `recent_meditations` ORDER BY `lastUsed` DESC LIMIT 1";
    final int _argCount = 0;
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
    try {
      final int _cursorIndexOfSectionId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
      final int _cursorIndexOfLastUsed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsed");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfRegions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regions");
      final int _cursorIndexOfTags = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfDurationDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "durationDescription");
      final int _cursorIndexOfPrimaryColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
      final int _cursorIndexOfMaskColors = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maskColors");
      final int _cursorIndexOfStyle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfFreshUntil = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "freshUntil");
      final int _cursorIndexOfSections = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final int _cursorIndexOfRequireContinuous = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "requireContinuous");
      final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final io.moreless.tide2.model.RecentMeditation _result;
      // moveToFirst is false only for an empty table, which gives the null result below.
      if (_cursor.moveToFirst()) {
        final String _tmpSectionId;
        _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
        final Date _tmpLastUsed;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfLastUsed);
        _tmpLastUsed = __converters.toDate(_tmp);
        final io.moreless.tide2.common.album.Album _tmpAlbum;
        // embedded object is null when all of its columns are null
        if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfImage) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfRegions) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfDurationDescription) && _cursor.isNull(_cursorIndexOfPrimaryColor) && _cursor.isNull(_cursorIndexOfMaskColors) && _cursor.isNull(_cursorIndexOfStyle) && _cursor.isNull(_cursorIndexOfFreshUntil) && _cursor.isNull(_cursorIndexOfSections) && _cursor.isNull(_cursorIndexOfRequireContinuous) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpAlbum = null;
        } else {
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          final io.moreless.tide2.model.TextValue _tmpName;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfName);
          _tmpName = __converters.parseEntry(_tmp_1);
          final String _tmpImage;
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
          final io.moreless.tide2.model.TextValue _tmpDescription;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfDescription);
          _tmpDescription = __converters.parseEntry(_tmp_2);
          final List<String> _tmpRegions;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfRegions);
          _tmpRegions = __listConverters.split(_tmp_3);
          final List<String> _tmpTags;
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfTags);
          _tmpTags = __listConverters.split(_tmp_4);
          final io.moreless.tide2.model.TextValue _tmpDurationDescription;
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfDurationDescription);
          _tmpDurationDescription = __converters.parseEntry(_tmp_5);
          final int _tmpPrimaryColor;
          _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
          final int[] _tmpMaskColors;
          final String _tmp_6;
          _tmp_6 = _cursor.getString(_cursorIndexOfMaskColors);
          _tmpMaskColors = __converters.parseIds(_tmp_6);
          final io.moreless.tide2.common.album.Album2.Style _tmpStyle;
          final String _tmp_7;
          _tmp_7 = _cursor.getString(_cursorIndexOfStyle);
          _tmpStyle = __converters.parseSettings(_tmp_7);
          final Date _tmpFreshUntil;
          final long _tmp_8;
          _tmp_8 = _cursor.getLong(_cursorIndexOfFreshUntil);
          _tmpFreshUntil = __converters.toDate(_tmp_8);
          final List<io.moreless.tide2.common.album.Section> _tmpSections;
          final String _tmp_9;
          _tmp_9 = _cursor.getString(_cursorIndexOfSections);
          _tmpSections = __converters.parseTagList(_tmp_9);
          final boolean _tmpRequireContinuous;
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfRequireContinuous);
          _tmpRequireContinuous = _tmp_10 != 0;
          final Date _tmpUpdatedAt;
          final long _tmp_11;
          _tmp_11 = _cursor.getLong(_cursorIndexOfUpdatedAt);
          _tmpUpdatedAt = __converters.toDate(_tmp_11);
          final Date _tmpCreatedAt;
          final long _tmp_12;
          _tmp_12 = _cursor.getLong(_cursorIndexOfCreatedAt);
          _tmpCreatedAt = __converters.toDate(_tmp_12);
          // This mapping repeats getAllEntries field for field, so the two must change together.
          _tmpAlbum = new io.moreless.tide2.common.album.Album(_tmpId,_tmpName,_tmpImage,_tmpDescription,_tmpRegions,_tmpTags,_tmpDurationDescription,_tmpPrimaryColor,_tmpMaskColors,_tmpStyle,_tmpFreshUntil,_tmpSections,_tmpRequireContinuous,_tmpUpdatedAt,_tmpCreatedAt);
        }
        _result = new io.moreless.tide2.model.RecentMeditation(_tmpAlbum,_tmpSectionId,_tmpLastUsed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the IN list at call time with one placeholder per id: for three ids the SQL ends IN
   * (?,?,?), and the three values are bound in list order. albumIds must not be null, since size()
   * is called on it. A null element is bound as NULL, which never matches under IN, and duplicate
   * ids do not duplicate rows. With no ORDER BY, the row order is whatever SQLite returns.
   */
  @Override
  public List<io.moreless.tide2.common.album.AlbumProgress> getAlbums(final List<String> albumIds) {
    // The SQL text depends on the list size, so it is assembled per call rather than held as a
    // shared statement like the fixed deletes.
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `meditation_progresses` WHERE `albumId` IN (");
    final int _inputSize = albumIds.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled query is sized for exactly the placeholders appended above. SQLite also caps how
    // many host parameters one statement may hold, which bounds the list length.
    final int _argCount = 0 + _inputSize;
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding starts at index 1 because SQLite placeholders are 1-based.
    for (String _item : albumIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
    try {
      final int _cursorIndexOfAlbumId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
      final int _cursorIndexOfRemoteId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfFinished = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final List<io.moreless.tide2.common.album.AlbumProgress> _result = new ArrayList<io.moreless.tide2.common.album.AlbumProgress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final io.moreless.tide2.common.album.AlbumProgress _item_1;
        final String _tmpAlbumId;
        _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final boolean _tmpFinished;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _tmpFinished = _tmp != 0;
        final Map<String, io.moreless.tide2.common.album.AlbumProgress.SectionProgress> _tmpProgress;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgress);
        // The progress column is turned back into a map of section progress by parseLabels, the
        // counterpart of formatLabels used on insert.
        _tmpProgress = __converters.parseLabels(_tmp_1);
        _item_1 = new io.moreless.tide2.common.album.AlbumProgress(_tmpAlbumId,_tmpRemoteId,_tmpFinished,_tmpProgress);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one progress row by albumId and returns null when none matches. A null albumId is
   * bound as NULL, and albumId = NULL is never true in SQL, so that case always returns null.
   */
  @Override
  public io.moreless.tide2.common.album.AlbumProgress getAlbum(final String albumId) {
    final String _sql = "SELECT * FROM `meditation_progresses` WHERE `albumId` = ? LIMIT 1";
    final int _argCount = 1;
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    final Cursor _cursor = androidx.room.util.DBUtil.query(__database, _statement, false);
    try {
      final int _cursorIndexOfAlbumId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
      final int _cursorIndexOfRemoteId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfFinished = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final io.moreless.tide2.common.album.AlbumProgress _result;
      if (_cursor.moveToFirst()) {
        final String _tmpAlbumId;
        _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final boolean _tmpFinished;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _tmpFinished = _tmp != 0;
        final Map<String, io.moreless.tide2.common.album.AlbumProgress.SectionProgress> _tmpProgress;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfProgress);
        _tmpProgress = __converters.parseLabels(_tmp_1);
        _result = new io.moreless.tide2.common.album.AlbumProgress(_tmpAlbumId,_tmpRemoteId,_tmpFinished,_tmpProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
