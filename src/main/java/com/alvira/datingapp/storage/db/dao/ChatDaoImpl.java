/*
 * Stores chats in a Room database and reads them back. Each chat row is keyed by the partner's
 * user id in foreignUserId and also holds a copy of that partner's User fields in the same row.
 * Three statement adapters are built once in the constructor and bind a Chat's fields to fixed SQL
 * placeholders for insert, delete and update. Each public write method runs its adapter inside its
 * own transaction, while upsert runs the interface's shared logic inside one transaction. The read
 * methods bind their arguments to a pooled query, look up column indices by name, and map each row
 * back into a Chat and, unless every user column is NULL, a User. Booleans are stored as 0/1
 * integers, and gender, image list and relation state pass through one shared Converters instance
 * in both directions.
 */
package com.alvira.datingapp.storage.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.enums.SaveResult;
import com.alvira.datingapp.storage.db.Converters;

import java.util.ArrayList;
import java.util.List;

/**
 * Its only state is the database, the three adapters and the converter, all set in the constructor
 * and never reassigned. Each method opens and closes its own statement or transaction, so the
 * methods need no particular call order.
 */
public final class ChatDaoImpl implements ChatDao {
  /**
   * Every read and write goes through this one database. Its beginTransaction,
   * setTransactionSuccessful and endTransaction calls group each write, so a thrown exception
   * rolls the write back instead of leaving part of it applied.
   */
  private final RoomDatabase database;
  /**
   * Reused for every insert. It binds 19 placeholders in exactly the column order written in its
   * INSERT text.
   */
  private final EntityInsertionAdapter<Chat> insertionAdapter;
  /**
   * Matches on foreignUserId only, so the partner id is the only field of the passed Chat that
   * affects which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<Chat> deletionAdapter;
  /**
   * Rewrites all 19 columns of the row whose foreignUserId equals the Chat's partner id, binding a
   * 20th placeholder for the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<Chat> updateAdapter;

  /**
   * One instance shared by all three adapters and all readers. The same conversions are applied in
   * both directions, so a value written by bind is parsed back by the matching parse or split
   * call.
   */
  private final Converters converter = new Converters();

