/*
 * Reads and writes shop items in a Room database. The constructor builds a reusable insert adapter
 * and a shared delete statement. The write methods run these inside explicit transactions, while
 * the read methods run pooled SELECT queries and build ShopItem objects from cursor columns. One
 * Converters instance turns the gift type into a string on the way in and back into a type on the
 * way out. Every statement or query that is acquired is released in a finally block, so Room can
 * reuse it.
 */
package com.alvira.datingapp.storage.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.model.enums.GiftKind;
import com.alvira.datingapp.storage.db.Converters;

import java.util.ArrayList;
import java.util.List;

public final class ShopDaoImpl implements ShopDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ShopItem> __insertionAdapterOfShopItem;
    private final SharedSQLiteStatement __preparedStmtOfClear;
    /**
     * Used by both bind and the readers, so typeToString and parseType must stay inverses or
     * stored types will not read back as the same kind.
     */
    private final Converters converters = new Converters();

    public ShopDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfShopItem = new EntityInsertionAdapter<ShopItem>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ShopItem value) {
                // The positions 1 to 5 follow the column order in createQuery below. Changing the
                // order in one place without the other binds values to the wrong columns.
                statement.bindLong(1, value.getId());
                String tmp = ShopDaoImpl.this.converters.typeToString(value.getType());
                // A null converted type is stored as SQL NULL instead of failing the bind; image
                // is handled the same way below.
                if (tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tmp);
                }
                statement.bindLong(3, value.getPrice());
                if (value.getImg() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getImg());
                }
                statement.bindLong(5, value.getFreeItems());
            }

            @Override
            protected String createQuery() {
                // With OR IGNORE, a row that would break a uniqueness constraint is skipped. The
                // stored row is kept, and the rest of the batch still goes in.
                return "INSERT OR IGNORE INTO `ShopItem` (`id`,`type`,`price`,`image`,`free`) VALUES (?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM ShopItem";
            }
        };
    }

    @Override
    public void insertAll(List<ShopItem> value) {
        this.__db.assertNotSuspendingTransaction();
        // All rows go in within one transaction. If any insert throws, endTransaction runs without
        // the success flag and every row of the batch is rolled back. An empty list commits
        // nothing.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfShopItem.insert(value);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts. It is released only
        // after endTransaction, so another caller can reuse it.
        SupportSQLiteStatement stmt = this.__preparedStmtOfClear.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClear.release(stmt);
        }
    }

    @Override
    public ShopItem findById(int value) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ShopItem WHERE id = ?", 1);
        _statement.bindLong(1, value);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            ShopItem shopItem;
            // Throws if a column is missing, for example after the table's schema is renamed,
            // rather than reading a wrong index.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfFreeItems = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
            ShopItem _result = null;
            // Only the first row is read. When no row has this id, the method returns null.
            if (_cursor.moveToFirst()) {
                shopItem = new ShopItem();
                shopItem.setId(_cursor.getInt(_cursorIndexOfId));
                // The stored string may be null, and it is passed to parseType as it is.
                shopItem.setType(this.converters.parseType(_cursor.getString(_cursorIndexOfType)));
                shopItem.setPrice(_cursor.getInt(_cursorIndexOfPrice));
                shopItem.setImg(_cursor.getString(_cursorIndexOfImg));
                shopItem.setFreeItems(_cursor.getInt(_cursorIndexOfFreeItems));
                _result = shopItem;
            }
            shopItem = _result;
            return shopItem;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ShopItem> findByType(GiftKind value) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ShopItem WHERE type = ?", 1);
        String tmp = this.converters.typeToString(value);
        // A null kind binds NULL. Because type = NULL is never true in SQL, the query then matches
        // no rows and returns an empty list.
        if (tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tmp);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfFreeItems = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
            // The list is presized from the row count. When nothing matches, the result is an
            // empty list, never null.
            List<ShopItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ShopItem _item = new ShopItem();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setType(this.converters.parseType(_cursor.getString(_cursorIndexOfType)));
                _item.setPrice(_cursor.getInt(_cursorIndexOfPrice));
                _item.setImg(_cursor.getString(_cursorIndexOfImg));
                _item.setFreeItems(_cursor.getInt(_cursorIndexOfFreeItems));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
