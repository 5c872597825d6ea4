/*
 * Stores analytics events in the Room table TrackDBItem, putting each event's timestamp in the
 * ownId column and its payload in the json column. Inserts go through one shared insertion adapter
 * and clearing through one reusable prepared statement. Each write runs in a transaction that
 * commits only if the statement finishes without throwing. Reads acquire a pooled query, walk the
 * cursor, and close the cursor and release the query in a finally block. Every method first checks
 * it is not called from inside a suspending transaction.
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

import com.alvira.datingapp.model.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public final class TrackDaoImpl implements TrackDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AnalyticsEvent> __insertionAdapterOfAnalyticsEvent;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public TrackDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Binds the timestamp to the first placeholder and the payload, or NULL, to the second, in
        // the column order of the INSERT below.
        this.__insertionAdapterOfAnalyticsEvent = new EntityInsertionAdapter<AnalyticsEvent>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, AnalyticsEvent value) {
                statement.bindLong(1, value.getTimestamp());
                if (value.getPayload() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPayload());
                }
            }

            @Override
            protected String createQuery() {
                // nullif writes a timestamp of 0 as NULL into ownId. OR IGNORE skips a row that
                // violates a table constraint without raising an error, so the other rows of an
                // insertAll batch still go in.
                return "INSERT OR IGNORE INTO `TrackDBItem` (`ownId`,`json`) VALUES (nullif(?, 0),?)";
            }
        };
        // Compiled once and shared; clear acquires it and must release it afterwards.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM TrackDBItem";
            }
        };
    }

    @Override
    public void insert(AnalyticsEvent value) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfAnalyticsEvent.insert(value);
            // Without this mark, endTransaction rolls the insert back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<AnalyticsEvent> value) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list is written under one transaction, so a throw on any row keeps none of
            // the rows.
            this.__insertionAdapterOfAnalyticsEvent.insert(value);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clear() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfClear.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released only after the transaction ends, so the next clear call can reuse the
            // compiled statement.
            this.__preparedStmtOfClear.release(stmt);
        }
    }

    @Override
    public List<AnalyticsEvent> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TrackDBItem", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
            int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
            List<AnalyticsEvent> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AnalyticsEvent _item = new AnalyticsEvent();
                // ownId is read back as the timestamp, the reverse of the binding in the insert
                // adapter.
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item.setPayload(_cursor.getString(_cursorIndexOfJson));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM TrackDBItem", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _result = 0;
            // COUNT(*) always returns one row; the default of 0 applies only if the cursor is
            // empty.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
