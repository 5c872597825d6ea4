/*
 * Stores each user relation as one row of the RelationItem table, with the partner's profile
 * flattened into columns beside the relation's own id, timestamp, partner id and state. Inserts
 * and updates bind those columns through bindItem, and every read goes through query, which maps
 * rows back into a UserRelation holding a newly built User. The shared Converters instance turns
 * states, genders and image lists into text on the way in and parses them on the way out, so both
 * directions must stay in step. Each write method opens its own transaction, and upsert runs
 * RelationDao.UpsertHelper inside one.
 */
package com.alvira.datingapp.storage.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.model.enums.SaveResult;
import com.alvira.datingapp.storage.db.Converters;

import java.util.ArrayList;
import java.util.List;

public final class RelationDaoImpl implements RelationDao {
  /**
   * Used by getAll: a row is returned only when its stored state text is one of these three, so
   * rows with any other state, such as the received GET_LIKE or GET_VISIT relations, are left out.
   */
  private static final String OWN_STATES = "state IN ('LIKE','VISIT','BLOCK')";

  private final RoomDatabase database;

  /**
   * Binds through bindItem; its statement keeps an existing row and skips the new one on a
   * conflict instead of failing.
   */
  private final EntityInsertionAdapter<UserRelation> insertAdapter;

  /**
   * Binds the same 14 columns as the insert adapter, plus the local id as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<UserRelation> updateAdapter;

  /**
   * Shared by delete, which binds the partner id before each run.
   */
  private final SharedSQLiteStatement deleteByLabelStatement;

  /**
   * Shared by deleteAll, which rebinds local id and timestamp for every item in the list.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Every enum and list written here is read back by query through the matching parse method, so a
   * change to one format must change its counterpart.
   */
  private final Converters converter = new Converters();

