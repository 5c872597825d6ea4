/*
 * Declares the Room operations on the Purchase table: read every row, insert one record while
 * silently skipping rows that break a table constraint, and delete one record by its key.
 */
package com.alvira.datingapp.storage.db.dao;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.alvira.datingapp.model.PurchaseRecord;

import java.util.List;

/**
 * Handle access to the Purchase table.
 */
@Dao
public interface PurchaseDao {

    @Query("SELECT * FROM Purchase")
    @NonNull List<PurchaseRecord> getAll();

    @Insert (onConflict = OnConflictStrategy.IGNORE)
    void insert(@NonNull PurchaseRecord record);

    @Delete
    void delete(@NonNull PurchaseRecord record);
}
