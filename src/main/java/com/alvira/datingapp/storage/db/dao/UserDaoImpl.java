/*
 * Maps User objects to rows of the Room table User and back. Insert and update bind the same ten
 * columns through separate adapters. The adapters turn gender, state and the image list into
 * strings through a shared Converters instance, and store the two flags as 1 or 0; findById
 * reverses this. Writes run in a transaction that commits only when the statement finishes without
 * throwing, and upsert wraps the interface's default logic in one such transaction. deleteOrphans
 * removes users that no chat or relation row refers to.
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
import com.alvira.datingapp.storage.db.Converters;

public final class UserDaoImpl implements UserDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<User> __insertionAdapterOfUser;
    private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;
    private final SharedSQLiteStatement __preparedStmtOfDeleteOrphans;
    /**
     * Used by both adapters and by findById, so writes and reads share the same string forms for
     * gender, state and images.
     */
    private final Converters converters = new Converters();

    public UserDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Parameters 1 to 10 follow the column list of the INSERT; for example, an online user
        // with support false binds 1 at position 8 and 0 at position 10.
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, User value) {
                if (value.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUserId());
                }
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                String tmp = UserDaoImpl.this.converters.genderToString(value.getGender());
                if (tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, tmp);
                }
                if (value.getBirthday() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBirthday());
                }
                if (value.getCountry() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getCountry());
                }
                if (value.getCity() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getCity());
                }
                String tmp_1 = UserDaoImpl.this.converters.joinList(value.getImages());
                if (tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, tmp_1);
                }
                statement.bindLong(8, (long) (value.isOnline() ? 1 : 0));
                String tmp_2 = UserDaoImpl.this.converters.stateToString(value.getState());
                if (tmp_2 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tmp_2);
                }
                statement.bindLong(10, (long) (value.isSupport() ? 1 : 0));
            }

            @Override
            protected String createQuery() {
                // OR IGNORE skips a row that violates a table constraint instead of failing, so
                // inserting an id already present may leave the stored row unchanged; update or
                // upsert is the way to change it.
                return "INSERT OR IGNORE INTO `User` (`id`,`username`,`gender`,`birthday`,`country`,`city`,`images`,`isOnline`,`relation`,`support`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds the same ten SET values as the insert adapter, plus an eleventh value for the
        // WHERE clause.
        this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, User value) {
                if (value.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUserId());
                }
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                String tmp = UserDaoImpl.this.converters.genderToString(value.getGender());
                if (tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, tmp);
                }
                if (value.getBirthday() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBirthday());
                }
                if (value.getCountry() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getCountry());
                }
                if (value.getCity() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getCity());
                }
                String tmp_1 = UserDaoImpl.this.converters.joinList(value.getImages());
                if (tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, tmp_1);
                }
                statement.bindLong(8, (long) (value.isOnline() ? 1 : 0));
                String tmp_2 = UserDaoImpl.this.converters.stateToString(value.getState());
                if (tmp_2 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tmp_2);
                }
                statement.bindLong(10, (long) (value.isSupport() ? 1 : 0));
                // The WHERE key is the object's own id, so the row matched is the one with that id
                // and its key stays the same; a null id binds NULL, which matches no row.
                if (value.getUserId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getUserId());
                }
            }

            @Override
            protected String createQuery() {
                // OR IGNORE makes an update that breaks a constraint end without an error and
                // leaves that row as it was.
                return "UPDATE OR IGNORE `User` SET `id` = ?,`username` = ?,`gender` = ?,`birthday` = ?,`country` = ?,`city` = ?,`images` = ?,`isOnline` = ?,`relation` = ?,`support` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteOrphans = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // A user is kept while at least one Chat or RelationItem row has foreignUserId
                // equal to its id; for example, a user in one chat and no relations stays, while
                // one in neither is deleted.
                return "DELETE FROM User WHERE NOT EXISTS (SELECT * FROM Chat WHERE foreignUserId = User.id) AND NOT EXISTS (SELECT * FROM RelationItem WHERE foreignUserId = User.id)";
            }
        };
    }

    @Override
    public void insert(User user) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfUser.insert(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(User user) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the UPDATE for this user; if no row has the id, nothing changes and no error is
            // raised.
            this.__updateAdapterOfUser.handle(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    // Runs the default find-then-update-or-insert inside one transaction.
    @Override
    public void upsert(User user) {
        // Whatever the default logic writes commits only when this transaction is marked
        // successful and ended, so a throw partway through leaves no half-done upsert.
        this.__db.beginTransaction();
        try {
            UserDao.UserDaoDefaults.upsert(this, user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteOrphans() {
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally, so the compiled statement goes
        // back for reuse even if the delete throws.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteOrphans.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOrphans.release(stmt);
        }
    }

    @Override
    public User findById(String value) {
        // Holds the support flag; it starts true and is cleared below when the stored value is 0.
        boolean z = true;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM User WHERE id = ?", 1);
        // A null id binds NULL, and since id = NULL is never true in SQL, the lookup then returns
        // null.
        if (value == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, value);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            User user;
            // Columns are looked up by name, so the table's column order does not matter, but a
            // missing column throws.
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
            // The relation column holds the user state as written by stateToString.
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
            int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "support");
            User _result = null;
            // Only the first row is read; when no row matches, the method returns null.
            if (_cursor.moveToFirst()) {
                user = new User();
                user.setUserId(_cursor.getString(_cursorIndexOfUserId));
                user.setName(_cursor.getString(_cursorIndexOfName));
                user.setGender(this.converters.parseGender(_cursor.getString(_cursorIndexOfGender)));
                user.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
                user.setCountry(_cursor.getString(_cursorIndexOfCountry));
                user.setCity(_cursor.getString(_cursorIndexOfCity));
                user.setImages(this.converters.splitList(_cursor.getString(_cursorIndexOfImages)));
                // Any non-zero value counts as online, which matches the 1 or 0 the adapters
                // write.
                user.setOnline(_cursor.getInt(_cursorIndexOfOnline) != 0);
                user.setState(this.converters.parseState(_cursor.getString(_cursorIndexOfState)));
                if (_cursor.getInt(_cursorIndexOfSupport) == 0) {
                    z = false;
                }
                user.setSupport(z);
                _result = user;
            }
            user = _result;
            return user;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
