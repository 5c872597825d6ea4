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

public final class ChatDaoImpl implements ProfileDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<Chat> insertionAdapter;
  private final EntityDeletionOrUpdateAdapter<Chat> deletionAdapter;
  private final EntityDeletionOrUpdateAdapter<Chat> updateAdapter;

  private final Converters converter = new Converters();

  public ChatDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Chat>(__db) {
      @Override
      public String c() {
        return "INSERT OR IGNORE INTO `Chat` (`foreignUserId`,`chatId`,`isFree`,`isSupport`,`countNew`,`lastMessageTime`,`lastMessageText`,`lastMessageImage`,`allMessagesLoaded`,`id`,`username`,`gender`,`birthday`,`country`,`city`,`images`,`isOnline`,`relation`,`support`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        if (value.d() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.d());
        }
        stmt.bindLong(2, value.b());
        final int _tmp;
        _tmp = value.i() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.j() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.c());
        stmt.bindLong(6, value.g());
        if (value.f() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.f());
        }
        if (value.e() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.e());
        }
        final int _tmp_2;
        _tmp_2 = value.a() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        User tmpUser = value.h();
        if (tmpUser != null) {
          if (tmpUser.i() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, tmpUser.i());
          }
          if (tmpUser.q() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, tmpUser.q());
          }
          String _tmp_3 = converter.genderToString(tmpUser.g());
          if (_tmp_3 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_3);
          }
          if (tmpUser.a() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, tmpUser.a());
          }
          if (tmpUser.d() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, tmpUser.d());
          }
          if (tmpUser.b() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, tmpUser.b());
          }
          String _tmp_4 = converter.joinList(tmpUser.j());
          if (_tmp_4 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp_4);
          }
          final int _tmp_5;
          _tmp_5 = tmpUser.r() ? 1 : 0;
          stmt.bindLong(17, _tmp_5);
          String _tmp_6 = converter.stateToString(tmpUser.n());
          if (_tmp_6 == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmp_6);
          }
          final int _tmp_7;
          _tmp_7 = tmpUser.o() ? 1 : 0;
          stmt.bindLong(19, _tmp_7);
        } else {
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
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `Chat` WHERE `foreignUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        if (value.d() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.d());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String c() {
        return "UPDATE OR IGNORE `Chat` SET `foreignUserId` = ?,`chatId` = ?,`isFree` = ?,`isSupport` = ?,`countNew` = ?,`lastMessageTime` = ?,`lastMessageText` = ?,`lastMessageImage` = ?,`allMessagesLoaded` = ?,`id` = ?,`username` = ?,`gender` = ?,`birthday` = ?,`country` = ?,`city` = ?,`images` = ?,`isOnline` = ?,`relation` = ?,`support` = ? WHERE `foreignUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        if (value.d() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.d());
        }
        stmt.bindLong(2, value.b());
        final int _tmp;
        _tmp = value.i() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.j() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.c());
        stmt.bindLong(6, value.g());
        if (value.f() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.f());
        }
        if (value.e() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.e());
        }
        final int _tmp_2;
        _tmp_2 = value.a() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        User tmpUser = value.h();
        if (tmpUser != null) {
          if (tmpUser.i() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, tmpUser.i());
          }
          if (tmpUser.q() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, tmpUser.q());
          }
          String _tmp_3 = converter.genderToString(tmpUser.g());
          if (_tmp_3 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_3);
          }
          if (tmpUser.a() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, tmpUser.a());
          }
          if (tmpUser.d() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, tmpUser.d());
          }
          if (tmpUser.b() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, tmpUser.b());
          }
          String _tmp_4 = converter.joinList(tmpUser.j());
          if (_tmp_4 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp_4);
          }
          final int _tmp_5;
          _tmp_5 = tmpUser.r() ? 1 : 0;
          stmt.bindLong(17, _tmp_5);
          String _tmp_6 = converter.stateToString(tmpUser.n());
          if (_tmp_6 == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmp_6);
          }
          final int _tmp_7;
          _tmp_7 = tmpUser.o() ? 1 : 0;
          stmt.bindLong(19, _tmp_7);
        } else {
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
        if (value.d() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.d());
        }
      }
    };
  }

  @Override
  public void insert(Chat chat) {
    database.b();
    database.c();
    try {
      insertionAdapter.a(chat);
      database.l();
    } finally {
      database.f();
    }
  }

  @Override
  public void delete(Chat chat) {
    database.b();
    database.c();
    try {
      deletionAdapter.handle(chat);
      database.l();
    } finally {
      database.f();
    }
  }

  @Override
  public int updateProfile(Chat chat) {
    database.b();
    database.c();
    try {
      int result = updateAdapter.handle(chat) + 0;
      database.l();
      return result;
    } finally {
      database.f();
    }
  }

  @Override
  public SaveResult upsert(Chat chat, boolean overwrite) {
    // Runs the interface's shared upsert logic inside one transaction.
    database.c();
    try {
      SaveResult result = ProfileDao.ProfileUpsert.upsert(this, chat, overwrite);
      database.l();
      return result;
    } finally {
      database.f();
    }
  }

  @Override
  public Chat findByKey(String userId) {
    final String _sql = "SELECT * FROM Chat WHERE foreignUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    database.b();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfForeignUserId = CursorUtil.a(_cursor, "foreignUserId");
      final int _cursorIndexOfChatId = CursorUtil.a(_cursor, "chatId");
      final int _cursorIndexOfIsFree = CursorUtil.a(_cursor, "isFree");
      final int _cursorIndexOfIsSupport = CursorUtil.a(_cursor, "isSupport");
      final int _cursorIndexOfCountNew = CursorUtil.a(_cursor, "countNew");
      final int _cursorIndexOfLastMessageTime = CursorUtil.a(_cursor, "lastMessageTime");
      final int _cursorIndexOfLastMessageText = CursorUtil.a(_cursor, "lastMessageText");
      final int _cursorIndexOfLastMessageImage = CursorUtil.a(_cursor, "lastMessageImage");
      final int _cursorIndexOfAllMessagesLoaded = CursorUtil.a(_cursor, "allMessagesLoaded");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.a(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.a(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.a(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.a(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.a(_cursor, "city");
      final int _cursorIndexOfImages = CursorUtil.a(_cursor, "images");
      final int _cursorIndexOfOnline = CursorUtil.a(_cursor, "isOnline");
      final int _cursorIndexOfRelation = CursorUtil.a(_cursor, "relation");
      final int _cursorIndexOfSupport = CursorUtil.a(_cursor, "support");
      final Chat _result;
      if (_cursor.moveToFirst()) {
        final User _tmpUser;
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfImages) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfSupport))) {
          _tmpUser = new User();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _tmpUser.e(_tmpId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUsername);
          _tmpUser.h(_tmpName);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          _tmpUser.a(converter.parseGender(_tmpGender));
          final String _tmpBirthday;
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
          _tmpUser.a(_tmpBirthday);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpUser.c(_tmpCountry);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          _tmpUser.b(_tmpCity);
          final String _tmpImages;
          _tmpImages = _cursor.getString(_cursorIndexOfImages);
          _tmpUser.b(converter.splitList(_tmpImages));
          final boolean _tmpOnline;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOnline);
          _tmpOnline = _tmp != 0;
          _tmpUser.a(_tmpOnline);
          final String _tmpState;
          _tmpState = _cursor.getString(_cursorIndexOfRelation);
          _tmpUser.a(converter.parseState(_tmpState));
          final boolean _tmpSupport;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSupport);
          _tmpSupport = _tmp_1 != 0;
          _tmpUser.b(_tmpSupport);
        } else {
          _tmpUser = null;
        }
        _result = new Chat();
        final String _tmpForeignUserId;
        _tmpForeignUserId = _cursor.getString(_cursorIndexOfForeignUserId);
        _result.a(_tmpForeignUserId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _result.a(_tmpChatId);
        final boolean _tmpIsFree;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_2 != 0;
        _result.b(_tmpIsFree);
        final boolean _tmpIsSupport;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSupport);
        _tmpIsSupport = _tmp_3 != 0;
        _result.c(_tmpIsSupport);
        final int _tmpCountNew;
        _tmpCountNew = _cursor.getInt(_cursorIndexOfCountNew);
        _result.a(_tmpCountNew);
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _result.b(_tmpLastMessageTime);
        final String _tmpLastMessageText;
        _tmpLastMessageText = _cursor.getString(_cursorIndexOfLastMessageText);
        _result.c(_tmpLastMessageText);
        final String _tmpLastMessageImage;
        _tmpLastMessageImage = _cursor.getString(_cursorIndexOfLastMessageImage);
        _result.b(_tmpLastMessageImage);
        final boolean _tmpAllMessagesLoaded;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAllMessagesLoaded);
        _tmpAllMessagesLoaded = _tmp_4 != 0;
        _result.a(_tmpAllMessagesLoaded);
        _result.a(_tmpUser);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<Chat> findRecent(long olderThan, int limit) {
    final String _sql = "SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId WHERE lastMessageTime < ? ORDER BY lastMessageTime DESC  LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, olderThan);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    database.b();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfForeignUserId = CursorUtil.a(_cursor, "foreignUserId");
      final int _cursorIndexOfChatId = CursorUtil.a(_cursor, "chatId");
      final int _cursorIndexOfIsFree = CursorUtil.a(_cursor, "isFree");
      final int _cursorIndexOfIsSupport = CursorUtil.a(_cursor, "isSupport");
      final int _cursorIndexOfCountNew = CursorUtil.a(_cursor, "countNew");
      final int _cursorIndexOfLastMessageTime = CursorUtil.a(_cursor, "lastMessageTime");
      final int _cursorIndexOfLastMessageText = CursorUtil.a(_cursor, "lastMessageText");
      final int _cursorIndexOfLastMessageImage = CursorUtil.a(_cursor, "lastMessageImage");
      final int _cursorIndexOfAllMessagesLoaded = CursorUtil.a(_cursor, "allMessagesLoaded");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.a(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.a(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.a(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.a(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.a(_cursor, "city");
      final int _cursorIndexOfImages = CursorUtil.a(_cursor, "images");
      final int _cursorIndexOfOnline = CursorUtil.a(_cursor, "isOnline");
      final int _cursorIndexOfRelation = CursorUtil.a(_cursor, "relation");
      final int _cursorIndexOfSupport = CursorUtil.a(_cursor, "support");
      final int _cursorIndexOfId_1 = CursorUtil.a(_cursor, "id");
      final int _cursorIndexOfUsername_1 = CursorUtil.a(_cursor, "username");
      final int _cursorIndexOfGender_1 = CursorUtil.a(_cursor, "gender");
      final int _cursorIndexOfBirthday_1 = CursorUtil.a(_cursor, "birthday");
      final int _cursorIndexOfCountry_1 = CursorUtil.a(_cursor, "country");
      final int _cursorIndexOfCity_1 = CursorUtil.a(_cursor, "city");
      final int _cursorIndexOfImages_1 = CursorUtil.a(_cursor, "images");
      final int _cursorIndexOfOnline_1 = CursorUtil.a(_cursor, "isOnline");
      final int _cursorIndexOfRelation_1 = CursorUtil.a(_cursor, "relation");
      final int _cursorIndexOfSupport_1 = CursorUtil.a(_cursor, "support");
      final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Chat _item;
        final User _tmpUser;
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfImages) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfSupport) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfUsername_1) && _cursor.isNull(_cursorIndexOfGender_1) && _cursor.isNull(_cursorIndexOfBirthday_1) && _cursor.isNull(_cursorIndexOfCountry_1) && _cursor.isNull(_cursorIndexOfCity_1) && _cursor.isNull(_cursorIndexOfImages_1) && _cursor.isNull(_cursorIndexOfOnline_1) && _cursor.isNull(_cursorIndexOfRelation_1) && _cursor.isNull(_cursorIndexOfSupport_1))) {
          _tmpUser = new User();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _tmpUser.e(_tmpId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUsername);
          _tmpUser.h(_tmpName);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          _tmpUser.a(converter.parseGender(_tmpGender));
          final String _tmpBirthday;
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
          _tmpUser.a(_tmpBirthday);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpUser.c(_tmpCountry);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          _tmpUser.b(_tmpCity);
          final String _tmpImages;
          _tmpImages = _cursor.getString(_cursorIndexOfImages);
          _tmpUser.b(converter.splitList(_tmpImages));
          final boolean _tmpOnline;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOnline);
          _tmpOnline = _tmp != 0;
          _tmpUser.a(_tmpOnline);
          final String _tmpState;
          _tmpState = _cursor.getString(_cursorIndexOfRelation);
          _tmpUser.a(converter.parseState(_tmpState));
          final boolean _tmpSupport;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSupport);
          _tmpSupport = _tmp_1 != 0;
          _tmpUser.b(_tmpSupport);
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          _tmpUser.e(_tmpId_1);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfUsername_1);
          _tmpUser.h(_tmpName_1);
          final String _tmpGender_1;
          _tmpGender_1 = _cursor.getString(_cursorIndexOfGender_1);
          _tmpUser.a(converter.parseGender(_tmpGender_1));
          final String _tmpBirthday_1;
          _tmpBirthday_1 = _cursor.getString(_cursorIndexOfBirthday_1);
          _tmpUser.a(_tmpBirthday_1);
          final String _tmpCountry_1;
          _tmpCountry_1 = _cursor.getString(_cursorIndexOfCountry_1);
          _tmpUser.c(_tmpCountry_1);
          final String _tmpCity_1;
          _tmpCity_1 = _cursor.getString(_cursorIndexOfCity_1);
          _tmpUser.b(_tmpCity_1);
          final String _tmpImages_1;
          _tmpImages_1 = _cursor.getString(_cursorIndexOfImages_1);
          _tmpUser.b(converter.splitList(_tmpImages_1));
          final boolean _tmpOnline_1;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfOnline_1);
          _tmpOnline_1 = _tmp_2 != 0;
          _tmpUser.a(_tmpOnline_1);
          final String _tmpState_1;
          _tmpState_1 = _cursor.getString(_cursorIndexOfRelation_1);
          _tmpUser.a(converter.parseState(_tmpState_1));
          final boolean _tmpSupport_1;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfSupport_1);
          _tmpSupport_1 = _tmp_3 != 0;
          _tmpUser.b(_tmpSupport_1);
        } else {
          _tmpUser = null;
        }
        _item = new Chat();
        final String _tmpForeignUserId;
        _tmpForeignUserId = _cursor.getString(_cursorIndexOfForeignUserId);
        _item.a(_tmpForeignUserId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _item.a(_tmpChatId);
        final boolean _tmpIsFree;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_4 != 0;
        _item.b(_tmpIsFree);
        final boolean _tmpIsSupport;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSupport);
        _tmpIsSupport = _tmp_5 != 0;
        _item.c(_tmpIsSupport);
        final int _tmpCountNew;
        _tmpCountNew = _cursor.getInt(_cursorIndexOfCountNew);
        _item.a(_tmpCountNew);
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _item.b(_tmpLastMessageTime);
        final String _tmpLastMessageText;
        _tmpLastMessageText = _cursor.getString(_cursorIndexOfLastMessageText);
        _item.c(_tmpLastMessageText);
        final String _tmpLastMessageImage;
        _tmpLastMessageImage = _cursor.getString(_cursorIndexOfLastMessageImage);
        _item.b(_tmpLastMessageImage);
        final boolean _tmpAllMessagesLoaded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAllMessagesLoaded);
        _tmpAllMessagesLoaded = _tmp_6 != 0;
        _item.a(_tmpAllMessagesLoaded);
        _item.a(_tmpUser);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<Chat> get(int limit) {
    final String _sql = "SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId ORDER BY lastMessageTime DESC  LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    database.b();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfForeignUserId = CursorUtil.a(_cursor, "foreignUserId");
      final int _cursorIndexOfChatId = CursorUtil.a(_cursor, "chatId");
      final int _cursorIndexOfIsFree = CursorUtil.a(_cursor, "isFree");
      final int _cursorIndexOfIsSupport = CursorUtil.a(_cursor, "isSupport");
      final int _cursorIndexOfCountNew = CursorUtil.a(_cursor, "countNew");
      final int _cursorIndexOfLastMessageTime = CursorUtil.a(_cursor, "lastMessageTime");
      final int _cursorIndexOfLastMessageText = CursorUtil.a(_cursor, "lastMessageText");
      final int _cursorIndexOfLastMessageImage = CursorUtil.a(_cursor, "lastMessageImage");
      final int _cursorIndexOfAllMessagesLoaded = CursorUtil.a(_cursor, "allMessagesLoaded");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.a(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.a(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.a(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.a(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.a(_cursor, "city");
      final int _cursorIndexOfImages = CursorUtil.a(_cursor, "images");
      final int _cursorIndexOfOnline = CursorUtil.a(_cursor, "isOnline");
      final int _cursorIndexOfRelation = CursorUtil.a(_cursor, "relation");
      final int _cursorIndexOfSupport = CursorUtil.a(_cursor, "support");
      final int _cursorIndexOfId_1 = CursorUtil.a(_cursor, "id");
      final int _cursorIndexOfUsername_1 = CursorUtil.a(_cursor, "username");
      final int _cursorIndexOfGender_1 = CursorUtil.a(_cursor, "gender");
      final int _cursorIndexOfBirthday_1 = CursorUtil.a(_cursor, "birthday");
      final int _cursorIndexOfCountry_1 = CursorUtil.a(_cursor, "country");
      final int _cursorIndexOfCity_1 = CursorUtil.a(_cursor, "city");
      final int _cursorIndexOfImages_1 = CursorUtil.a(_cursor, "images");
      final int _cursorIndexOfOnline_1 = CursorUtil.a(_cursor, "isOnline");
      final int _cursorIndexOfRelation_1 = CursorUtil.a(_cursor, "relation");
      final int _cursorIndexOfSupport_1 = CursorUtil.a(_cursor, "support");
      final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Chat _item;
        final User _tmpUser;
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfImages) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfSupport) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfUsername_1) && _cursor.isNull(_cursorIndexOfGender_1) && _cursor.isNull(_cursorIndexOfBirthday_1) && _cursor.isNull(_cursorIndexOfCountry_1) && _cursor.isNull(_cursorIndexOfCity_1) && _cursor.isNull(_cursorIndexOfImages_1) && _cursor.isNull(_cursorIndexOfOnline_1) && _cursor.isNull(_cursorIndexOfRelation_1) && _cursor.isNull(_cursorIndexOfSupport_1))) {
          _tmpUser = new User();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _tmpUser.e(_tmpId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUsername);
          _tmpUser.h(_tmpName);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          _tmpUser.a(converter.parseGender(_tmpGender));
          final String _tmpBirthday;
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
          _tmpUser.a(_tmpBirthday);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpUser.c(_tmpCountry);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          _tmpUser.b(_tmpCity);
          final String _tmpImages;
          _tmpImages = _cursor.getString(_cursorIndexOfImages);
          _tmpUser.b(converter.splitList(_tmpImages));
          final boolean _tmpOnline;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOnline);
          _tmpOnline = _tmp != 0;
          _tmpUser.a(_tmpOnline);
          final String _tmpState;
          _tmpState = _cursor.getString(_cursorIndexOfRelation);
          _tmpUser.a(converter.parseState(_tmpState));
          final boolean _tmpSupport;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSupport);
          _tmpSupport = _tmp_1 != 0;
          _tmpUser.b(_tmpSupport);
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          _tmpUser.e(_tmpId_1);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfUsername_1);
          _tmpUser.h(_tmpName_1);
          final String _tmpGender_1;
          _tmpGender_1 = _cursor.getString(_cursorIndexOfGender_1);
          _tmpUser.a(converter.parseGender(_tmpGender_1));
          final String _tmpBirthday_1;
          _tmpBirthday_1 = _cursor.getString(_cursorIndexOfBirthday_1);
          _tmpUser.a(_tmpBirthday_1);
          final String _tmpCountry_1;
          _tmpCountry_1 = _cursor.getString(_cursorIndexOfCountry_1);
          _tmpUser.c(_tmpCountry_1);
          final String _tmpCity_1;
          _tmpCity_1 = _cursor.getString(_cursorIndexOfCity_1);
          _tmpUser.b(_tmpCity_1);
          final String _tmpImages_1;
          _tmpImages_1 = _cursor.getString(_cursorIndexOfImages_1);
          _tmpUser.b(converter.splitList(_tmpImages_1));
          final boolean _tmpOnline_1;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfOnline_1);
          _tmpOnline_1 = _tmp_2 != 0;
          _tmpUser.a(_tmpOnline_1);
          final String _tmpState_1;
          _tmpState_1 = _cursor.getString(_cursorIndexOfRelation_1);
          _tmpUser.a(converter.parseState(_tmpState_1));
          final boolean _tmpSupport_1;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfSupport_1);
          _tmpSupport_1 = _tmp_3 != 0;
          _tmpUser.b(_tmpSupport_1);
        } else {
          _tmpUser = null;
        }
        _item = new Chat();
        final String _tmpForeignUserId;
        _tmpForeignUserId = _cursor.getString(_cursorIndexOfForeignUserId);
        _item.a(_tmpForeignUserId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _item.a(_tmpChatId);
        final boolean _tmpIsFree;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_4 != 0;
        _item.b(_tmpIsFree);
        final boolean _tmpIsSupport;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSupport);
        _tmpIsSupport = _tmp_5 != 0;
        _item.c(_tmpIsSupport);
        final int _tmpCountNew;
        _tmpCountNew = _cursor.getInt(_cursorIndexOfCountNew);
        _item.a(_tmpCountNew);
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _item.b(_tmpLastMessageTime);
        final String _tmpLastMessageText;
        _tmpLastMessageText = _cursor.getString(_cursorIndexOfLastMessageText);
        _item.c(_tmpLastMessageText);
        final String _tmpLastMessageImage;
        _tmpLastMessageImage = _cursor.getString(_cursorIndexOfLastMessageImage);
        _item.b(_tmpLastMessageImage);
        final boolean _tmpAllMessagesLoaded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAllMessagesLoaded);
        _tmpAllMessagesLoaded = _tmp_6 != 0;
        _item.a(_tmpAllMessagesLoaded);
        _item.a(_tmpUser);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public Chat findByUserId(String ownerId) {
    final String _sql = "SELECT * FROM Chat INNER JOIN User ON User.id = Chat.foreignUserId WHERE foreignUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    database.b();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfForeignUserId = CursorUtil.a(_cursor, "foreignUserId");
      final int _cursorIndexOfChatId = CursorUtil.a(_cursor, "chatId");
      final int _cursorIndexOfIsFree = CursorUtil.a(_cursor, "isFree");
      final int _cursorIndexOfIsSupport = CursorUtil.a(_cursor, "isSupport");
      final int _cursorIndexOfCountNew = CursorUtil.a(_cursor, "countNew");
      final int _cursorIndexOfLastMessageTime = CursorUtil.a(_cursor, "lastMessageTime");
      final int _cursorIndexOfLastMessageText = CursorUtil.a(_cursor, "lastMessageText");
      final int _cursorIndexOfLastMessageImage = CursorUtil.a(_cursor, "lastMessageImage");
      final int _cursorIndexOfAllMessagesLoaded = CursorUtil.a(_cursor, "allMessagesLoaded");
      final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.a(_cursor, "username");
      final int _cursorIndexOfGender = CursorUtil.a(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.a(_cursor, "birthday");
      final int _cursorIndexOfCountry = CursorUtil.a(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.a(_cursor, "city");
      final int _cursorIndexOfImages = CursorUtil.a(_cursor, "images");
      final int _cursorIndexOfOnline = CursorUtil.a(_cursor, "isOnline");
      final int _cursorIndexOfRelation = CursorUtil.a(_cursor, "relation");
      final int _cursorIndexOfSupport = CursorUtil.a(_cursor, "support");
      final int _cursorIndexOfId_1 = CursorUtil.a(_cursor, "id");
      final int _cursorIndexOfUsername_1 = CursorUtil.a(_cursor, "username");
      final int _cursorIndexOfGender_1 = CursorUtil.a(_cursor, "gender");
      final int _cursorIndexOfBirthday_1 = CursorUtil.a(_cursor, "birthday");
      final int _cursorIndexOfCountry_1 = CursorUtil.a(_cursor, "country");
      final int _cursorIndexOfCity_1 = CursorUtil.a(_cursor, "city");
      final int _cursorIndexOfImages_1 = CursorUtil.a(_cursor, "images");
      final int _cursorIndexOfOnline_1 = CursorUtil.a(_cursor, "isOnline");
      final int _cursorIndexOfRelation_1 = CursorUtil.a(_cursor, "relation");
      final int _cursorIndexOfSupport_1 = CursorUtil.a(_cursor, "support");
      final Chat _result;
      if (_cursor.moveToFirst()) {
        final User _tmpUser;
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfImages) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfRelation) && _cursor.isNull(_cursorIndexOfSupport) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfUsername_1) && _cursor.isNull(_cursorIndexOfGender_1) && _cursor.isNull(_cursorIndexOfBirthday_1) && _cursor.isNull(_cursorIndexOfCountry_1) && _cursor.isNull(_cursorIndexOfCity_1) && _cursor.isNull(_cursorIndexOfImages_1) && _cursor.isNull(_cursorIndexOfOnline_1) && _cursor.isNull(_cursorIndexOfRelation_1) && _cursor.isNull(_cursorIndexOfSupport_1))) {
          _tmpUser = new User();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _tmpUser.e(_tmpId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUsername);
          _tmpUser.h(_tmpName);
          final String _tmpGender;
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
          _tmpUser.a(converter.parseGender(_tmpGender));
          final String _tmpBirthday;
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
          _tmpUser.a(_tmpBirthday);
          final String _tmpCountry;
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
          _tmpUser.c(_tmpCountry);
          final String _tmpCity;
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
          _tmpUser.b(_tmpCity);
          final String _tmpImages;
          _tmpImages = _cursor.getString(_cursorIndexOfImages);
          _tmpUser.b(converter.splitList(_tmpImages));
          final boolean _tmpOnline;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfOnline);
          _tmpOnline = _tmp != 0;
          _tmpUser.a(_tmpOnline);
          final String _tmpState;
          _tmpState = _cursor.getString(_cursorIndexOfRelation);
          _tmpUser.a(converter.parseState(_tmpState));
          final boolean _tmpSupport;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSupport);
          _tmpSupport = _tmp_1 != 0;
          _tmpUser.b(_tmpSupport);
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          _tmpUser.e(_tmpId_1);
          final String _tmpName_1;
          _tmpName_1 = _cursor.getString(_cursorIndexOfUsername_1);
          _tmpUser.h(_tmpName_1);
          final String _tmpGender_1;
          _tmpGender_1 = _cursor.getString(_cursorIndexOfGender_1);
          _tmpUser.a(converter.parseGender(_tmpGender_1));
          final String _tmpBirthday_1;
          _tmpBirthday_1 = _cursor.getString(_cursorIndexOfBirthday_1);
          _tmpUser.a(_tmpBirthday_1);
          final String _tmpCountry_1;
          _tmpCountry_1 = _cursor.getString(_cursorIndexOfCountry_1);
          _tmpUser.c(_tmpCountry_1);
          final String _tmpCity_1;
          _tmpCity_1 = _cursor.getString(_cursorIndexOfCity_1);
          _tmpUser.b(_tmpCity_1);
          final String _tmpImages_1;
          _tmpImages_1 = _cursor.getString(_cursorIndexOfImages_1);
          _tmpUser.b(converter.splitList(_tmpImages_1));
          final boolean _tmpOnline_1;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfOnline_1);
          _tmpOnline_1 = _tmp_2 != 0;
          _tmpUser.a(_tmpOnline_1);
          final String _tmpState_1;
          _tmpState_1 = _cursor.getString(_cursorIndexOfRelation_1);
          _tmpUser.a(converter.parseState(_tmpState_1));
          final boolean _tmpSupport_1;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfSupport_1);
          _tmpSupport_1 = _tmp_3 != 0;
          _tmpUser.b(_tmpSupport_1);
        } else {
          _tmpUser = null;
        }
        _result = new Chat();
        final String _tmpForeignUserId;
        _tmpForeignUserId = _cursor.getString(_cursorIndexOfForeignUserId);
        _result.a(_tmpForeignUserId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _result.a(_tmpChatId);
        final boolean _tmpIsFree;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_4 != 0;
        _result.b(_tmpIsFree);
        final boolean _tmpIsSupport;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSupport);
        _tmpIsSupport = _tmp_5 != 0;
        _result.c(_tmpIsSupport);
        final int _tmpCountNew;
        _tmpCountNew = _cursor.getInt(_cursorIndexOfCountNew);
        _result.a(_tmpCountNew);
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _result.b(_tmpLastMessageTime);
        final String _tmpLastMessageText;
        _tmpLastMessageText = _cursor.getString(_cursorIndexOfLastMessageText);
        _result.c(_tmpLastMessageText);
        final String _tmpLastMessageImage;
        _tmpLastMessageImage = _cursor.getString(_cursorIndexOfLastMessageImage);
        _result.b(_tmpLastMessageImage);
        final boolean _tmpAllMessagesLoaded;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAllMessagesLoaded);
        _tmpAllMessagesLoaded = _tmp_6 != 0;
        _result.a(_tmpAllMessagesLoaded);
        _result.a(_tmpUser);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }
}
