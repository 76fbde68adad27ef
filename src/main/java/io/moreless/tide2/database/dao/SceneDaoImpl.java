/*
 * Stores and loads scene rows in the scenes table and purchase flags in scene_purchases,
 * converting them to and from Scene and ScenePurchase objects on a RoomDatabase. Writes go through
 * insertion, deletion and shared update statements set up in the constructor and reused; each
 * write runs in its own transaction, which rolls back if the statement throws. Reads bind their
 * arguments into pooled RoomSQLiteQuery objects and walk the cursor one column at a time.
 * Text-encoded list and entry columns are turned back into objects by the same JsonConverter that
 * encoded them. The two observe methods return LiveData that re-runs its joined query when scenes,
 * scene_purchases or scene_states change.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.extension.converter.JsonConverter;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.ScenePurchase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract SceneDao by overriding its declared operations; every override shares
 * the database handle and the statement objects held in the fields below, so none of them opens
 * its own connection.
 */
public final class SceneDaoImpl extends SceneDao {

  /**
   * One converter serves both directions, and each column is encoded and decoded by a matching
   * pair: formatEntry with parseEntry, joinList with splitList, formatEntries with parseEntries,
   * formatIds with parseIds, and formatTags with parseTags. If one side of a pair changes and the
   * other does not, rows already on disk will no longer read back into the same Scene values.
   */
  private final JsonConverter converter = new JsonConverter();

  /**
   * The handle that every adapter, shared statement and query is built against, and that supplies
   * the transactions and the invalidation tracker the observe methods use.
   */
  private final RoomDatabase database;

  /**
   * Reused by both insert and insertAll, so the single-object and collection paths bind scene
   * columns the same way.
   */
  private final EntityInsertionAdapter<Scene> sceneInsertionAdapter;

  /**
   * Writes ScenePurchase rows; insertFlags is its only caller here.
   */
  private final EntityInsertionAdapter<ScenePurchase> purchaseInsertionAdapter;

  /**
   * Deletes by id alone: only the id of each Scene passed to deleteScenes reaches the statement.
   */
  private final EntityDeletionOrUpdateAdapter<Scene> sceneDeletionAdapter;

  /**
   * Backs deleteAll, which removes only rows whose preset column is false.
   */
  private final SharedSQLiteStatement deleteNonPresetStatement;

  /**
   * Backs clear, which empties scene_purchases entirely.
   */
  private final SharedSQLiteStatement deleteAllPurchasesStatement;

  /**
   * Backs updateTimestamp; it touches only the newUpdatedAt column of rows whose id matches.
   */
  private final SharedSQLiteStatement updateNewUpdatedAtStatement;
  
