/*
 * Keeps chat messages in the ChatMessage SQLite table through Room, implementing MessageDao. The
 * constructor builds three entity adapters (insert, update, delete) and three reusable statements,
 * which are kept for the life of the object. Every write runs inside a transaction and returns its
 * statement to the pool in a finally block. Every read turns each cursor row into a new Message
 * using one fixed column-to-setter mapping, with the shared Converters instance translating the
 * type field in both directions. upsert wraps MessageDao.MessageUpsert in one outer transaction,
 * so any calls that helper makes back on this DAO join that transaction.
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

import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.enums.SaveResult;
import com.alvira.datingapp.storage.db.Converters;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method asserts that it is not inside a suspending transaction, except upsert, and then
 * works through the one RoomDatabase handed to the constructor; the adapters and statements below
 * are all bound to that same database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatMessageDaoImpl implements MessageDao {
  // The database object owns the connection and the transaction calls (begin, mark successful,
  // end) that every write method wraps around its statement.
  private final RoomDatabase database;

  // Binds a Message to the 15-column INSERT below. insert reuses it for every call.
  private final EntityInsertionAdapter<Message> insertAdapter;

  // Binds only the local id, so delete removes at most the row whose ownId equals
  // message.getLocalId().
  private final EntityDeletionOrUpdateAdapter<Message> deleteAdapter;

  // Binds all 15 columns plus the local id again for the WHERE clause, 16 parameters in total.
  private final EntityDeletionOrUpdateAdapter<Message> updateAdapter;

  // A parameterless statement that acquire/release lets incrementSendAttempts reuse without
  // compiling it again.
  private final SharedSQLiteStatement incrementAttemptsStatement;

  // Takes one parameter, the foreignUserId whose unread rows are cleared.
  private final SharedSQLiteStatement markAsReadStatement;

  // Takes one parameter, the foreignUserId whose rows are all deleted.
  private final SharedSQLiteStatement deleteByForeignUserStatement;

  // Converts the message type to a String when binding and parses it back when reading rows; a
  // null String from typeToString is stored as SQL NULL.
  private final Converters converter = new Converters();

  public ChatMessageDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<Message>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that breaks a table constraint get skipped without an exception,
        // so insert gives no sign that nothing was written. nullif(?, 0) stores a local id of 0 as
        // NULL instead of 0, which leaves that column's value to the table's own rules.
        return "INSERT OR IGNORE INTO `ChatMessage` (`ownId`,`id`,`clientId`,`message`,`timestamp`,`type`,`senderId`,`unread`,`shopItemId`,`image`,`foreignUserId`,`localTimestamp`,`sendBackendAttemptCounter`,`coinsToLow`,`price`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Message entity) {
        // Bind indexes 1 to 15 must follow the column order in createQuery exactly. Adding or
        // reordering a column means changing both places, and the same in the update adapter.
        statement.bindLong(1, entity.getLocalId());
        statement.bindLong(2, entity.getMessageId());
        if (entity.getClientMessageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getClientMessageId());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMessage());
        }
        statement.bindLong(5, entity.getTimestamp());
        // The type goes through the converter rather than being stored directly; parseType in the
        // read methods must accept every String this produces.
        final String _tmp = converter.typeToString(entity.getType());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUserId());
        }
        // Booleans are stored as the integers 1 and 0; the read methods turn any non-zero value
        // back into true.
        final int _tmp_1 = entity.isUnread() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        statement.bindLong(9, entity.getShopItemId());
        if (entity.getImage() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getImage());
        }
        if (entity.getForeignUserId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getForeignUserId());
        }
        statement.bindLong(12, entity.getCachedTime());
        statement.bindLong(13, entity.getRetryCount());
        // isDelivered is written to the coinsToLow column and getStatus to the price column; the
        // read methods map these two columns back to setDelivered and setStatus, so both
        // directions must change together.
        final int _tmp_2 = entity.isDelivered() ? 1 : 0;
        statement.bindLong(14, _tmp_2);
        statement.bindLong(15, entity.getStatus());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Message>(database) {
      @Override
      public String createQuery() {
        // Only ownId is matched, so the other fields of the passed Message have no effect on which
        // row is removed.
        return "DELETE FROM `ChatMessage` WHERE `ownId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Message entity) {
        statement.bindLong(1, entity.getLocalId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Message>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE skips an update that would break a table constraint without raising an error;
        // ownId is also in the SET list and is set to the same value it is matched on.
        return "UPDATE OR IGNORE `ChatMessage` SET `ownId` = ?,`id` = ?,`clientId` = ?,`message` = ?,`timestamp` = ?,`type` = ?,`senderId` = ?,`unread` = ?,`shopItemId` = ?,`image` = ?,`foreignUserId` = ?,`localTimestamp` = ?,`sendBackendAttemptCounter` = ?,`coinsToLow` = ?,`price` = ? WHERE `ownId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Message entity) {
        // Indexes 1 to 15 repeat the insert binding exactly, so changes to the column mapping must
        // be made in both adapters.
        statement.bindLong(1, entity.getLocalId());
        statement.bindLong(2, entity.getMessageId());
        if (entity.getClientMessageId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getClientMessageId());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMessage());
        }
        statement.bindLong(5, entity.getTimestamp());
        final String _tmp = converter.typeToString(entity.getType());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (entity.getUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUserId());
        }
        final int _tmp_1 = entity.isUnread() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        statement.bindLong(9, entity.getShopItemId());
        if (entity.getImage() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getImage());
        }
        if (entity.getForeignUserId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getForeignUserId());
        }
        statement.bindLong(12, entity.getCachedTime());
        statement.bindLong(13, entity.getRetryCount());
        final int _tmp_2 = entity.isDelivered() ? 1 : 0;
        statement.bindLong(14, _tmp_2);
        statement.bindLong(15, entity.getStatus());
        // The 16th parameter feeds WHERE ownId = ?, so a Message whose local id matches no row
        // updates nothing.
        statement.bindLong(16, entity.getLocalId());
      }
    };
    this.incrementAttemptsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Only rows with id = 0 change. A row with coinsToLow = 0 goes up on every call: 0, 1, 2
        // and so on. A row with coinsToLow non-zero goes up only while the counter is at most 0,
        // so it stops at 1. findUnsent keeps returning such a row, since it allows counters up to
        // 1.
        return "UPDATE ChatMessage SET sendBackendAttemptCounter = sendBackendAttemptCounter + 1 WHERE id = 0 AND (NOT coinsToLow OR sendBackendAttemptCounter <= 0)";
      }
    };
    this.markAsReadStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The unread = 1 filter limits the write to rows that are still unread; rows that are
        // already read are left alone.
        return "UPDATE ChatMessage SET unread = 0 WHERE foreignUserId = ? AND unread = 1";
      }
    };
    this.deleteByForeignUserStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row for that foreignUserId, whatever its send or read state.
        return "DELETE FROM ChatMessage WHERE foreignUserId = ?";
      }
    };
  }

  @Override
  public void insert(final Message message) {
    // Room's check that this blocking call is not made from inside a coroutine transaction; it
    // throws before any work is done.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Because of INSERT OR IGNORE, a conflicting message is dropped here without error, and the
      // transaction still commits.
      insertAdapter.insert(message);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final Message message) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds the local id and runs the DELETE; a local id with no matching row changes
      // nothing.
      deleteAdapter.handle(message);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final Message message) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A constraint conflict is ignored by UPDATE OR IGNORE rather than thrown, so the
      // transaction still commits.
      updateAdapter.handle(message);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Runs the interface's default implementation inside a single transaction.
  @Override
  public SaveResult upsert(final Message message) {
    database.beginTransaction();
    final SaveResult _result;
    try {
      // The helper receives this DAO. Android nests transactions, so if an inner transaction ends
      // without being marked successful, this outer one is rolled back too; an exception skips
      // setTransactionSuccessful and the finally block still ends the transaction.
      _result = MessageDao.MessageUpsert.upsert(this, message);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public void markMessagesRead(final String userId) {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding. With a null userId the SQL becomes
    // foreignUserId = NULL, which matches no rows, so nothing changes.
    final SupportSQLiteStatement _stmt = markAsReadStatement.acquire();
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    // The transaction starts after binding, so a failure while binding never leaves an open
    // transaction.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement is released only after the transaction ends, and inside finally, so it goes
      // back to the pool even when the update throws.
      markAsReadStatement.release(_stmt);
    }
  }

  @Override
  public void deleteThread(final String userId) {
    database.assertNotSuspendingTransaction();
    // As in markMessagesRead, a null userId binds NULL and deletes nothing, because equality with
    // NULL is never true in SQL.
    final SupportSQLiteStatement _stmt = deleteByForeignUserStatement.acquire();
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByForeignUserStatement.release(_stmt);
    }
  }

  @Override
  public List<Message> findPage(final String userId, final int limit) {
    // Returns the newest messages of one conversation first; callers that need oldest-first order
    // must reverse the list.
    final String _sql = "SELECT * FROM ChatMessage WHERE foreignUserId = ? ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // The limit is bound as the second parameter; a limit of 0 gives an empty list, and in SQLite
    // a negative LIMIT places no cap on the row count.
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    // Runs the query outside any transaction, without copying the cursor and with no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // instead of giving wrong data later.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      final int _cursorIndexOfShopItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopItemId");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfCachedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sendBackendAttemptCounter");
      final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "coinsToLow");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      // The list is sized from the row count up front, so an empty result gives an empty list,
      // never null.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setMessageId(_cursor.getLong(_cursorIndexOfMessageId));
        _item.setClientMessageId(_cursor.getString(_cursorIndexOfClientMessageId));
        _item.setMessage(_cursor.getString(_cursorIndexOfMessage));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        // The stored type String is turned back into the model's type by the same converter that
        // wrote it.
        _item.setType(converter.parseType(_tmp));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        final boolean _tmp_1;
        // Any non-zero stored value reads as unread.
        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread) != 0;
        _item.setUnread(_tmp_1);
        _item.setShopItemId(_cursor.getInt(_cursorIndexOfShopItemId));
        _item.setImage(_cursor.getString(_cursorIndexOfImage));
        _item.setForeignUserId(_cursor.getString(_cursorIndexOfForeignUserId));
        _item.setCachedTime(_cursor.getLong(_cursorIndexOfCachedTime));
        _item.setRetryCount(_cursor.getInt(_cursorIndexOfRetryCount));
        final boolean _tmp_2;
        // The coinsToLow column fills the delivered flag, matching what the adapters write into
        // it.
        _tmp_2 = _cursor.getInt(_cursorIndexOfDelivered) != 0;
        _item.setDelivered(_tmp_2);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> findPageBefore(final String userId, final int limit, final long beforeTimestamp) {
    // Pages backward through a conversation: for example, if the last page ended at timestamp
    // 1000, passing 1000 returns up to limit rows with a timestamp strictly below 1000, newest
    // first. Other rows that share exactly that timestamp are not included.
    final String _sql = "SELECT * FROM ChatMessage WHERE foreignUserId = ? AND timestamp < ? ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // Parameter order follows the placeholders: user, then beforeTimestamp, then limit.
    _statement.bindLong(_argIndex, beforeTimestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      final int _cursorIndexOfShopItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopItemId");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfCachedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sendBackendAttemptCounter");
      final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "coinsToLow");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setMessageId(_cursor.getLong(_cursorIndexOfMessageId));
        _item.setClientMessageId(_cursor.getString(_cursorIndexOfClientMessageId));
        _item.setMessage(_cursor.getString(_cursorIndexOfMessage));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _item.setType(converter.parseType(_tmp));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread) != 0;
        _item.setUnread(_tmp_1);
        _item.setShopItemId(_cursor.getInt(_cursorIndexOfShopItemId));
        _item.setImage(_cursor.getString(_cursorIndexOfImage));
        _item.setForeignUserId(_cursor.getString(_cursorIndexOfForeignUserId));
        _item.setCachedTime(_cursor.getLong(_cursorIndexOfCachedTime));
        _item.setRetryCount(_cursor.getInt(_cursorIndexOfRetryCount));
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDelivered) != 0;
        _item.setDelivered(_tmp_2);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void incrementSendAttempts() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = incrementAttemptsStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      incrementAttemptsStatement.release(_stmt);
    }
  }

  @Override
  public List<Message> findUnsent() {
    // Picks rows that have no server id yet (id = 0), oldest first. A row with coinsToLow non-zero
    // is returned only while its counter is 0 or 1; for example, it is still returned after one
    // incrementSendAttempts call, which leaves the counter at 1.
    final String _sql = "SELECT * FROM ChatMessage WHERE id = 0 AND (NOT coinsToLow OR sendBackendAttemptCounter <= 1) ORDER BY timestamp ASC";
    // The query has no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      final int _cursorIndexOfShopItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopItemId");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfCachedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sendBackendAttemptCounter");
      final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "coinsToLow");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      // One new Message is built for each pending row; the rows are not locked or marked in any
      // way by reading them.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Message _item;
        _item = new Message();
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setMessageId(_cursor.getLong(_cursorIndexOfMessageId));
        _item.setClientMessageId(_cursor.getString(_cursorIndexOfClientMessageId));
        _item.setMessage(_cursor.getString(_cursorIndexOfMessage));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _item.setType(converter.parseType(_tmp));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread) != 0;
        _item.setUnread(_tmp_1);
        _item.setShopItemId(_cursor.getInt(_cursorIndexOfShopItemId));
        _item.setImage(_cursor.getString(_cursorIndexOfImage));
        _item.setForeignUserId(_cursor.getString(_cursorIndexOfForeignUserId));
        _item.setCachedTime(_cursor.getLong(_cursorIndexOfCachedTime));
        _item.setRetryCount(_cursor.getInt(_cursorIndexOfRetryCount));
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDelivered) != 0;
        _item.setDelivered(_tmp_2);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message findByKey(final String foreignUserId, final long messageId,
      final String clientMessageId) {
    // Matches either by server id or by the conversation and client id pair. The ? > 0 guard means
    // a messageId of 0 or below can never match on id, so rows still waiting for a server id (id =
    // 0) are not picked up by that branch.
    final String _sql = "SELECT * FROM ChatMessage WHERE (id = ? AND ? > 0) OR (foreignUserId = ? AND clientId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // messageId is bound twice, once for id = ? and once for the ? > 0 guard; the indexes must
    // stay in this order.
    _statement.bindLong(_argIndex, messageId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, messageId);
    _argIndex = 3;
    if (foreignUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, foreignUserId);
    }
    _argIndex = 4;
    // A null clientMessageId binds NULL, and clientId = NULL is never true, so the lookup then
    // depends on the id branch alone.
    if (clientMessageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientMessageId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClientMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      final int _cursorIndexOfShopItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopItemId");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfCachedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sendBackendAttemptCounter");
      final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "coinsToLow");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final Message _result;
      // Only the first row is read. When both branches match different rows, there is no ORDER BY,
      // so which row comes back is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new Message();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _result.setMessageId(_cursor.getLong(_cursorIndexOfMessageId));
        _result.setClientMessageId(_cursor.getString(_cursorIndexOfClientMessageId));
        _result.setMessage(_cursor.getString(_cursorIndexOfMessage));
        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _result.setType(converter.parseType(_tmp));
        _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUnread) != 0;
        _result.setUnread(_tmp_1);
        _result.setShopItemId(_cursor.getInt(_cursorIndexOfShopItemId));
        _result.setImage(_cursor.getString(_cursorIndexOfImage));
        _result.setForeignUserId(_cursor.getString(_cursorIndexOfForeignUserId));
        _result.setCachedTime(_cursor.getLong(_cursorIndexOfCachedTime));
        _result.setRetryCount(_cursor.getInt(_cursorIndexOfRetryCount));
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDelivered) != 0;
        _result.setDelivered(_tmp_2);
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
      } else {
        // No matching row gives null rather than an empty Message, so callers must check the
        // result for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
