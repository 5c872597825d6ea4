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
            public String c() {
                return "INSERT OR IGNORE INTO `TrackDBItem` (`ownId`,`json`) VALUES (nullif(?, 0),?)";
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "DELETE FROM TrackDBItem";
            }
        };
    }

    @Override
    public void insert(AnalyticsEvent value) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfAnalyticsEvent.a(value);
            this.__db.l();
        } finally {
            this.__db.f();
        }
    }

    @Override
    public void insertAll(List<AnalyticsEvent> value) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfAnalyticsEvent.a(value);
            this.__db.l();
        } finally {
            this.__db.f();
        }
    }

    @Override
    public void clear() {
        this.__db.b();
        SupportSQLiteStatement stmt = this.__preparedStmtOfClear.a();
        this.__db.c();
        try {
            stmt.l();
            this.__db.l();
        } finally {
            this.__db.f();
            this.__preparedStmtOfClear.release(stmt);
        }
    }

    @Override
    public List<AnalyticsEvent> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TrackDBItem", 0);
        this.__db.b();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.a(_cursor, "ownId");
            int _cursorIndexOfJson = CursorUtil.a(_cursor, "json");
            List<AnalyticsEvent> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AnalyticsEvent _item = new AnalyticsEvent();
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
                _item.setPayload(_cursor.getString(_cursorIndexOfJson));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM TrackDBItem", 0);
        this.__db.b();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