  /**
   * Only creates the adapters; nothing touches the database until a method is called. The adapters
   * capture __db and the converter field, which Java has already initialised before this body
   * runs.
   */
  public ChatDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Chat>(__db) {
      @Override
      protected String createQuery() {
        // With OR IGNORE, SQLite skips a row that breaks a uniqueness or primary-key constraint
        // without raising an error, so insert never overwrites an existing chat. Changes to an
        // existing row go through updateProfile or upsert. The column order here must match bind
        // indices 1 to 19 below; reordering one without the other stores values in the wrong
        // columns.
        return "INSERT OR IGNORE INTO `Chat` (`foreignUserId`,`chatId`,`isFree`,`isSupport`,`countNew`,`lastMessageTime`,`lastMessageText`,`lastMessageImage`,`allMessagesLoaded`,`id`,`username`,`gender`,`birthday`,`country`,`city`,`images`,`isOnline`,`relation`,`support`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        // Each nullable String is bound as SQL NULL when absent rather than as an empty string, so
        // readers get null back from getString.
        if (value.getPartnerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPartnerId());
        }
        // chatId, countNew and lastMessageTime come from primitives and are always bound, so these
        // columns are never NULL for rows written here.
        stmt.bindLong(2, value.getChatId());
        final int _tmp;
        // Booleans are stored as integers. For example, isFree() == true binds 1 and false binds
        // 0, and the readers turn any non-zero value back into true.
        _tmp = value.isFree() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        // isSupportChat is the chat-level flag in column isSupport (index 4). It is separate from
        // the user-level support column at index 19.
        _tmp_1 = value.isSupportChat() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.getCountNewMessages());
        stmt.bindLong(6, value.getLastMessageTime());
        // The last-message preview fields are optional, so a chat with no message yet stores NULL
        // text and NULL image.
        if (value.getLastMessageText() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessageText());
        }
        if (value.getLastMessageImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessageImage());
        }
        // allMessagesLoaded is read back through setFullyLoaded, so this 0/1 value round-trips
        // unchanged.
        final int _tmp_2;
        _tmp_2 = value.isFullyLoaded() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        // The partner's profile is not a separate row here. Its ten fields are flattened into
        // columns 10 to 19 of the same Chat row.
        User tmpUser = value.getUser();
        if (tmpUser != null) {
          if (tmpUser.getUserId() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, tmpUser.getUserId());
          }
          if (tmpUser.getName() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, tmpUser.getName());
          }
          // The gender enum is stored as text produced by the converter; if the converter returns
          // null, the column is NULL.
          String _tmp_3 = converter.genderToString(tmpUser.getGender());
          if (_tmp_3 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_3);
          }
          if (tmpUser.getBirthday() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, tmpUser.getBirthday());
          }
          if (tmpUser.getCountry() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, tmpUser.getCountry());
          }
          if (tmpUser.getCity() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, tmpUser.getCity());
          }
          // The image list is joined into one string for a single column and split again with
          // splitList when read.
          String _tmp_4 = converter.joinList(tmpUser.getImages());
          if (_tmp_4 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp_4);
          }
          final int _tmp_5;
          // isOnline and isSupport are primitives, so a non-null User always writes non-NULL
          // values at indices 17 and 19. Because of this, even a User whose other fields are all
          // null reads back as a User object, not null.
          _tmp_5 = tmpUser.isOnline() ? 1 : 0;
          stmt.bindLong(17, _tmp_5);
          // The user state is stored in the column named relation and parsed back with parseState.
          String _tmp_6 = converter.stateToString(tmpUser.getState());
          if (_tmp_6 == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmp_6);
          }
          final int _tmp_7;
          _tmp_7 = tmpUser.isSupport() ? 1 : 0;
          stmt.bindLong(19, _tmp_7);
        } else {
          // With no User, all ten user columns are written as NULL. The readers treat that
          // all-NULL pattern as "no user", so a Chat saved with a null user reads back with
          // getUser() == null.
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };
    // Built once and reused. handle() binds the given Chat's partner id and runs the DELETE.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      protected String createQuery() {
        // In SQL, a comparison with NULL is never true, so a Chat with a null partner id deletes
        // no rows.
        return "DELETE FROM `Chat` WHERE `foreignUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        if (value.getPartnerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPartnerId());
        }
      }
    };
    // handle() on this adapter runs one UPDATE and returns how many rows it changed.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      protected String createQuery() {
        // The SET list includes foreignUserId itself, but it gets the same value as the WHERE key,
        // so the key stays the same. OR IGNORE leaves the row unchanged if the new values break a
        // constraint. If no row has that key, nothing changes and nothing is inserted.
        return "UPDATE OR IGNORE `Chat` SET `foreignUserId` = ?,`chatId` = ?,`isFree` = ?,`isSupport` = ?,`countNew` = ?,`lastMessageTime` = ?,`lastMessageText` = ?,`lastMessageImage` = ?,`allMessagesLoaded` = ?,`id` = ?,`username` = ?,`gender` = ?,`birthday` = ?,`country` = ?,`city` = ?,`images` = ?,`isOnline` = ?,`relation` = ?,`support` = ? WHERE `foreignUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        // Indices 1 to 19 are bound exactly as in the insertion adapter, so both adapters write
        // the same encodings.
        if (value.getPartnerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPartnerId());
        }
        stmt.bindLong(2, value.getChatId());
        final int _tmp;
        _tmp = value.isFree() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSupportChat() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.getCountNewMessages());
        stmt.bindLong(6, value.getLastMessageTime());
        if (value.getLastMessageText() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessageText());
        }
        if (value.getLastMessageImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessageImage());
        }
        final int _tmp_2;
        _tmp_2 = value.isFullyLoaded() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        User tmpUser = value.getUser();
        if (tmpUser != null) {
          if (tmpUser.getUserId() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, tmpUser.getUserId());
          }
          if (tmpUser.getName() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, tmpUser.getName());
          }
          String _tmp_3 = converter.genderToString(tmpUser.getGender());
          if (_tmp_3 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_3);
          }
          if (tmpUser.getBirthday() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, tmpUser.getBirthday());
          }
          if (tmpUser.getCountry() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, tmpUser.getCountry());
          }
          if (tmpUser.getCity() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, tmpUser.getCity());
          }
          String _tmp_4 = converter.joinList(tmpUser.getImages());
          if (_tmp_4 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp_4);
          }
          final int _tmp_5;
          _tmp_5 = tmpUser.isOnline() ? 1 : 0;
          stmt.bindLong(17, _tmp_5);
          String _tmp_6 = converter.stateToString(tmpUser.getState());
          if (_tmp_6 == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmp_6);
          }
          final int _tmp_7;
          _tmp_7 = tmpUser.isSupport() ? 1 : 0;
          stmt.bindLong(19, _tmp_7);
        } else {
          // A null User clears every embedded user column, which later reads turn into a null
          // user.
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
        // The 20th placeholder is the WHERE key. A null partner id matches no row, so the update
        // then changes nothing and returns 0.
        if (value.getPartnerId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPartnerId());
        }
      }
    };
  }

  /**
   * Wraps the single INSERT in its own transaction. A call made while a transaction is already
   * open joins that outer transaction.
   */
  @Override
  public void insert(Chat chat) {
    // Room throws here if the current thread is inside a suspending (coroutine) transaction,
    // because blocking calls are not allowed there.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(chat);
      // Marking success is what makes endTransaction commit. If insert throws, this line is
      // skipped and endTransaction rolls back.
      database.setTransactionSuccessful();
    } finally {
      // Runs on both success and exception, so the transaction started above is always ended and
      // never left open on this thread.
      database.endTransaction();
    }
  }

  /**
   * Deletes the row whose foreignUserId equals chat's partner id. All other fields of chat are
   * ignored.
   */
  @Override
  public void delete(Chat chat) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle() returns the number of rows deleted; this method discards it, so a missing row is
      // not reported.
      deletionAdapter.handle(chat);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the row count from handle(): 1 when a row with this partner id exists and was
   * rewritten, 0 when none matched or OR IGNORE skipped it.
   */
  @Override
  public int updateProfile(Chat chat) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The count is taken inside the try so it is only returned after success is marked.
      int result = updateAdapter.handle(chat);
      database.setTransactionSuccessful();
      // Returning from inside try still runs the finally block first, so the transaction is
      // committed before the caller receives the count.
      return result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public SaveResult upsert(Chat chat, boolean overwriteLastMessage) {
    // Runs the interface's shared upsert logic inside one transaction.
    database.beginTransaction();
    try {
      // Passes this DAO to the shared logic. Any insert, update or find it runs through this
      // object opens a nested transaction inside the outer one. If any of them throws, the whole
      // upsert rolls back together.
      SaveResult result = ChatDao.ChatUpsert.upsert(this, chat, overwriteLastMessage);
      // Reached only if the shared logic returned normally; its SaveResult is then committed and
      // returned.
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Reads the Chat table alone, with no join, so it returns the chat even when no matching User
   * row exists. The user comes only from the columns stored in the chat row.
   */
  @Override
  public Chat findByKey(String userId) {
    // Only Chat's own columns are selected here, so each column name appears once in the cursor.
    final String _sql = "SELECT * FROM Chat WHERE foreignUserId = ?";
    // The query object comes from Room's pool sized for one argument and must be released in
    // finally, which happens below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id is bound as NULL, which matches no row, so the method then returns null.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    database.assertNotSuspendingTransaction();
    // The false argument means the cursor is not copied into memory first, and null means no
    // cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are resolved once by name before any row is read. getColumnIndexOrThrow
      // throws if a name is missing, so a schema change shows up as an exception instead of wrong
      // data.
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupport");
      final int _cursorIndexOfCountNew = CursorUtil.getColumnIndexOrThrow(_cursor, "countNew");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
      final int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
      final int _cursorIndexOfLastMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageImage");
      final int _cursorIndexOfAllMessagesLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessagesLoaded");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      final Chat _result;
      // Only the first matching row is mapped; any further rows are ignored. An empty result gives
      // null.
      if (_cursor.moveToFirst()) {
        final User _tmpUser;
        // A User is built unless all ten user columns are NULL. For example, a row written with a
        // null user has all ten NULL and yields null, while a row with only isOnline = 0 set is
        // not all NULL and yields a User with null strings.
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfImages) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfSupport))) {
          _tmpUser = new User();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _tmpUser.setUserId(_tmpId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUsername);
          _tmpUser.setName(_tmpName);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          // Gender and state text pass back through the same converter used when writing, so their
          // encoding must stay in step with bind.
          _tmpUser.setGender(converter.parseGender(_tmpGender));
          final String _tmpBirthday;
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
          _tmpUser.setBirthday(_tmpBirthday);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpUser.setCountry(_tmpCountry);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          _tmpUser.setCity(_tmpCity);
          final String _tmpImages;
          _tmpImages = _cursor.getString(_cursorIndexOfImages);
          // The single images string is split back into a list with the converter's splitList.
          _tmpUser.setImages(converter.splitList(_tmpImages));
          final boolean _tmpOnline;
          final int _tmp;
          // Integer flags become booleans by testing for non-zero, so 1 reads back as true and 0
          // as false.
          _tmp = _cursor.getInt(_cursorIndexOfOnline);
          _tmpOnline = _tmp != 0;
          _tmpUser.setOnline(_tmpOnline);
          final String _tmpState;
          _tmpState = _cursor.getString(_cursorIndexOfRelation);
          _tmpUser.setState(converter.parseState(_tmpState));
          final boolean _tmpSupport;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSupport);
          _tmpSupport = _tmp_1 != 0;
          _tmpUser.setSupport(_tmpSupport);
        } else {
          _tmpUser = null;
        }
        // The Chat is filled after the User so the finished user, or null, can be attached at the
        // end.
        _result = new Chat();
        final String _tmpForeignUserId;
        _tmpForeignUserId = _cursor.getString(_cursorIndexOfForeignUserId);
        _result.setPartnerId(_tmpForeignUserId);
        final long _tmpChatId;
        // chatId and lastMessageTime are read as long to match the bindLong used when writing.
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _result.setChatId(_tmpChatId);
        final boolean _tmpIsFree;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_2 != 0;
        _result.setFree(_tmpIsFree);
        final boolean _tmpIsSupport;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSupport);
        _tmpIsSupport = _tmp_3 != 0;
        _result.setSupportChat(_tmpIsSupport);
        final int _tmpCountNew;
        // countNew is read with getInt, so the count returned is an int even though it was written
        // with bindLong.
        _tmpCountNew = _cursor.getInt(_cursorIndexOfCountNew);
        _result.setCountNewMessages(_tmpCountNew);
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _result.setLastMessageTime(_tmpLastMessageTime);
        final String _tmpLastMessageText;
        _tmpLastMessageText = _cursor.getString(_cursorIndexOfLastMessageText);
        _result.setLastMessageText(_tmpLastMessageText);
        final String _tmpLastMessageImage;
        _tmpLastMessageImage = _cursor.getString(_cursorIndexOfLastMessageImage);
        _result.setLastMessageImage(_tmpLastMessageImage);
        final boolean _tmpAllMessagesLoaded;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAllMessagesLoaded);
        _tmpAllMessagesLoaded = _tmp_4 != 0;
        _result.setFullyLoaded(_tmpAllMessagesLoaded);
        // Attaches the user built above, which is null when every user column was NULL.
        _result.setUser(_tmpUser);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and returning the query to the pool happen in finally, so both run even
      // if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fetches the page that follows an earlier one. For example, if get(20) returned times from 900
   * down to 100, findRecent(100, 20) returns up to 20 chats with lastMessageTime below 100, newest
   * first.
   */
  @Override
  public List<Chat> findRecent(long olderThan, int limit) {
    // INNER JOIN drops chats that have no User row with id equal to foreignUserId. The strict <
    // means a chat whose time equals olderThan is not returned. SELECT * returns the columns of
    // both tables, and several names appear in each.
    final String _sql = "SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId WHERE lastMessageTime < ? ORDER BY lastMessageTime DESC  LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are bound by position, so olderThan must go to index 1 and limit to index 2 in
    // the order they appear in the SQL.
    _statement.bindLong(_argIndex, olderThan);
    _argIndex = 2;
    // In SQLite, a negative LIMIT means no limit, so a negative limit returns every matching row.
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupport");
      final int _cursorIndexOfCountNew = CursorUtil.getColumnIndexOrThrow(_cursor, "countNew");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
      final int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
      final int _cursorIndexOfLastMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageImage");
      final int _cursorIndexOfAllMessagesLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessagesLoaded");
      // These ten names also exist in the User table because of the join. The second block below
      // looks up the same names again.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      // Uses the same ten column names as the block above, passed again to the same lookup on this
      // cursor.
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGender_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCountry_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfImages_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfOnline_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfRelation_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfSupport_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      // The list is pre-sized to the row count. With no rows it stays empty, and the method
      // returns an empty list, never null.
      final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row in the SQL's ORDER
      // BY order.
      while(_cursor.moveToNext()) {
        final Chat _item;
        final User _tmpUser;
        // The User is null only when all twenty looked-up positions are NULL; one non-NULL value
        // is enough to build it.
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfImages) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfSupport) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfUsername_1) && _cursor.isNull(_cursorIndexOfGender_1) && _cursor.isNull(_cursorIndexOfBirthday_1) && _cursor.isNull(_cursorIndexOfCountry_1) && _cursor.isNull(_cursorIndexOfCity_1) && _cursor.isNull(_cursorIndexOfImages_1) && _cursor.isNull(_cursorIndexOfOnline_1) && _cursor.isNull(_cursorIndexOfRelation_1) && _cursor.isNull(_cursorIndexOfSupport_1))) {
          _tmpUser = new User();
          final String _tmpId;
          // This first pass fills the User from the first set of indices.
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _tmpUser.setUserId(_tmpId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUsername);
          _tmpUser.setName(_tmpName);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          _tmpUser.setGender(converter.parseGender(_tmpGender));
          final String _tmpBirthday;
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
          _tmpUser.setBirthday(_tmpBirthday);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpUser.setCountry(_tmpCountry);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          _tmpUser.setCity(_tmpCity);
          final String _tmpImages;
          _tmpImages = _cursor.getString(_cursorIndexOfImages);
          _tmpUser.setImages(converter.splitList(_tmpImages));
          final boolean _tmpOnline;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOnline);
          _tmpOnline = _tmp != 0;
          _tmpUser.setOnline(_tmpOnline);
          final String _tmpState;
          _tmpState = _cursor.getString(_cursorIndexOfRelation);
          _tmpUser.setState(converter.parseState(_tmpState));
          final boolean _tmpSupport;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSupport);
          _tmpSupport = _tmp_1 != 0;
          _tmpUser.setSupport(_tmpSupport);
          // This second pass sets the same ten fields again from the _1 indices. Because these
          // setters run later, their values are the ones left on the User.
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          _tmpUser.setUserId(_tmpId_1);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfUsername_1);
          _tmpUser.setName(_tmpName_1);
          final String _tmpGender_1;
          _tmpGender_1 = _cursor.getString(_cursorIndexOfGender_1);
          _tmpUser.setGender(converter.parseGender(_tmpGender_1));
          final String _tmpBirthday_1;
          _tmpBirthday_1 = _cursor.getString(_cursorIndexOfBirthday_1);
          _tmpUser.setBirthday(_tmpBirthday_1);
          final String _tmpCountry_1;
          _tmpCountry_1 = _cursor.getString(_cursorIndexOfCountry_1);
          _tmpUser.setCountry(_tmpCountry_1);
          final String _tmpCity_1;
          _tmpCity_1 = _cursor.getString(_cursorIndexOfCity_1);
          _tmpUser.setCity(_tmpCity_1);
          final String _tmpImages_1;
          _tmpImages_1 = _cursor.getString(_cursorIndexOfImages_1);
          _tmpUser.setImages(converter.splitList(_tmpImages_1));
          final boolean _tmpOnline_1;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfOnline_1);
          _tmpOnline_1 = _tmp_2 != 0;
          _tmpUser.setOnline(_tmpOnline_1);
          final String _tmpState_1;
          _tmpState_1 = _cursor.getString(_cursorIndexOfRelation_1);
          _tmpUser.setState(converter.parseState(_tmpState_1));
          final boolean _tmpSupport_1;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfSupport_1);
          _tmpSupport_1 = _tmp_3 != 0;
          _tmpUser.setSupport(_tmpSupport_1);
        } else {
          _tmpUser = null;
        }
        // Chat fields come from columns that exist only once in the join, so each is read one
        // time.
        _item = new Chat();
        final String _tmpForeignUserId;
        _tmpForeignUserId = _cursor.getString(_cursorIndexOfForeignUserId);
        _item.setPartnerId(_tmpForeignUserId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _item.setChatId(_tmpChatId);
        final boolean _tmpIsFree;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_4 != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpIsSupport;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSupport);
        _tmpIsSupport = _tmp_5 != 0;
        _item.setSupportChat(_tmpIsSupport);
        final int _tmpCountNew;
        _tmpCountNew = _cursor.getInt(_cursorIndexOfCountNew);
        _item.setCountNewMessages(_tmpCountNew);
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _item.setLastMessageTime(_tmpLastMessageTime);
        final String _tmpLastMessageText;
        _tmpLastMessageText = _cursor.getString(_cursorIndexOfLastMessageText);
        _item.setLastMessageText(_tmpLastMessageText);
        final String _tmpLastMessageImage;
        _tmpLastMessageImage = _cursor.getString(_cursorIndexOfLastMessageImage);
        _item.setLastMessageImage(_tmpLastMessageImage);
        final boolean _tmpAllMessagesLoaded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAllMessagesLoaded);
        _tmpAllMessagesLoaded = _tmp_6 != 0;
        _item.setFullyLoaded(_tmpAllMessagesLoaded);
        // Each item gets its own User instance, even when several rows share one.
        _item.setUser(_tmpUser);
        // Items are appended in cursor order, so the list keeps the newest-first order from the
        // query.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the newest chats first, up to limit, without a time bound. Its last lastMessageTime
   * can be passed to findRecent as olderThan to fetch the next page.
   */
  @Override
  public List<Chat> get(int limit) {
    // Same join and ordering as findRecent without the WHERE clause, so chats with no matching
    // User row are left out here too.
    final String _sql = "SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId ORDER BY lastMessageTime DESC  LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // limit is the only argument and goes to placeholder 1.
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupport");
      final int _cursorIndexOfCountNew = CursorUtil.getColumnIndexOrThrow(_cursor, "countNew");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
      final int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
      final int _cursorIndexOfLastMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageImage");
      final int _cursorIndexOfAllMessagesLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessagesLoaded");
      // Column lookup works as in findRecent: ten user names resolved here, then resolved again
      // below.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGender_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCountry_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfImages_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfOnline_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfRelation_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfSupport_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      // The list is pre-sized to the cursor's row count. If there are no rows, an empty list is
      // returned.
      final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Chat _item;
        final User _tmpUser;
        // A User is created unless all twenty looked-up positions are NULL.
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfImages) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfSupport) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfUsername_1) && _cursor.isNull(_cursorIndexOfGender_1) && _cursor.isNull(_cursorIndexOfBirthday_1) && _cursor.isNull(_cursorIndexOfCountry_1) && _cursor.isNull(_cursorIndexOfCity_1) && _cursor.isNull(_cursorIndexOfImages_1) && _cursor.isNull(_cursorIndexOfOnline_1) && _cursor.isNull(_cursorIndexOfRelation_1) && _cursor.isNull(_cursorIndexOfSupport_1))) {
          _tmpUser = new User();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _tmpUser.setUserId(_tmpId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUsername);
          _tmpUser.setName(_tmpName);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          _tmpUser.setGender(converter.parseGender(_tmpGender));
          final String _tmpBirthday;
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
          _tmpUser.setBirthday(_tmpBirthday);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpUser.setCountry(_tmpCountry);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          _tmpUser.setCity(_tmpCity);
          final String _tmpImages;
          _tmpImages = _cursor.getString(_cursorIndexOfImages);
          _tmpUser.setImages(converter.splitList(_tmpImages));
          final boolean _tmpOnline;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOnline);
          _tmpOnline = _tmp != 0;
          _tmpUser.setOnline(_tmpOnline);
          final String _tmpState;
          _tmpState = _cursor.getString(_cursorIndexOfRelation);
          _tmpUser.setState(converter.parseState(_tmpState));
          final boolean _tmpSupport;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSupport);
          _tmpSupport = _tmp_1 != 0;
          _tmpUser.setSupport(_tmpSupport);
          // The second set of setters overwrites the ten fields set just above, so these values
          // win.
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          _tmpUser.setUserId(_tmpId_1);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfUsername_1);
          _tmpUser.setName(_tmpName_1);
          final String _tmpGender_1;
          _tmpGender_1 = _cursor.getString(_cursorIndexOfGender_1);
          _tmpUser.setGender(converter.parseGender(_tmpGender_1));
          final String _tmpBirthday_1;
          _tmpBirthday_1 = _cursor.getString(_cursorIndexOfBirthday_1);
          _tmpUser.setBirthday(_tmpBirthday_1);
          final String _tmpCountry_1;
          _tmpCountry_1 = _cursor.getString(_cursorIndexOfCountry_1);
          _tmpUser.setCountry(_tmpCountry_1);
          final String _tmpCity_1;
          _tmpCity_1 = _cursor.getString(_cursorIndexOfCity_1);
          _tmpUser.setCity(_tmpCity_1);
          final String _tmpImages_1;
          _tmpImages_1 = _cursor.getString(_cursorIndexOfImages_1);
          _tmpUser.setImages(converter.splitList(_tmpImages_1));
          final boolean _tmpOnline_1;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfOnline_1);
          _tmpOnline_1 = _tmp_2 != 0;
          _tmpUser.setOnline(_tmpOnline_1);
          final String _tmpState_1;
          _tmpState_1 = _cursor.getString(_cursorIndexOfRelation_1);
          _tmpUser.setState(converter.parseState(_tmpState_1));
          final boolean _tmpSupport_1;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfSupport_1);
          _tmpSupport_1 = _tmp_3 != 0;
          _tmpUser.setSupport(_tmpSupport_1);
        } else {
          _tmpUser = null;
        }
        // The chat part is read once per row from its own columns.
        _item = new Chat();
        final String _tmpForeignUserId;
        _tmpForeignUserId = _cursor.getString(_cursorIndexOfForeignUserId);
        _item.setPartnerId(_tmpForeignUserId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _item.setChatId(_tmpChatId);
        final boolean _tmpIsFree;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_4 != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpIsSupport;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSupport);
        _tmpIsSupport = _tmp_5 != 0;
        _item.setSupportChat(_tmpIsSupport);
        final int _tmpCountNew;
        _tmpCountNew = _cursor.getInt(_cursorIndexOfCountNew);
        _item.setCountNewMessages(_tmpCountNew);
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _item.setLastMessageTime(_tmpLastMessageTime);
        final String _tmpLastMessageText;
        _tmpLastMessageText = _cursor.getString(_cursorIndexOfLastMessageText);
        _item.setLastMessageText(_tmpLastMessageText);
        final String _tmpLastMessageImage;
        _tmpLastMessageImage = _cursor.getString(_cursorIndexOfLastMessageImage);
        _item.setLastMessageImage(_tmpLastMessageImage);
        final boolean _tmpAllMessagesLoaded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAllMessagesLoaded);
        _tmpAllMessagesLoaded = _tmp_6 != 0;
        _item.setFullyLoaded(_tmpAllMessagesLoaded);
        _item.setUser(_tmpUser);
        // Rows are added in query order: lastMessageTime descending.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Unlike findByKey, this joins the User table, so it returns null when the chat exists but no
   * User row with that id is present.
   */
  @Override
  public Chat findByUserId(String ownerId) {
    // The filter compares foreignUserId with the argument, and the join requires the same value in
    // User.id.
    final String _sql = "SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId WHERE foreignUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ownerId is bound as NULL, which matches nothing, so the method returns null.
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    database.assertNotSuspendingTransaction();
    // The query is run directly, with no copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfForeignUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignUserId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "isSupport");
      final int _cursorIndexOfCountNew = CursorUtil.getColumnIndexOrThrow(_cursor, "countNew");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageTime");
      final int _cursorIndexOfLastMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageText");
      final int _cursorIndexOfLastMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageImage");
      final int _cursorIndexOfAllMessagesLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "allMessagesLoaded");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      // The second lookup of the user column names, as in the list queries.
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfGender_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfCountry_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfImages_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfOnline_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfRelation_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfSupport_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
      final Chat _result;
      // Only the first joined row is mapped; any further rows are ignored. No rows gives null.
      if (_cursor.moveToFirst()) {
        final User _tmpUser;
        // The User is null only if every one of the twenty looked-up user positions is NULL.
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfImages) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfSupport) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfUsername_1) && _cursor.isNull(_cursorIndexOfGender_1) && _cursor.isNull(_cursorIndexOfBirthday_1) && _cursor.isNull(_cursorIndexOfCountry_1) && _cursor.isNull(_cursorIndexOfCity_1) && _cursor.isNull(_cursorIndexOfImages_1) && _cursor.isNull(_cursorIndexOfOnline_1) && _cursor.isNull(_cursorIndexOfRelation_1) && _cursor.isNull(_cursorIndexOfSupport_1))) {
          _tmpUser = new User();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _tmpUser.setUserId(_tmpId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUsername);
          _tmpUser.setName(_tmpName);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          _tmpUser.setGender(converter.parseGender(_tmpGender));
          final String _tmpBirthday;
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
          _tmpUser.setBirthday(_tmpBirthday);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpUser.setCountry(_tmpCountry);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          _tmpUser.setCity(_tmpCity);
          final String _tmpImages;
          _tmpImages = _cursor.getString(_cursorIndexOfImages);
          _tmpUser.setImages(converter.splitList(_tmpImages));
          final boolean _tmpOnline;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOnline);
          _tmpOnline = _tmp != 0;
          _tmpUser.setOnline(_tmpOnline);
          final String _tmpState;
          _tmpState = _cursor.getString(_cursorIndexOfRelation);
          _tmpUser.setState(converter.parseState(_tmpState));
          final boolean _tmpSupport;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSupport);
          _tmpSupport = _tmp_1 != 0;
          _tmpUser.setSupport(_tmpSupport);
          // These setters run after the first block and replace its values, so the final User
          // fields come from the _1 indices.
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          _tmpUser.setUserId(_tmpId_1);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfUsername_1);
          _tmpUser.setName(_tmpName_1);
          final String _tmpGender_1;
          _tmpGender_1 = _cursor.getString(_cursorIndexOfGender_1);
          _tmpUser.setGender(converter.parseGender(_tmpGender_1));
          final String _tmpBirthday_1;
          _tmpBirthday_1 = _cursor.getString(_cursorIndexOfBirthday_1);
          _tmpUser.setBirthday(_tmpBirthday_1);
          final String _tmpCountry_1;
          _tmpCountry_1 = _cursor.getString(_cursorIndexOfCountry_1);
          _tmpUser.setCountry(_tmpCountry_1);
          final String _tmpCity_1;
          _tmpCity_1 = _cursor.getString(_cursorIndexOfCity_1);
          _tmpUser.setCity(_tmpCity_1);
          final String _tmpImages_1;
          _tmpImages_1 = _cursor.getString(_cursorIndexOfImages_1);
          _tmpUser.setImages(converter.splitList(_tmpImages_1));
          final boolean _tmpOnline_1;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfOnline_1);
          _tmpOnline_1 = _tmp_2 != 0;
          _tmpUser.setOnline(_tmpOnline_1);
          final String _tmpState_1;
          _tmpState_1 = _cursor.getString(_cursorIndexOfRelation_1);
          _tmpUser.setState(converter.parseState(_tmpState_1));
          final boolean _tmpSupport_1;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfSupport_1);
          _tmpSupport_1 = _tmp_3 != 0;
          _tmpUser.setSupport(_tmpSupport_1);
        } else {
          _tmpUser = null;
        }
        // The chat columns are read once and the user built above is attached at the end.
        _result = new Chat();
        final String _tmpForeignUserId;
        _tmpForeignUserId = _cursor.getString(_cursorIndexOfForeignUserId);
        _result.setPartnerId(_tmpForeignUserId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _result.setChatId(_tmpChatId);
        final boolean _tmpIsFree;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_4 != 0;
        _result.setFree(_tmpIsFree);
        final boolean _tmpIsSupport;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSupport);
        _tmpIsSupport = _tmp_5 != 0;
        _result.setSupportChat(_tmpIsSupport);
        final int _tmpCountNew;
        _tmpCountNew = _cursor.getInt(_cursorIndexOfCountNew);
        _result.setCountNewMessages(_tmpCountNew);
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _result.setLastMessageTime(_tmpLastMessageTime);
        final String _tmpLastMessageText;
        _tmpLastMessageText = _cursor.getString(_cursorIndexOfLastMessageText);
        _result.setLastMessageText(_tmpLastMessageText);
        final String _tmpLastMessageImage;
        _tmpLastMessageImage = _cursor.getString(_cursorIndexOfLastMessageImage);
        _result.setLastMessageImage(_tmpLastMessageImage);
        final boolean _tmpAllMessagesLoaded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAllMessagesLoaded);
        _tmpAllMessagesLoaded = _tmp_6 != 0;
        _result.setFullyLoaded(_tmpAllMessagesLoaded);
        _result.setUser(_tmpUser);
      } else {
        // A missing chat and a chat without a matching User row both end up here.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on every path, including exceptions thrown while mapping the row.
      _cursor.close();
      _statement.release();
    }
  }
}