  public RelationDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<UserRelation>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of a local id of 0, so an item that has never been
        // saved is not written with id 0; OR IGNORE skips a row that breaks a constraint without
        // raising an error.
        return "INSERT OR IGNORE INTO `RelationItem` (`ownId`,`timestamp`,`foreignUserId`,`state`,`id`,`username`,`gender`,`birthday`,`country`,`city`,`images`,`isOnline`,`relation`,`support`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final UserRelation entity) {
        bindItem(statement, entity);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserRelation>(database) {
      @Override
      public String createQuery() {
        // The 14 SET parameters follow the INSERT column order so bindItem can fill both
        // statements; parameter 15 is the key of the row to change.
        return "UPDATE OR ABORT `RelationItem` SET `ownId` = ?,`timestamp` = ?,`foreignUserId` = ?,`state` = ?,`id` = ?,`username` = ?,`gender` = ?,`birthday` = ?,`country` = ?,`city` = ?,`images` = ?,`isOnline` = ?,`relation` = ?,`support` = ? WHERE `ownId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final UserRelation entity) {
        bindItem(statement, entity);
        // Index 15 comes after the 14 parameters bound by bindItem and selects the row by its
        // local id.
        statement.bindLong(15, entity.getLocalId());
      }
    };
    this.deleteByLabelStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every relation with this partner, whatever its state.
        return "DELETE FROM RelationItem WHERE foreignUserId = ?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM RelationItem WHERE ownId = ? AND timestamp = ?";
      }
    };
  }

  /**
   * Fills parameters 1 to 14 in the column order of both the INSERT and the UPDATE statement; the
   * entity must carry a User, which is dereferenced without a check.
   */
  private void bindItem(final SupportSQLiteStatement statement, final UserRelation entity) {
    statement.bindLong(1, entity.getLocalId());
    statement.bindLong(2, entity.getUpdatedAt());
    bindText(statement, 3, entity.getPartnerId());
    // The state column holds the relation's own state, while column 13, relation, holds the state
    // stored on the nested User; query reads them back into those same two places.
    bindText(statement, 4, converter.stateToString(entity.getState()));
    final User user = entity.getUser();
    bindText(statement, 5, user.getUserId());
    bindText(statement, 6, user.getName());
    bindText(statement, 7, converter.genderToString(user.getGender()));
    bindText(statement, 8, user.getBirthday());
    bindText(statement, 9, user.getCountry());
    bindText(statement, 10, user.getCity());
    // The image list is kept as one text value; query turns it back into a list with splitList.
    bindText(statement, 11, converter.joinList(user.getImages()));
    // SQLite has no boolean type: true is stored as 1 and query reads any non-zero value as true.
    statement.bindLong(12, user.isOnline() ? 1 : 0);
    bindText(statement, 13, converter.stateToString(user.getState()));
    statement.bindLong(14, user.isSupport() ? 1 : 0);
  }

  /**
   * bindString is not given null; a missing text value is bound as SQL NULL instead, which query
   * reads back as null.
   */
  private static void bindText(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * The insert commits only when setTransactionSuccessful is reached; if the adapter throws,
   * endTransaction in the finally block rolls it back.
   */
  @Override
  public void insert(final UserRelation item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * An update whose local id matches no row changes nothing and raises no error.
   */
  @Override
  public void update(final UserRelation item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * The helper receives this DAO; whatever it does through it runs inside this one transaction and
   * is rolled back together if it throws before setTransactionSuccessful.
   */
  @Override
  public SaveResult upsert(final UserRelation item) {
    database.beginTransaction();
    try {
      final SaveResult _result = RelationDao.UpsertHelper.upsert(this, item);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * The label is the partner's user id, matched against the foreignUserId column.
   */
  @Override
  public void delete(final String label) {
    execute(deleteByLabelStatement, label);
  }

  // Deletes the given items unless they were saved again since they were read
  @Override
  public void deleteAll(final List<UserRelation> items) {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it goes back to the shared pool even when a delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    // All items are deleted in one transaction, so either every matching row goes or, on an
    // exception, none does; an empty list commits an empty transaction.
    try {
      for (UserRelation item : items) {
        // Binding again for each item replaces the previous item's values in the reused statement.
        _stmt.bindLong(1, item.getLocalId());
        _stmt.bindLong(2, item.getUpdatedAt());
        _stmt.executeUpdateDelete();
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Binds the single parameter before opening the transaction and, as in deleteAll, releases the
   * shared statement only after the transaction has ended.
   */
  private void execute(final SharedSQLiteStatement statement, final String label) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    _stmt.bindString(1, label);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      statement.release(_stmt);
    }
  }

  /**
   * Newest first by timestamp, at most limit rows; a limit of 20 returns the 20 most recent
   * relations in that state.
   */
  @Override
  public List<UserRelation> loadItems(final InteractionType state, final int limit) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RelationItem WHERE state = ? ORDER BY timestamp DESC LIMIT ?", 2);
    _statement.bindString(1, converter.stateToString(state));
    _statement.bindLong(2, limit);
    return query(_statement);
  }

  /**
   * Pages backwards: passing the oldest timestamp of the previous page as before returns the next
   * older rows; a row whose timestamp equals before is not returned, because the comparison is
   * strict.
   */
  @Override
  public List<UserRelation> loadItemsBefore(final InteractionType state, final int limit, final long before) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RelationItem WHERE state = ? AND timestamp < ? ORDER BY timestamp DESC LIMIT ?", 3);
    _statement.bindString(1, converter.stateToString(state));
    _statement.bindLong(2, before);
    _statement.bindLong(3, limit);
    return query(_statement);
  }

  @Override
  public List<UserRelation> getAll() {
    // The query has no parameters, hence an argument count of 0.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM RelationItem WHERE " + OWN_STATES, 0));
  }

  /**
   * Returns the first matching row, or null when there is none; with no ORDER BY, which row comes
   * back when several match is left to SQLite.
   */
  @Override
  public UserRelation findItem(final String label, final InteractionType state) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RelationItem WHERE foreignUserId = ? AND state = ? LIMIT 1", 2);
    _statement.bindString(1, label);
    _statement.bindString(2, converter.stateToString(state));
    final List<UserRelation> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Every read ends here: column positions are looked up by name once per query and throw if a
   * column is missing, each row becomes a new User and UserRelation, and the cursor and the pooled
   * query are released in finally even when mapping fails.
   */
  private List<UserRelation> query(final RoomSQLiteQuery _statement) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      // The cursor's row count sizes the list up front.
      final List<UserRelation> _result = new ArrayList<UserRelation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final User _user = new User();
        _user.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _user.setName(_cursor.getString(_cursorIndexOfName));
        _user.setGender(converter.parseGender(_cursor.getString(_cursorIndexOfGender)));
        _user.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
        _user.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _user.setCity(_cursor.getString(_cursorIndexOfCity));
        _user.setImages(converter.splitList(_cursor.getString(_cursorIndexOfImages)));
        _user.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
        // The relation column fills the User's state, while the state column below fills the
        // relation's own state, mirroring bindItem.
        _user.setState(converter.parseState(_cursor.getString(_cursorIndexOfRelation)));
        _user.setSupport(_cursor.getInt(_cursorIndexOfSupport) != 0);
        final UserRelation _item = new UserRelation();
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
        _item.setPartnerId(_cursor.getString(_cursorIndexOfPartnerId));
        _item.setState(converter.parseState(_cursor.getString(_cursorIndexOfState)));
        _item.setUser(_user);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