  /**
   * Nothing is compiled here. Each adapter and shared statement compiles its createQuery SQL the
   * first time it is acquired, so a mistake in that SQL shows up on first use, not at
   * construction.
   */
  public SceneDaoImpl(RoomDatabase database) {
    this.database = database;
    // Binds each Scene into a 23-placeholder insert. The parameter index passed to each bind call
    // must match that column's position in the column list below. For example, index 7 is coverUrl
    // and index 23 is newUpdatedAt.
    this.sceneInsertionAdapter = new EntityInsertionAdapter<Scene>(database) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides with an existing row on a uniqueness constraint
        // replaces the old one instead of failing the insert. Re-inserting a scene with a known id
        // therefore overwrites every column, including purchased and position.
        return "INSERT OR REPLACE INTO `scenes`(`id`,`name`,`types`,`tags`,`access`,`features`,`coverUrl`,`thumbUrl`,`iconUrl`,`demoSoundUrl`,`description`,`descriptionAuthor`,`subTitle`,`sceneMasks`,`primaryColor`,`secondaryColor`,`updatedAt`,`playlist`,`preset`,`position`,`deleted`,`purchased`,`newUpdatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        // Every nullable value is bound explicitly, either as a string or as NULL, so a slot never
        // keeps a value from the previous entity bound on the same reused statement.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final String _tmp;
        // The converter's text for the name goes into column 2; a null result is stored as SQL
        // NULL, never as a literal string.
        _tmp = converter.formatEntry(value.getName());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        // The stored form of types is what the type filters in the read queries search. They wrap
        // the column in commas and look for ",<type>," inside it, so they rely on this text being
        // comma-separated.
        _tmp_1 = converter.joinList(value.getTypes());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = converter.joinList(value.getTags());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        // The access text is searched by the observe queries for the words free, subscribe and
        // purchase, using the same comma-wrapped LIKE matching as types.
        _tmp_3 = converter.joinList(value.getAccess());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4;
        // Features use the plural formatEntries encoder, which is paired with parseEntries on the
        // read side, not with parseEntry.
        _tmp_4 = converter.formatEntries(value.getFeatures());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        // The four URL columns (7 to 10) are bound as plain strings with no conversion.
        if (value.getCoverUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCoverUrl());
        }
        if (value.getThumbUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbUrl());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIconUrl());
        }
        if (value.getDemoSoundUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDemoSoundUrl());
        }
        final String _tmp_5;
        _tmp_5 = converter.formatEntry(value.getDescription());
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = converter.formatEntry(value.getDescriptionAuthor());
        if (_tmp_6 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = converter.formatEntry(value.getSubTitle());
        if (_tmp_7 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_7);
        }
        final String _tmp_8;
        // Scene masks use formatIds, which is paired with parseIds when rows are read back.
        _tmp_8 = converter.formatIds(value.getSceneMasks());
        if (_tmp_8 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_8);
        }
        // The int colors are widened to long for binding, which keeps the sign. An int color of
        // -16777216 is stored as -16777216 and getInt reads the same value back.
        stmt.bindLong(15, value.getPrimaryColor());
        stmt.bindLong(16, value.getSecondaryColor());
        stmt.bindLong(17, value.getUpdatedAt());
        final String _tmp_9;
        // Playlist uses formatTags and parseTags, a different pair from the one used for the types
        // and tags lists.
        _tmp_9 = converter.formatTags(value.getPlaylist());
        if (_tmp_9 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_9);
        }
        final int _tmp_10;
        // Booleans are stored as 1 or 0. Readers treat any nonzero value as true, and deleteAll
        // and getAllDownloaded test this preset column directly in SQL.
        _tmp_10 = value.isPreset() ? 1 : 0;
        stmt.bindLong(19, _tmp_10);
        // Position is a column of scenes itself; the observe queries sort by scene_states.position
        // instead, not by this column.
        stmt.bindLong(20, value.getPosition());
        final int _tmp_11;
        _tmp_11 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(21, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isPurchased() ? 1 : 0;
        stmt.bindLong(22, _tmp_12);
        // newUpdatedAt is written here on every insert and can also be changed alone through
        // updateTimestamp.
        stmt.bindLong(23, value.getNewUpdatedAt());
      }
    };
    // OR REPLACE lets insertFlags be re-run with the same scene ids; a colliding row has its
    // purchased flag overwritten instead of the insert failing.
    this.purchaseInsertionAdapter = new EntityInsertionAdapter<ScenePurchase>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `scene_purchases`(`sceneId`,`purchased`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScenePurchase value) {
        // A null sceneId is bound as NULL, not skipped, so both placeholders are always set.
        if (value.getSceneId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSceneId());
        }
        final int _tmp;
        _tmp = value.isPurchased() ? 1 : 0;
        // The flag is stored as 1 or 0. The observe queries and getSceneIds test this stored
        // integer against zero.
        stmt.bindLong(2, _tmp);
      }
    };
    // Deletes one scenes row per entity by id. A Scene whose id is null binds NULL, and since id =
    // NULL is never true in SQL, it deletes nothing.
    this.sceneDeletionAdapter = new EntityDeletionOrUpdateAdapter<Scene>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `scenes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        // The id is the only value bound; the rest of the Scene object has no effect on which row
        // is removed.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.deleteNonPresetStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // NOT preset keeps every row whose preset is nonzero. A row whose preset is NULL also
        // survives, because NOT NULL is not true.
        final String _query = "DELETE FROM `scenes` WHERE NOT `preset`";
        return _query;
      }
    };
    this.deleteAllPurchasesStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every purchase row goes, whatever its flag.
        final String _query = "DELETE FROM `scene_purchases`";
        return _query;
      }
    };
    this.updateNewUpdatedAtStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The new timestamp is placeholder 1 and the id is placeholder 2; updateTimestamp binds
        // them in that order.
        final String _query = "UPDATE `scenes` SET `newUpdatedAt` = ? WHERE `id` = ?";
        return _query;
      }
    };
  }

  /**
   * The whole varargs batch is written in one transaction. If any row throws,
   * setTransactionSuccessful is never reached and endTransaction rolls back every row of the call.
   * An empty array writes nothing and still commits.
   */
  @Override
  public void insert(Scene... values) {
    database.beginTransaction();
    try {
      // The adapter acquires its shared statement, binds and executes it once per Scene, and
      // releases it when done.
      sceneInsertionAdapter.insert(values);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Same flow as insert, but for any Collection, so callers holding a List need not convert it to
   * an array.
   */
  @Override
  public void insertAll(Collection<Scene> values) {
    database.beginTransaction();
    try {
      sceneInsertionAdapter.insert(values);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Writes the purchase flags in one transaction. Because scene_purchases is in the table list of
   * both observe methods, a successful commit makes their LiveData re-run.
   */
  @Override
  public void insertFlags(List<ScenePurchase> values) {
    database.beginTransaction();
    try {
      purchaseInsertionAdapter.insert(values);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * All listed scenes are deleted in one transaction. handleMultiple returns the number of rows
   * removed, but this method drops that count, so callers cannot tell whether any id matched.
   */
  @Override
  public void deleteScenes(Scene... values) {
    database.beginTransaction();
    try {
      // The delete statement is acquired once for the batch and executed per Scene with a fresh id
      // bound each time.
      sceneDeletionAdapter.handleMultiple(values);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes every scene not marked as preset. Rows kept here are exactly the ones getAllDownloaded
   * returns whenever preset holds 1 or 0.
   */
  @Override
  public void deleteAll() {
    // The statement is taken from the shared slot before the transaction starts and handed back in
    // the finally block after endTransaction. The next caller can then reuse the compiled
    // statement even if this delete threw.
    final SupportSQLiteStatement _stmt = deleteNonPresetStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteNonPresetStatement.release(_stmt);
    }
  }

  /**
   * Observers of scene_purchases, including both observe methods, are notified after the delete
   * commits, so purchase-gated scenes drop out of their results.
   */
  @Override
  public void clear() {
    // Same acquire, transaction and release order as deleteAll; a failure rolls back
    // the delete.
    final SupportSQLiteStatement _stmt = deleteAllPurchasesStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllPurchasesStatement.release(_stmt);
    }
  }

  @Override
  public void updateTimestamp(String id, long newUpdatedAt) {
    // The shared statement can keep bindings from its last use, so both placeholders are bound
    // again on every call before execution.
    final SupportSQLiteStatement _stmt = updateNewUpdatedAtStatement.acquire();
    _stmt.bindLong(1, newUpdatedAt);
    // A null id binds NULL, and id = NULL matches no row, so the update silently changes nothing.
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    database.beginTransaction();
    try {
      // Updates zero or more rows; the affected-row count is not returned.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateNewUpdatedAtStatement.release(_stmt);
    }
  }

  /**
   * Reads every scene row, with no filter and no guaranteed order, decoding each column through
   * the converter the same way the other list readers do.
   */
  @Override
  public List<Scene> getAllScenes() {
    final String _sql = "SELECT * FROM scenes";
    // Takes a query object from the shared pool sized for zero arguments. It must be released
    // after the cursor is finished, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag asks DBUtil not to copy the result into memory first, so rows are read
    // straight from the live cursor.
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Column indexes are resolved once before the loop, not per row. getColumnIndexOrThrow
      // throws if any of the 23 columns is missing from the result, so the read fails early
      // instead of reading the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfDemoSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDescriptionAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
      final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
      final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
      final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
      final int _cursorIndexOfNewUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
      // The list is sized from the cursor's row count up front, so it is not resized while
      // filling. An empty table yields an empty list, never null.
      final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Scene _item;
        _item = new Scene();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // Text columns pass through the parse half of the converter pair that wrote them; here
        // parseEntry undoes the formatEntry used at bind position 2.
        _item.setName(converter.parseEntry(_tmpName));
        final String _tmpTypes;
        _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
        // splitList turns the stored types text back into the list form that joinList produced.
        _item.setTypes(converter.splitList(_tmpTypes));
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.setTags(converter.splitList(_tmpTags));
        final String _tmpAccess;
        _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
        _item.setAccess(converter.splitList(_tmpAccess));
        final String _tmpFeatures;
        _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
        _item.setFeatures(converter.parseEntries(_tmpFeatures));
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.setCoverUrl(_tmpCoverUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        _item.setThumbUrl(_tmpThumbUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item.setIconUrl(_tmpIconUrl);
        final String _tmpDemoSoundUrl;
        _tmpDemoSoundUrl = _cursor.getString(_cursorIndexOfDemoSoundUrl);
        _item.setDemoSoundUrl(_tmpDemoSoundUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(converter.parseEntry(_tmpDescription));
        final String _tmpDescriptionAuthor;
        _tmpDescriptionAuthor = _cursor.getString(_cursorIndexOfDescriptionAuthor);
        _item.setDescriptionAuthor(converter.parseEntry(_tmpDescriptionAuthor));
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(converter.parseEntry(_tmpSubTitle));
        final String _tmpSceneMasks;
        _tmpSceneMasks = _cursor.getString(_cursorIndexOfSceneMasks);
        _item.setSceneMasks(converter.parseIds(_tmpSceneMasks));
        final int _tmpPrimaryColor;
        // Colors are read with getInt to match the int values written through bindLong.
        _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
        _item.setPrimaryColor(_tmpPrimaryColor);
        final int _tmpSecondaryColor;
        _tmpSecondaryColor = _cursor.getInt(_cursorIndexOfSecondaryColor);
        _item.setSecondaryColor(_tmpSecondaryColor);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpPlaylist;
        _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
        _item.setPlaylist(converter.parseTags(_tmpPlaylist));
        final boolean _tmpPreset;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreset);
        // Any nonzero stored value reads as true, so the 1 written for true round-trips to true.
        _tmpPreset = _tmp != 0;
        _item.setPreset(_tmpPreset);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpPurchased;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPurchased);
        _tmpPurchased = _tmp_2 != 0;
        _item.setPurchased(_tmpPurchased);
        final long _tmpNewUpdatedAt;
        _tmpNewUpdatedAt = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
        _item.setNewUpdatedAt(_tmpNewUpdatedAt);
        // One new Scene object per row. Nothing is cached, so every call returns fresh instances.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, so the pooled object is never
      // reused while a cursor still depends on it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every scene whose types list contains the given type as a whole element. There is no
   * access filtering or ordering, unlike the observe queries.
   */
  @Override
  public List<Scene> getAllForPreset(String type) {
    // Wrapping both the column and the argument in commas makes the match element-exact. If types
    // is "focus,sleep" and the argument is "sleep", the pattern "%,sleep,%" matches
    // ",focus,sleep,", but "sleeping" would not match. LIKE also treats % and _ inside the
    // argument as wildcards.
    final String _sql = "SELECT * FROM scenes WHERE (','||`types`||',') LIKE '%,'||?||',%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null type concatenates to NULL, so LIKE yields NULL for every row and the method returns
    // an empty list.
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    // The bound query runs immediately on the calling thread; the decode below is the same
    // per-column mapping as getAllScenes.
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfDemoSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDescriptionAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
      final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
      final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
      final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
      final int _cursorIndexOfNewUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
      // Capacity comes from the row count of the already filtered result, so it equals the number
      // of matching scenes.
      final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Scene _item;
        _item = new Scene();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(converter.parseEntry(_tmpName));
        final String _tmpTypes;
        _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
        _item.setTypes(converter.splitList(_tmpTypes));
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.setTags(converter.splitList(_tmpTags));
        final String _tmpAccess;
        _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
        _item.setAccess(converter.splitList(_tmpAccess));
        final String _tmpFeatures;
        _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
        _item.setFeatures(converter.parseEntries(_tmpFeatures));
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.setCoverUrl(_tmpCoverUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        _item.setThumbUrl(_tmpThumbUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item.setIconUrl(_tmpIconUrl);
        final String _tmpDemoSoundUrl;
        _tmpDemoSoundUrl = _cursor.getString(_cursorIndexOfDemoSoundUrl);
        _item.setDemoSoundUrl(_tmpDemoSoundUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(converter.parseEntry(_tmpDescription));
        final String _tmpDescriptionAuthor;
        _tmpDescriptionAuthor = _cursor.getString(_cursorIndexOfDescriptionAuthor);
        _item.setDescriptionAuthor(converter.parseEntry(_tmpDescriptionAuthor));
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(converter.parseEntry(_tmpSubTitle));
        final String _tmpSceneMasks;
        _tmpSceneMasks = _cursor.getString(_cursorIndexOfSceneMasks);
        _item.setSceneMasks(converter.parseIds(_tmpSceneMasks));
        final int _tmpPrimaryColor;
        _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
        _item.setPrimaryColor(_tmpPrimaryColor);
        final int _tmpSecondaryColor;
        _tmpSecondaryColor = _cursor.getInt(_cursorIndexOfSecondaryColor);
        _item.setSecondaryColor(_tmpSecondaryColor);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpPlaylist;
        _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
        _item.setPlaylist(converter.parseTags(_tmpPlaylist));
        final boolean _tmpPreset;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreset);
        _tmpPreset = _tmp != 0;
        _item.setPreset(_tmpPreset);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpPurchased;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPurchased);
        _tmpPurchased = _tmp_2 != 0;
        _item.setPurchased(_tmpPurchased);
        final long _tmpNewUpdatedAt;
        _tmpNewUpdatedAt = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
        _item.setNewUpdatedAt(_tmpNewUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns live results for one type, filtered by access and ordered by per-scene position in
   * scene_states. A scene is dropped only when its access list contains purchase, contains neither
   * free nor subscribe, and has no joined purchase row with a nonzero flag.
   */
  @Override
  public LiveData<List<Scene>> observeById(String type) {
    // Tracing the access clause: access NULL passes the IFNULL branch. An access of "purchase"
    // with no purchase row makes every branch false or NULL, so that scene is excluded. The same
    // scene with purchased = 1 passes the last branch. Scenes without a sound state row sort as
    // position 0, and a scene with several matching sound state rows appears once per row.
    final String _sql = "SELECT scenes.* FROM scenes\n"
            + "        LEFT JOIN scene_purchases ON scenes.`id` = scene_purchases.`sceneId`\n"
            + "        LEFT JOIN scene_states ON scenes.`id` = scene_states.`sceneId` AND scene_states.`sceneType` = 'sound'\n"
            + "        WHERE (\n"
            + "            (','||`types`||',') LIKE '%,'||?||',%' -- filter by type\n"
            + "            AND (\n"
            + "                (IFNULL(`access`, '') == '' OR (','||`access`||',') LIKE '%,free,%') -- free or...\n"
            + "                OR\n"
            + "                ((','||`access`||',') LIKE '%,subscribe,%') -- subscribe\n"
            + "                OR\n"
            + "                (NOT (','||`access`||',') LIKE '%,purchase,%' OR scene_purchases.`purchased` != 0) -- filter out invalid purchases\n"
            + "            )\n"
            + "        )\n"
            + "        ORDER BY IFNULL(scene_states.`position`, 0)\n"
            + "    ";
    // The statement is bound once here and reused by every later re-run of the query, so the type
    // argument is fixed for the life of this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null type makes the type filter NULL for every row, so each emission is an empty list.
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    // The three table names are what the invalidation tracker watches. A write to any of them
    // while the LiveData is observed re-runs call, so a table joined in the SQL but missing here
    // would leave the results stale.
    return database.getInvalidationTracker().createLiveData(new String[] {"scenes","scene_purchases","scene_states"}, new Callable<List<Scene>>() {
      @Override
      public List<Scene> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
          final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
          // Only scenes.* is selected, so purchased here is the scenes column, not the flag from
          // the joined purchase table.
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfDemoSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDescriptionAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
          final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
          final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
          final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
          final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
          final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
          final int _cursorIndexOfNewUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
          final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Scene _item;
            _item = new Scene();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(converter.parseEntry(_tmpName));
            final String _tmpTypes;
            _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
            _item.setTypes(converter.splitList(_tmpTypes));
            final String _tmpTags;
            _tmpTags = _cursor.getString(_cursorIndexOfTags);
            _item.setTags(converter.splitList(_tmpTags));
            final String _tmpAccess;
            _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
            _item.setAccess(converter.splitList(_tmpAccess));
            final String _tmpFeatures;
            _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
            _item.setFeatures(converter.parseEntries(_tmpFeatures));
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.setCoverUrl(_tmpCoverUrl);
            final String _tmpThumbUrl;
            _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            _item.setThumbUrl(_tmpThumbUrl);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.setIconUrl(_tmpIconUrl);
            final String _tmpDemoSoundUrl;
            _tmpDemoSoundUrl = _cursor.getString(_cursorIndexOfDemoSoundUrl);
            _item.setDemoSoundUrl(_tmpDemoSoundUrl);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(converter.parseEntry(_tmpDescription));
            final String _tmpDescriptionAuthor;
            _tmpDescriptionAuthor = _cursor.getString(_cursorIndexOfDescriptionAuthor);
            _item.setDescriptionAuthor(converter.parseEntry(_tmpDescriptionAuthor));
            final String _tmpSubTitle;
            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            _item.setSubTitle(converter.parseEntry(_tmpSubTitle));
            final String _tmpSceneMasks;
            _tmpSceneMasks = _cursor.getString(_cursorIndexOfSceneMasks);
            _item.setSceneMasks(converter.parseIds(_tmpSceneMasks));
            final int _tmpPrimaryColor;
            _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
            _item.setPrimaryColor(_tmpPrimaryColor);
            final int _tmpSecondaryColor;
            _tmpSecondaryColor = _cursor.getInt(_cursorIndexOfSecondaryColor);
            _item.setSecondaryColor(_tmpSecondaryColor);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt);
            final String _tmpPlaylist;
            _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
            _item.setPlaylist(converter.parseTags(_tmpPlaylist));
            final boolean _tmpPreset;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPreset);
            _tmpPreset = _tmp != 0;
            _item.setPreset(_tmpPreset);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            _item.setDeleted(_tmpDeleted);
            final boolean _tmpPurchased;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchased);
            _tmpPurchased = _tmp_2 != 0;
            _item.setPurchased(_tmpPurchased);
            final long _tmpNewUpdatedAt;
            _tmpNewUpdatedAt = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
            _item.setNewUpdatedAt(_tmpNewUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query object must survive, because the same bound
          // statement is executed again on every later invalidation.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this Callable is garbage-collected, after the
      // LiveData that holds it is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns live results across all types except alarm, wakeup and breath, with the same access
   * rule and ordering as observeById and no argument to bind.
   */
  @Override
  public LiveData<List<Scene>> observeAll() {
    // The type exclusion uses the same comma wrapping. Types "sleep,alarm" becomes
    // ",sleep,alarm,", which matches "%,alarm,%", so that scene is excluded. In the last access
    // branch, a NULL purchased from a missing join row is not true, so a purchase-only scene
    // passes only when its flag is nonzero.
    final String _sql = "SELECT scenes.*, `scene_purchases`.`purchased` AS `purchased` FROM scenes\n"
            + "        LEFT JOIN scene_purchases ON scenes.`id` = scene_purchases.`sceneId`\n"
            + "        LEFT JOIN scene_states ON scenes.`id` = scene_states.`sceneId` AND scene_states.`sceneType` = 'sound'\n"
            + "        WHERE (\n"
            + "            NOT (\n"
            + "                ','||`types`||',' LIKE '%,'||'alarm'||',%'\n"
            + "                OR\n"
            + "                ','||`types`||',' LIKE '%,'||'wakeup'||',%'\n"
            + "                OR\n"
            + "                ','||`types`||',' LIKE '%,'||'breath'||',%'\n"
            + "            ) -- filter out alarm, wake and breath type\n"
            + "            AND (\n"
            + "                (IFNULL(`access`, '') == '' OR (','||`access`||',') LIKE '%,free,%') -- free or...\n"
            + "                OR\n"
            + "                ((','||`access`||',') LIKE '%,subscribe,%') -- subscribe\n"
            + "                OR\n"
            + "                (NOT (','||`access`||',') LIKE '%,purchase,%' OR scene_purchases.`purchased`) -- filter out invalid purchases\n"
            + "            )\n"
            + "        )\n"
            + "        ORDER BY IFNULL(scene_states.`position`, 0)\n"
            + "    ";
    // Zero arguments are declared because the excluded type names are written into the SQL as
    // literals.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the same three tables as observeById, so purchase writes and position changes both
    // trigger a fresh list.
    return database.getInvalidationTracker().createLiveData(new String[] {"scenes","scene_purchases","scene_states"}, new Callable<List<Scene>>() {
      @Override
      public List<Scene> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
          final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfDemoSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDescriptionAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
          final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
          final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
          final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
          final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
          final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
          final int _cursorIndexOfNewUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
          // Both this lookup and the one for _cursorIndexOfPurchased ask for the same name,
          // purchased, so they resolve to the same column index, and both setPurchased calls below
          // read that same column.
          final int _cursorIndexOfPurchased_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
          final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Scene _item;
            _item = new Scene();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(converter.parseEntry(_tmpName));
            final String _tmpTypes;
            _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
            _item.setTypes(converter.splitList(_tmpTypes));
            final String _tmpTags;
            _tmpTags = _cursor.getString(_cursorIndexOfTags);
            _item.setTags(converter.splitList(_tmpTags));
            final String _tmpAccess;
            _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
            _item.setAccess(converter.splitList(_tmpAccess));
            final String _tmpFeatures;
            _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
            _item.setFeatures(converter.parseEntries(_tmpFeatures));
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.setCoverUrl(_tmpCoverUrl);
            final String _tmpThumbUrl;
            _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            _item.setThumbUrl(_tmpThumbUrl);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.setIconUrl(_tmpIconUrl);
            final String _tmpDemoSoundUrl;
            _tmpDemoSoundUrl = _cursor.getString(_cursorIndexOfDemoSoundUrl);
            _item.setDemoSoundUrl(_tmpDemoSoundUrl);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(converter.parseEntry(_tmpDescription));
            final String _tmpDescriptionAuthor;
            _tmpDescriptionAuthor = _cursor.getString(_cursorIndexOfDescriptionAuthor);
            _item.setDescriptionAuthor(converter.parseEntry(_tmpDescriptionAuthor));
            final String _tmpSubTitle;
            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            _item.setSubTitle(converter.parseEntry(_tmpSubTitle));
            final String _tmpSceneMasks;
            _tmpSceneMasks = _cursor.getString(_cursorIndexOfSceneMasks);
            _item.setSceneMasks(converter.parseIds(_tmpSceneMasks));
            final int _tmpPrimaryColor;
            _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
            _item.setPrimaryColor(_tmpPrimaryColor);
            final int _tmpSecondaryColor;
            _tmpSecondaryColor = _cursor.getInt(_cursorIndexOfSecondaryColor);
            _item.setSecondaryColor(_tmpSecondaryColor);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.setUpdatedAt(_tmpUpdatedAt);
            final String _tmpPlaylist;
            _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
            _item.setPlaylist(converter.parseTags(_tmpPlaylist));
            final boolean _tmpPreset;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPreset);
            _tmpPreset = _tmp != 0;
            _item.setPreset(_tmpPreset);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            _item.setDeleted(_tmpDeleted);
            final boolean _tmpPurchased;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchased);
            _tmpPurchased = _tmp_2 != 0;
            _item.setPurchased(_tmpPurchased);
            final long _tmpNewUpdatedAt;
            _tmpNewUpdatedAt = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
            _item.setNewUpdatedAt(_tmpNewUpdatedAt);
            // the aliased purchase flag from scene_purchases is applied last
            final boolean _tmpPurchased_1;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPurchased_1);
            _tmpPurchased_1 = _tmp_3 != 0;
            _item.setPurchased(_tmpPurchased_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in observeById, the cursor is closed per run while the bound query stays alive for
          // the next invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs once on the calling thread. It gives the same ordered, type-filtered result as
   * observeAll, but without the purchase join and access rule, so purchase-gated scenes are
   * included.
   */
  @Override
  public List<Scene> getAll() {
    // The purchase table is not joined, so the purchased column comes from scenes alone and
    // unpurchased paid scenes are still returned.
    final String _sql = "SELECT scenes.* FROM scenes\n"
            + "        LEFT JOIN scene_states ON scenes.`id` = scene_states.`sceneId` AND scene_states.`sceneType` = 'sound'\n"
            + "         WHERE NOT (\n"
            + "            ','||`types`||',' LIKE '%,'||'alarm'||',%'\n"
            + "            OR\n"
            + "            ','||`types`||',' LIKE '%,'||'wakeup'||',%'\n"
            + "            OR\n"
            + "            ','||`types`||',' LIKE '%,'||'breath'||',%'\n"
            + "        ) -- filter out alarm, wake and breath type\n"
            + "        ORDER BY IFNULL(scene_states.`position`, 0)\n"
            + "    ";
    // No arguments are bound, since the excluded types are literals in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfDemoSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDescriptionAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
      final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
      final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
      final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
      final int _cursorIndexOfNewUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
      final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Scene _item;
        _item = new Scene();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(converter.parseEntry(_tmpName));
        final String _tmpTypes;
        _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
        _item.setTypes(converter.splitList(_tmpTypes));
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.setTags(converter.splitList(_tmpTags));
        final String _tmpAccess;
        _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
        _item.setAccess(converter.splitList(_tmpAccess));
        final String _tmpFeatures;
        _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
        _item.setFeatures(converter.parseEntries(_tmpFeatures));
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.setCoverUrl(_tmpCoverUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        _item.setThumbUrl(_tmpThumbUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item.setIconUrl(_tmpIconUrl);
        final String _tmpDemoSoundUrl;
        _tmpDemoSoundUrl = _cursor.getString(_cursorIndexOfDemoSoundUrl);
        _item.setDemoSoundUrl(_tmpDemoSoundUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(converter.parseEntry(_tmpDescription));
        final String _tmpDescriptionAuthor;
        _tmpDescriptionAuthor = _cursor.getString(_cursorIndexOfDescriptionAuthor);
        _item.setDescriptionAuthor(converter.parseEntry(_tmpDescriptionAuthor));
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(converter.parseEntry(_tmpSubTitle));
        final String _tmpSceneMasks;
        _tmpSceneMasks = _cursor.getString(_cursorIndexOfSceneMasks);
        _item.setSceneMasks(converter.parseIds(_tmpSceneMasks));
        final int _tmpPrimaryColor;
        _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
        _item.setPrimaryColor(_tmpPrimaryColor);
        final int _tmpSecondaryColor;
        _tmpSecondaryColor = _cursor.getInt(_cursorIndexOfSecondaryColor);
        _item.setSecondaryColor(_tmpSecondaryColor);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpPlaylist;
        _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
        _item.setPlaylist(converter.parseTags(_tmpPlaylist));
        final boolean _tmpPreset;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreset);
        _tmpPreset = _tmp != 0;
        _item.setPreset(_tmpPreset);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpPurchased;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPurchased);
        _tmpPurchased = _tmp_2 != 0;
        _item.setPurchased(_tmpPurchased);
        final long _tmpNewUpdatedAt;
        _tmpNewUpdatedAt = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
        _item.setNewUpdatedAt(_tmpNewUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getIds() {
    // The filter, join and order match getAll, so on unchanged data the ids come back in
    // the same order as that list. Only one column is selected, which is why it is read at index
    // 0.
    final String _sql = "SELECT scenes.id FROM scenes\n"
            + "        LEFT JOIN scene_states ON scenes.`id` = scene_states.`sceneId` AND scene_states.`sceneType` = 'sound'\n"
            + "         WHERE NOT (\n"
            + "            ','||`types`||',' LIKE '%,'||'alarm'||',%'\n"
            + "            OR\n"
            + "            ','||`types`||',' LIKE '%,'||'wakeup'||',%'\n"
            + "            OR\n"
            + "            ','||`types`||',' LIKE '%,'||'breath'||',%'\n"
            + "        ) -- filter out alarm, wake and breath type\n"
            + "        ORDER BY IFNULL(scene_states.`position`, 0)\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // The list is sized to the filtered row count; it holds exactly one id per result row, so a
      // scene with several sound state rows contributes its id more than once.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Reads column 0, which is the only one selected, so no name-based index lookup is needed.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the one scene with the given id, or null when no row matches, including when id itself
   * is null.
   */
  @Override
  public Scene getById(String id) {
    final String _sql = "SELECT * FROM scenes WHERE `id` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Binding NULL makes the comparison id = NULL, which is never true, so a null id always yields
    // a null result.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfDemoSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDescriptionAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
      final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
      final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
      final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
      final int _cursorIndexOfNewUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
      final Scene _result;
      // moveToFirst reads only the first row. If the query ever matched more than one row, the
      // others would be ignored.
      if(_cursor.moveToFirst()) {
        _result = new Scene();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(converter.parseEntry(_tmpName));
        final String _tmpTypes;
        _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
        _result.setTypes(converter.splitList(_tmpTypes));
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _result.setTags(converter.splitList(_tmpTags));
        final String _tmpAccess;
        _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
        _result.setAccess(converter.splitList(_tmpAccess));
        final String _tmpFeatures;
        _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
        _result.setFeatures(converter.parseEntries(_tmpFeatures));
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _result.setCoverUrl(_tmpCoverUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        _result.setThumbUrl(_tmpThumbUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _result.setIconUrl(_tmpIconUrl);
        final String _tmpDemoSoundUrl;
        _tmpDemoSoundUrl = _cursor.getString(_cursorIndexOfDemoSoundUrl);
        _result.setDemoSoundUrl(_tmpDemoSoundUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(converter.parseEntry(_tmpDescription));
        final String _tmpDescriptionAuthor;
        _tmpDescriptionAuthor = _cursor.getString(_cursorIndexOfDescriptionAuthor);
        _result.setDescriptionAuthor(converter.parseEntry(_tmpDescriptionAuthor));
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _result.setSubTitle(converter.parseEntry(_tmpSubTitle));
        final String _tmpSceneMasks;
        _tmpSceneMasks = _cursor.getString(_cursorIndexOfSceneMasks);
        _result.setSceneMasks(converter.parseIds(_tmpSceneMasks));
        final int _tmpPrimaryColor;
        _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
        _result.setPrimaryColor(_tmpPrimaryColor);
        final int _tmpSecondaryColor;
        _tmpSecondaryColor = _cursor.getInt(_cursorIndexOfSecondaryColor);
        _result.setSecondaryColor(_tmpSecondaryColor);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpPlaylist;
        _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
        _result.setPlaylist(converter.parseTags(_tmpPlaylist));
        final boolean _tmpPreset;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreset);
        _tmpPreset = _tmp != 0;
        _result.setPreset(_tmpPreset);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpPurchased;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPurchased);
        _tmpPurchased = _tmp_2 != 0;
        _result.setPurchased(_tmpPurchased);
        final long _tmpNewUpdatedAt;
        _tmpNewUpdatedAt = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
        _result.setNewUpdatedAt(_tmpNewUpdatedAt);
      } else {
        // A missing scene is reported as null, not as an exception, so callers must check the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one scene whose types list contains the given type, or null when none does.
   */
  @Override
  public Scene findByKey(String type) {
    // LIMIT 1 without ORDER BY leaves the choice among several matching scenes to SQLite, so
    // callers cannot rely on getting the same one each time.
    final String _sql = "SELECT * FROM scenes WHERE (','||`types`||',') LIKE '%,'||?||',%' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // As in the list variant, a null type matches no row, so the method returns null.
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfDemoSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDescriptionAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
      final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
      final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
      final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
      final int _cursorIndexOfNewUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
      final Scene _result;
      // At most one row can come back because of LIMIT 1; an empty result leaves _result null.
      if(_cursor.moveToFirst()) {
        _result = new Scene();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(converter.parseEntry(_tmpName));
        final String _tmpTypes;
        _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
        _result.setTypes(converter.splitList(_tmpTypes));
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _result.setTags(converter.splitList(_tmpTags));
        final String _tmpAccess;
        _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
        _result.setAccess(converter.splitList(_tmpAccess));
        final String _tmpFeatures;
        _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
        _result.setFeatures(converter.parseEntries(_tmpFeatures));
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _result.setCoverUrl(_tmpCoverUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        _result.setThumbUrl(_tmpThumbUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _result.setIconUrl(_tmpIconUrl);
        final String _tmpDemoSoundUrl;
        _tmpDemoSoundUrl = _cursor.getString(_cursorIndexOfDemoSoundUrl);
        _result.setDemoSoundUrl(_tmpDemoSoundUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(converter.parseEntry(_tmpDescription));
        final String _tmpDescriptionAuthor;
        _tmpDescriptionAuthor = _cursor.getString(_cursorIndexOfDescriptionAuthor);
        _result.setDescriptionAuthor(converter.parseEntry(_tmpDescriptionAuthor));
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _result.setSubTitle(converter.parseEntry(_tmpSubTitle));
        final String _tmpSceneMasks;
        _tmpSceneMasks = _cursor.getString(_cursorIndexOfSceneMasks);
        _result.setSceneMasks(converter.parseIds(_tmpSceneMasks));
        final int _tmpPrimaryColor;
        _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
        _result.setPrimaryColor(_tmpPrimaryColor);
        final int _tmpSecondaryColor;
        _tmpSecondaryColor = _cursor.getInt(_cursorIndexOfSecondaryColor);
        _result.setSecondaryColor(_tmpSecondaryColor);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpPlaylist;
        _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
        _result.setPlaylist(converter.parseTags(_tmpPlaylist));
        final boolean _tmpPreset;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreset);
        _tmpPreset = _tmp != 0;
        _result.setPreset(_tmpPreset);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpPurchased;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPurchased);
        _tmpPurchased = _tmp_2 != 0;
        _result.setPurchased(_tmpPurchased);
        final long _tmpNewUpdatedAt;
        _tmpNewUpdatedAt = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
        _result.setNewUpdatedAt(_tmpNewUpdatedAt);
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
   * Picks one scene whose types list contains the given type, chosen at random on each call, or
   * returns null when none match.
   */
  @Override
  public Scene findByName(String type) {
    // ORDER BY RANDOM() shuffles all matching rows before LIMIT 1 keeps the first. With three
    // matches, each call may return any of them, and two calls in a row can return the same scene.
    final String _sql = "SELECT * FROM scenes WHERE (','||`types`||',') LIKE '%,'||?||',%' ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfDemoSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDescriptionAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
      final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
      final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
      final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
      final int _cursorIndexOfNewUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
      final Scene _result;
      // Only the randomly chosen first row is decoded; no further rows exist because of the limit.
      if(_cursor.moveToFirst()) {
        _result = new Scene();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(converter.parseEntry(_tmpName));
        final String _tmpTypes;
        _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
        _result.setTypes(converter.splitList(_tmpTypes));
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _result.setTags(converter.splitList(_tmpTags));
        final String _tmpAccess;
        _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
        _result.setAccess(converter.splitList(_tmpAccess));
        final String _tmpFeatures;
        _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
        _result.setFeatures(converter.parseEntries(_tmpFeatures));
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _result.setCoverUrl(_tmpCoverUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        _result.setThumbUrl(_tmpThumbUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _result.setIconUrl(_tmpIconUrl);
        final String _tmpDemoSoundUrl;
        _tmpDemoSoundUrl = _cursor.getString(_cursorIndexOfDemoSoundUrl);
        _result.setDemoSoundUrl(_tmpDemoSoundUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(converter.parseEntry(_tmpDescription));
        final String _tmpDescriptionAuthor;
        _tmpDescriptionAuthor = _cursor.getString(_cursorIndexOfDescriptionAuthor);
        _result.setDescriptionAuthor(converter.parseEntry(_tmpDescriptionAuthor));
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _result.setSubTitle(converter.parseEntry(_tmpSubTitle));
        final String _tmpSceneMasks;
        _tmpSceneMasks = _cursor.getString(_cursorIndexOfSceneMasks);
        _result.setSceneMasks(converter.parseIds(_tmpSceneMasks));
        final int _tmpPrimaryColor;
        _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
        _result.setPrimaryColor(_tmpPrimaryColor);
        final int _tmpSecondaryColor;
        _tmpSecondaryColor = _cursor.getInt(_cursorIndexOfSecondaryColor);
        _result.setSecondaryColor(_tmpSecondaryColor);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpPlaylist;
        _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
        _result.setPlaylist(converter.parseTags(_tmpPlaylist));
        final boolean _tmpPreset;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreset);
        _tmpPreset = _tmp != 0;
        _result.setPreset(_tmpPreset);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpPurchased;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPurchased);
        _tmpPurchased = _tmp_2 != 0;
        _result.setPurchased(_tmpPurchased);
        final long _tmpNewUpdatedAt;
        _tmpNewUpdatedAt = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
        _result.setNewUpdatedAt(_tmpNewUpdatedAt);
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
   * Returns every scene whose preset column is nonzero. These are the rows that deleteAll leaves
   * in place.
   */
  @Override
  public List<Scene> getAllDownloaded() {
    // A bare column in WHERE is true for any nonzero value. A preset of 1 qualifies, while 0 and
    // NULL do not.
    final String _sql = "SELECT * FROM scenes WHERE `preset`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
      final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfDemoSoundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "demoSoundUrl");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDescriptionAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionAuthor");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subTitle");
      final int _cursorIndexOfSceneMasks = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneMasks");
      final int _cursorIndexOfPrimaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryColor");
      final int _cursorIndexOfSecondaryColor = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryColor");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfPlaylist = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist");
      final int _cursorIndexOfPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "preset");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfPurchased = CursorUtil.getColumnIndexOrThrow(_cursor, "purchased");
      final int _cursorIndexOfNewUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "newUpdatedAt");
      // No ordering is applied, so the list follows whatever order SQLite scans the table in.
      final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Scene _item;
        _item = new Scene();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(converter.parseEntry(_tmpName));
        final String _tmpTypes;
        _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
        _item.setTypes(converter.splitList(_tmpTypes));
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.setTags(converter.splitList(_tmpTags));
        final String _tmpAccess;
        _tmpAccess = _cursor.getString(_cursorIndexOfAccess);
        _item.setAccess(converter.splitList(_tmpAccess));
        final String _tmpFeatures;
        _tmpFeatures = _cursor.getString(_cursorIndexOfFeatures);
        _item.setFeatures(converter.parseEntries(_tmpFeatures));
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.setCoverUrl(_tmpCoverUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        _item.setThumbUrl(_tmpThumbUrl);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item.setIconUrl(_tmpIconUrl);
        final String _tmpDemoSoundUrl;
        _tmpDemoSoundUrl = _cursor.getString(_cursorIndexOfDemoSoundUrl);
        _item.setDemoSoundUrl(_tmpDemoSoundUrl);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(converter.parseEntry(_tmpDescription));
        final String _tmpDescriptionAuthor;
        _tmpDescriptionAuthor = _cursor.getString(_cursorIndexOfDescriptionAuthor);
        _item.setDescriptionAuthor(converter.parseEntry(_tmpDescriptionAuthor));
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(converter.parseEntry(_tmpSubTitle));
        final String _tmpSceneMasks;
        _tmpSceneMasks = _cursor.getString(_cursorIndexOfSceneMasks);
        _item.setSceneMasks(converter.parseIds(_tmpSceneMasks));
        final int _tmpPrimaryColor;
        _tmpPrimaryColor = _cursor.getInt(_cursorIndexOfPrimaryColor);
        _item.setPrimaryColor(_tmpPrimaryColor);
        final int _tmpSecondaryColor;
        _tmpSecondaryColor = _cursor.getInt(_cursorIndexOfSecondaryColor);
        _item.setSecondaryColor(_tmpSecondaryColor);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpPlaylist;
        _tmpPlaylist = _cursor.getString(_cursorIndexOfPlaylist);
        _item.setPlaylist(converter.parseTags(_tmpPlaylist));
        final boolean _tmpPreset;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreset);
        _tmpPreset = _tmp != 0;
        _item.setPreset(_tmpPreset);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpPurchased;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPurchased);
        _tmpPurchased = _tmp_2 != 0;
        _item.setPurchased(_tmpPurchased);
        final long _tmpNewUpdatedAt;
        _tmpNewUpdatedAt = _cursor.getLong(_cursorIndexOfNewUpdatedAt);
        _item.setNewUpdatedAt(_tmpNewUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the sceneId of every purchase row whose flag is nonzero. It reads scene_purchases
   * only, so an id is returned even if no matching scene row exists.
   */
  @Override
  public List<String> getSceneIds() {
    // The bare purchased test keeps rows stored with 1 and skips those stored with 0, mirroring
    // the 1 or 0 written by the purchase adapter.
    final String _sql = "SELECT `sceneId` FROM `scene_purchases` WHERE `purchased`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column, sceneId, so no index lookup by name is needed.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
