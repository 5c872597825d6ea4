/*
 * Implements PurchaseDao on a RoomDatabase by pairing fixed SQL with code that maps PurchaseRecord
 * properties to Purchase columns by position. The constructor builds one insert adapter and one
 * delete adapter, which the write methods reuse, each inside its own transaction. getAll maps each
 * cursor row back through the matching setters, so the property-to-column pairing must match in
 * bind and getAll.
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

import com.alvira.datingapp.model.PurchaseRecord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDaoImpl implements PurchaseDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PurchaseRecord> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<PurchaseRecord> deleteAdapter;

  public PurchaseDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<PurchaseRecord>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a constraint instead of failing. nullif stores a
        // purchase time of 0 as NULL in ownId. The nine placeholders are filled by bind in this
        // exact column order.
        return "INSERT OR IGNORE INTO `Purchase` (`ownId`,`paymentType`,`transactionId`,`sku`,`data`,`signature`,`price`,`currency`,`adjustToken`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PurchaseRecord entity) {
        // Each index follows the column list above: purchase time goes to ownId, store to
        // paymentType, purchase token to transactionId, and so on. Null strings are bound as SQL
        // NULL rather than passed to bindString.
        statement.bindLong(1, entity.getPurchaseTime());
        if (entity.getStore() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getStore());
        }
        if (entity.getPurchaseToken() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPurchaseToken());
        }
        if (entity.getProductId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getProductId());
        }
        if (entity.getReceipt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getReceipt());
        }
        if (entity.getDeveloperPayload() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDeveloperPayload());
        }
        // Price is a primitive double, so it has no null branch.
        statement.bindDouble(7, entity.getPrice());
        if (entity.getSignedData() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSignedData());
        }
        if (entity.getTransactionId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getTransactionId());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PurchaseRecord>(database) {
      @Override
      public String createQuery() {
        // Only ownId selects the row, so the record's other fields don't affect what is deleted.
        return "DELETE FROM `Purchase` WHERE `ownId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final PurchaseRecord entity) {
        // Uses the same property that insert writes to ownId, so a record returned by getAll
        // carries its own key.
        statement.bindLong(1, entity.getPurchaseTime());
      }
    };
  }

  @Override
  public void insert(final PurchaseRecord record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(record);
      // Reached only if the write did not throw, so endTransaction in finally commits on success
      // and rolls back otherwise.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final PurchaseRecord record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Same transaction pattern as insert, so a failing delete is rolled back.
      deleteAdapter.handle(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<PurchaseRecord> getAll() {
    final String _sql = "SELECT * FROM Purchase";
    // Pooled statement with zero arguments; it must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // false skips copying the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Looked up by name, so column order in the table doesn't matter, but a missing column
      // throws.
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ownId");
      final int _cursorIndexOfStore = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentType");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfSignedData = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustToken");
      // Presized to the row count; an empty table yields an empty list, not null.
      final List<PurchaseRecord> _result = new ArrayList<PurchaseRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PurchaseRecord _item;
        _item = new PurchaseRecord();
        // Each column returns to the property bind wrote it from, e.g. ownId to purchaseTime and
        // currency to signedData.
        _item.setPurchaseTime(_cursor.getLong(_cursorIndexOfPurchaseTime));
        _item.setStore(_cursor.getString(_cursorIndexOfStore));
        _item.setPurchaseToken(_cursor.getString(_cursorIndexOfPurchaseToken));
        _item.setProductId(_cursor.getString(_cursorIndexOfProductId));
        _item.setReceipt(_cursor.getString(_cursorIndexOfReceipt));
        _item.setDeveloperPayload(_cursor.getString(_cursorIndexOfDeveloperPayload));
        _item.setPrice(_cursor.getDouble(_cursorIndexOfPrice));
        _item.setSignedData(_cursor.getString(_cursorIndexOfSignedData));
        _item.setTransactionId(_cursor.getString(_cursorIndexOfTransactionId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if reading a row throws, so the cursor is closed and the statement returned to
      // the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
