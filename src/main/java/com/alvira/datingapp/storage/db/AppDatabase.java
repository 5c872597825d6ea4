/*
 * Defines the app's Room database, which exposes seven DAO accessors and keeps one shared instance
 * in a static field. Companion.getInstance builds that instance on first use and returns the
 * cached one afterwards. setInstance and getCachedInstance read and write the same field without
 * taking a lock, so only getInstance guards creation.
 */
package com.alvira.datingapp.storage.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.alvira.datingapp.storage.db.dao.RelationDao;
import com.alvira.datingapp.storage.db.dao.ShopDao;
import com.alvira.datingapp.storage.db.dao.MessageDao;
import com.alvira.datingapp.storage.db.dao.ChatDao;
import com.alvira.datingapp.storage.db.dao.PurchaseDao;
import com.alvira.datingapp.storage.db.dao.TrackDao;
import com.alvira.datingapp.storage.db.dao.UserDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AppDatabase extends RoomDatabase {

  public abstract ChatDao getChatDao();
  public abstract MessageDao getMessageDao();
  public abstract PurchaseDao getPurchaseDao();
  public abstract RelationDao getRelationDao();
  public abstract ShopDao getShopDao();
  public abstract TrackDao getTrackDao();
  public abstract UserDao getUserDao();

  /**
   * Stays null until getInstance or setInstance assigns it, and holds whatever was set most
   * recently.
   */
  private static AppDatabase instance = null;
  public static final Companion Companion = new Companion(null);

  public static final void setInstance(AppDatabase database) {
    instance = database;
  }

  public static final AppDatabase getCachedInstance() {
    return instance;
  }

  public final static class Companion {

    // Lazily builds the single shared database instance.
    public final AppDatabase getInstance(Context context) {
      // Locking the single Companion object means threads that reach here at the same moment
      // before any instance exists build only one database.
      synchronized (this) {
        if (instance == null) {
          AppDatabase.setInstance((AppDatabase) Room.databaseBuilder(context, AppDatabase.class, "db-dating-new5").build());
        }

        // The value is read back through the static accessor rather than kept from the builder, so
        // a database supplied earlier through setInstance is returned unchanged.
        AppDatabase database = AppDatabase.getCachedInstance();
        if (database == null) {
          Intrinsics.throwNpe();
        }

        return database;
      }
    }

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

  }
}
