/*
 * Defines the SQLite schema behind the app's Room database and hands out its data-access objects.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates the seven tables on a fresh
 * database, drops them on destructive migration, enables foreign keys on every open and checks the
 * on-disk schema against expected table descriptions. The helper itself is built from the
 * configuration's context, name and factory. clearAllTables empties every table in one
 * transaction, then checkpoints and compacts the file. Each DAO getter lazily creates one
 * implementation bound to this database and reuses it afterwards, using double-checked locking
 * over volatile fields.
 */
package com.alvira.datingapp.storage.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alvira.datingapp.storage.db.dao.ChatDaoImpl;
import com.alvira.datingapp.storage.db.dao.ChatMessageDaoImpl;
import com.alvira.datingapp.storage.db.dao.RelationDao;
import com.alvira.datingapp.storage.db.dao.ShopDao;
import com.alvira.datingapp.storage.db.dao.MessageDao;
import com.alvira.datingapp.storage.db.dao.ChatDao;
import com.alvira.datingapp.storage.db.dao.PurchaseDao;
import com.alvira.datingapp.storage.db.dao.PurchaseDaoImpl;
import com.alvira.datingapp.storage.db.dao.RelationDaoImpl;
import com.alvira.datingapp.storage.db.dao.ShopDaoImpl;
import com.alvira.datingapp.storage.db.dao.TrackDao;
import com.alvira.datingapp.storage.db.dao.TrackDaoImpl;
import com.alvira.datingapp.storage.db.dao.UserDao;
import com.alvira.datingapp.storage.db.dao.UserDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete AppDatabase that supplies the open helper, the invalidation tracker, table clearing and
 * the DAO instances. Beyond what the superclass holds, its only state is the seven cached DAO
 * references.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO instances, one per interface, each created on first request by its matching getter.
  // volatile lets the unlocked null check in each getter see a fully constructed object published
  // by another thread; without it, a reader could observe the reference before the constructor's
  // writes are visible.
  private volatile ShopDao _shopDao;

  private volatile ChatDao _chatDao;

  // Holds a ChatMessageDaoImpl, since getMessageDao builds that class for the MessageDao
  // interface.
  private volatile MessageDao _messageDao;

  private volatile UserDao _userDao;

  private volatile RelationDao _relationDao;

  private volatile PurchaseDao _purchaseDao;

  private volatile TrackDao _trackDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1, which RoomOpenHelper compares with the stored version
    // to decide between creating, migrating or just opening. The first string after the delegate
    // is the same identity hash that createAllTables writes into room_master_table, so the two
    // must change together whenever the schema changes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so running them against tables that already exist is
        // harmless. ShopItem is keyed by the caller-supplied id without AUTOINCREMENT, unlike the
        // tables keyed by a local ownId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShopItem` (`id` INTEGER NOT NULL, `type` TEXT, `price` INTEGER NOT NULL, `image` TEXT NOT NULL, `free` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ShopItem_type` ON `ShopItem` (`type`)");
        // Chat stores copies of a user's columns (id through support) as nullable fields next to
        // its own columns. foreignUserId is both its primary key and a foreign key to User.id, so
        // once onOpen enables foreign keys, inserting a chat whose foreignUserId has no User row
        // fails. With NO ACTION, deleting a User row that a chat still references also fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Chat` (`foreignUserId` TEXT NOT NULL, `chatId` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isSupport` INTEGER NOT NULL, `countNew` INTEGER NOT NULL, `lastMessageTime` INTEGER NOT NULL, `lastMessageText` TEXT, `lastMessageImage` TEXT, `allMessagesLoaded` INTEGER NOT NULL, `id` TEXT, `username` TEXT, `gender` TEXT, `birthday` TEXT, `country` TEXT, `city` TEXT, `images` TEXT, `isOnline` INTEGER, `relation` TEXT, `support` INTEGER, PRIMARY KEY(`foreignUserId`), FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Composite index that leads with foreignUserId. It can serve filters on foreignUserId
        // alone or on foreignUserId together with lastMessageTime, but not on lastMessageTime
        // alone.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Chat_foreignUserId_lastMessageTime` ON `Chat` (`foreignUserId`, `lastMessageTime`)");
        // ownId is the local AUTOINCREMENT key, so the separate id column is NOT NULL but neither
        // unique nor a key. Unlike Chat, there is no foreign key here, so a message's
        // foreignUserId need not match any User row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessage` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `clientId` TEXT, `message` TEXT, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `senderId` TEXT NOT NULL, `unread` INTEGER NOT NULL, `shopItemId` INTEGER NOT NULL, `image` TEXT, `foreignUserId` TEXT NOT NULL, `localTimestamp` INTEGER NOT NULL, `sendBackendAttemptCounter` INTEGER NOT NULL, `coinsToLow` INTEGER NOT NULL, `price` INTEGER NOT NULL)");
        // Leads with id, then foreignUserId, clientId and timestamp. A lookup helps only when it
        // constrains a prefix of that column order.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ChatMessage_id_foreignUserId_clientId_timestamp` ON `ChatMessage` (`id`, `foreignUserId`, `clientId`, `timestamp`)");
        // Keyed by the text id. Every profile column is NOT NULL except birthday and country,
        // which is stricter than the nullable copies stored in Chat.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `support` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Each row carries the user columns, which are NOT NULL here as in User, plus state and
        // timestamp under a local ownId key. The foreign key means foreignUserId must name an
        // existing User row while enforcement is on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RelationItem` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `foreignUserId` TEXT NOT NULL, `state` TEXT NOT NULL, `id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `support` INTEGER NOT NULL, FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Ordered (state, timestamp), so it supports filtering by state and then ordering or
        // ranging on timestamp within that state.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_RelationItem_state_timestamp` ON `RelationItem` (`state`, `timestamp`)");
        // price is the only REAL column in the schema. There is no index or uniqueness on
        // transactionId, so the schema accepts two rows with the same transaction.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Purchase` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `paymentType` TEXT NOT NULL, `transactionId` TEXT NOT NULL, `sku` TEXT NOT NULL, `data` TEXT NOT NULL, `signature` TEXT NOT NULL, `price` REAL NOT NULL, `currency` TEXT NOT NULL, `adjustToken` TEXT NOT NULL)");
        // Each row holds one JSON text, and ownId increases with insertion order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackDBItem` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT NOT NULL)");
        // RoomOpenHelper reads the identity hash stored in this table on later opens, to tell
        // whether the file matches the schema this code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id overwrites the single row rather than adding another
        // one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c1999fbae3046cd5c5b29ecf0cd34c1f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when the open helper falls back to a destructive migration. IF EXISTS tolerates
        // tables that are already gone, and room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `ShopItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Chat`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `RelationItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Purchase`");
        _db.execSQL("DROP TABLE IF EXISTS `TrackDBItem`");
        // Registered callbacks are told about the destructive migration only after every table has
        // been dropped. A null callback list means none were registered, so the loop is skipped.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new database file, so callbacks can seed data into
        // tables that already exist.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection before anything else so that superclass operations, the
        // invalidation tracker and the callbacks all see the opened database.
        AppDatabase_Impl.this.mDatabase = _db;
        // SQLite leaves foreign key enforcement off for each new connection by default, so every
        // open turns it on. Without this, the FOREIGN KEY clauses on Chat and RelationItem would
        // be ignored.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking for the tables listed in createInvalidationTracker. It runs
        // before the callbacks so that writes they make can already be observed.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before any migration runs. The schema declares no FTS tables,
        // which matches the empty shadow-table map in createInvalidationTracker.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected description of each table, reads the actual one with TableInfo.read
        // and compares the two. The first mismatch returns an invalid result, and any tables after
        // it are not checked. Each map's initial capacity equals that table's column count.
        final HashMap<String, TableInfo.Column> _columnsShopItem = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are the name, declared type, NOT NULL flag, position in the primary
        // key (1 for the first key column, 0 for none) and default value (none here).
        _columnsShopItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsShopItem.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsShopItem.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, 1));
        _columnsShopItem.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, 1));
        _columnsShopItem.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, 1));
        // The empty foreign-key set still takes part in the equality check, so a foreign key
        // present on disk but absent here would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysShopItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShopItem = new HashSet<TableInfo.Index>(1);
        // The false flag marks the index as non-unique, matching the plain CREATE INDEX above.
        _indicesShopItem.add(new TableInfo.Index("index_ShopItem_type", false, Arrays.asList("type")));
        final TableInfo _infoShopItem = new TableInfo("ShopItem", _columnsShopItem, _foreignKeysShopItem, _indicesShopItem);
        final TableInfo _existingShopItem = TableInfo.read(_db, "ShopItem");
        if (! _infoShopItem.equals(_existingShopItem)) {
          // The failure message names the table and its model class, then prints the expected and
          // found descriptions so a schema drift can be diagnosed from the log.
          return new RoomOpenHelper.ValidationResult(false, "ShopItem(com.alvira.datingapp.storage.model.ShopItem).\n"
                  + " Expected:\n" + _infoShopItem + "\n"
                  + " Found:\n" + _existingShopItem);
        }
        final HashMap<String, TableInfo.Column> _columnsChat = new HashMap<String, TableInfo.Column>(19);
        // foreignUserId is key position 1, which is the only primary key column in Chat.
        _columnsChat.put("foreignUserId", new TableInfo.Column("foreignUserId", "TEXT", true, 1, null, 1));
        _columnsChat.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, 1));
        _columnsChat.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, 1));
        _columnsChat.put("isSupport", new TableInfo.Column("isSupport", "INTEGER", true, 0, null, 1));
        _columnsChat.put("countNew", new TableInfo.Column("countNew", "INTEGER", true, 0, null, 1));
        _columnsChat.put("lastMessageTime", new TableInfo.Column("lastMessageTime", "INTEGER", true, 0, null, 1));
        _columnsChat.put("lastMessageText", new TableInfo.Column("lastMessageText", "TEXT", false, 0, null, 1));
        _columnsChat.put("lastMessageImage", new TableInfo.Column("lastMessageImage", "TEXT", false, 0, null, 1));
        _columnsChat.put("allMessagesLoaded", new TableInfo.Column("allMessagesLoaded", "INTEGER", true, 0, null, 1));
        // The copied user columns are nullable here, which must agree with the Chat CREATE TABLE
        // statement, not with User.
        _columnsChat.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsChat.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
        _columnsChat.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
        _columnsChat.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, 1));
        _columnsChat.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsChat.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
        _columnsChat.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, 1));
        _columnsChat.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", false, 0, null, 1));
        _columnsChat.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, 1));
        _columnsChat.put("support", new TableInfo.Column("support", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChat = new HashSet<TableInfo.ForeignKey>(1);
        // Ties Chat.foreignUserId to User.id with NO ACTION on both update and delete, matching
        // the clause in createAllTables.
        _foreignKeysChat.add(new TableInfo.ForeignKey("User", "NO ACTION", "NO ACTION", Arrays.asList("foreignUserId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesChat = new HashSet<TableInfo.Index>(1);
        _indicesChat.add(new TableInfo.Index("index_Chat_foreignUserId_lastMessageTime", false, Arrays.asList("foreignUserId", "lastMessageTime")));
        final TableInfo _infoChat = new TableInfo("Chat", _columnsChat, _foreignKeysChat, _indicesChat);
        final TableInfo _existingChat = TableInfo.read(_db, "Chat");
        if (! _infoChat.equals(_existingChat)) {
          return new RoomOpenHelper.ValidationResult(false, "Chat(com.alvira.datingapp.storage.model.Chat).\n"
                  + " Expected:\n" + _infoChat + "\n"
                  + " Found:\n" + _existingChat);
        }
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(15);
        // ownId is the single key column. The other columns use position 0.
        _columnsChatMessage.put("ownId", new TableInfo.Column("ownId", "INTEGER", true, 1, null, 1));
        _columnsChatMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, null, 1));
        _columnsChatMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsChatMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("senderId", new TableInfo.Column("senderId", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("shopItemId", new TableInfo.Column("shopItemId", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsChatMessage.put("foreignUserId", new TableInfo.Column("foreignUserId", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("localTimestamp", new TableInfo.Column("localTimestamp", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("sendBackendAttemptCounter", new TableInfo.Column("sendBackendAttemptCounter", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("coinsToLow", new TableInfo.Column("coinsToLow", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("price", new TableInfo.Column("price", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(1);
        // The column list is ordered, so it has to follow the CREATE INDEX order exactly for the
        // comparison to succeed.
        _indicesChatMessage.add(new TableInfo.Index("index_ChatMessage_id_foreignUserId_clientId_timestamp", false, Arrays.asList("id", "foreignUserId", "clientId", "timestamp")));
        final TableInfo _infoChatMessage = new TableInfo("ChatMessage", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(_db, "ChatMessage");
        if (! _infoChatMessage.equals(_existingChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessage(com.alvira.datingapp.storage.model.ChatMessage).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(10);
        // The text id is User's only key column, and it is the target of both foreign keys in the
        // schema.
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, 1));
        _columnsUser.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
        _columnsUser.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, 1));
        _columnsUser.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsUser.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
        _columnsUser.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, 1));
        _columnsUser.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
        _columnsUser.put("relation", new TableInfo.Column("relation", "TEXT", true, 0, null, 1));
        _columnsUser.put("support", new TableInfo.Column("support", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.alvira.datingapp.storage.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsRelationItem = new HashMap<String, TableInfo.Column>(14);
        // RelationItem is keyed by ownId, not by the user id it copies, so several rows may
        // describe the same user.
        _columnsRelationItem.put("ownId", new TableInfo.Column("ownId", "INTEGER", true, 1, null, 1));
        _columnsRelationItem.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsRelationItem.put("foreignUserId", new TableInfo.Column("foreignUserId", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, 1));
        _columnsRelationItem.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
        _columnsRelationItem.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
        _columnsRelationItem.put("relation", new TableInfo.Column("relation", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("support", new TableInfo.Column("support", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelationItem = new HashSet<TableInfo.ForeignKey>(1);
        // Same reference as Chat: RelationItem.foreignUserId to User.id with NO ACTION.
        _foreignKeysRelationItem.add(new TableInfo.ForeignKey("User", "NO ACTION", "NO ACTION", Arrays.asList("foreignUserId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRelationItem = new HashSet<TableInfo.Index>(1);
        _indicesRelationItem.add(new TableInfo.Index("index_RelationItem_state_timestamp", false, Arrays.asList("state", "timestamp")));
        final TableInfo _infoRelationItem = new TableInfo("RelationItem", _columnsRelationItem, _foreignKeysRelationItem, _indicesRelationItem);
        final TableInfo _existingRelationItem = TableInfo.read(_db, "RelationItem");
        if (! _infoRelationItem.equals(_existingRelationItem)) {
          return new RoomOpenHelper.ValidationResult(false, "RelationItem(com.alvira.datingapp.storage.model.RelationItem).\n"
                  + " Expected:\n" + _infoRelationItem + "\n"
                  + " Found:\n" + _existingRelationItem);
        }
        final HashMap<String, TableInfo.Column> _columnsPurchase = new HashMap<String, TableInfo.Column>(9);
        _columnsPurchase.put("ownId", new TableInfo.Column("ownId", "INTEGER", true, 1, null, 1));
        _columnsPurchase.put("paymentType", new TableInfo.Column("paymentType", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("transactionId", new TableInfo.Column("transactionId", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("sku", new TableInfo.Column("sku", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, 1));
        // Declared REAL, matching the only floating-point column in createAllTables.
        _columnsPurchase.put("price", new TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsPurchase.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("adjustToken", new TableInfo.Column("adjustToken", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchase = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchase = new TableInfo("Purchase", _columnsPurchase, _foreignKeysPurchase, _indicesPurchase);
        final TableInfo _existingPurchase = TableInfo.read(_db, "Purchase");
        if (! _infoPurchase.equals(_existingPurchase)) {
          return new RoomOpenHelper.ValidationResult(false, "Purchase(com.alvira.datingapp.storage.model.Purchase).\n"
                  + " Expected:\n" + _infoPurchase + "\n"
                  + " Found:\n" + _existingPurchase);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackDBItem = new HashMap<String, TableInfo.Column>(2);
        _columnsTrackDBItem.put("ownId", new TableInfo.Column("ownId", "INTEGER", true, 1, null, 1));
        // Any change to the TrackDBItem columns in createAllTables must be mirrored in these two
        // entries.
        _columnsTrackDBItem.put("json", new TableInfo.Column("json", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackDBItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackDBItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackDBItem = new TableInfo("TrackDBItem", _columnsTrackDBItem, _foreignKeysTrackDBItem, _indicesTrackDBItem);
        final TableInfo _existingTrackDBItem = TableInfo.read(_db, "TrackDBItem");
        if (! _infoTrackDBItem.equals(_existingTrackDBItem)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackDBItem(com.alvira.datingapp.storage.model.TrackDBItem).\n"
                  + " Expected:\n" + _infoTrackDBItem + "\n"
                  + " Found:\n" + _existingTrackDBItem);
        }
        // Reached only when all seven tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c1999fbae3046cd5c5b29ecf0cd34c1f", "9114177bc900ae04fce4fe9e401bcd1f");
    // The platform open helper gets the context and database name from the Room configuration. A
    // null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _builder.name(configuration.name);
    _builder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _builder.build();
    // The configured factory chooses the SQLite implementation, while the RoomOpenHelper callback
    // drives the create, migrate and open steps above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the configuration allows main-thread queries,
    // because clearing and VACUUM can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Chooses between deferring foreign key checks (Lollipop and later) and switching them off
    // completely (older releases).
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // Switched off before beginTransaction, because SQLite ignores a change to foreign_keys
        // made inside a transaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // Wraps all deletes so that either every table is emptied or, on failure, none is.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Postpones foreign key checks to commit time. By then all referencing and referenced rows
        // are gone, so no violation remains whatever the delete order.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Chat and RelationItem are cleared before User, so the references to User rows are already
      // removed when User is emptied.
      _db.execSQL("DELETE FROM `ShopItem`");
      _db.execSQL("DELETE FROM `Chat`");
      _db.execSQL("DELETE FROM `ChatMessage`");
      _db.execSQL("DELETE FROM `RelationItem`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Purchase`");
      _db.execSQL("DELETE FROM `TrackDBItem`");
      // Without this call, endTransaction rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction is closed and enforcement restored even when a delete
      // throws.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement on older releases, because the switch-off above lasts for the whole
        // connection.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint writes the write-ahead log back into the main file. The returned cursor
      // is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is therefore skipped when a caller's outer
      // transaction is still open after the nested endTransaction above.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. The seven
    // names listed are the only tables observers can watch.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ShopItem","Chat","ChatMessage","User","RelationItem","Purchase","TrackDBItem");
  }

  @Override
  public ChatDao getChatDao() {
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDaoImpl(this);
        }
        return _chatDao;
      }
    }
  }

  @Override
  public MessageDao getMessageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new ChatMessageDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public PurchaseDao getPurchaseDao() {
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      synchronized(this) {
        if(_purchaseDao == null) {
          _purchaseDao = new PurchaseDaoImpl(this);
        }
        return _purchaseDao;
      }
    }
  }

  @Override
  public RelationDao getRelationDao() {
    if (_relationDao != null) {
      return _relationDao;
    } else {
      synchronized(this) {
        if(_relationDao == null) {
          _relationDao = new RelationDaoImpl(this);
        }
        return _relationDao;
      }
    }
  }

  @Override
  public ShopDao getShopDao() {
    if (_shopDao != null) {
      return _shopDao;
    } else {
      synchronized(this) {
        if(_shopDao == null) {
          _shopDao = new ShopDaoImpl(this);
        }
        return _shopDao;
      }
    }
  }

  @Override
  public TrackDao getTrackDao() {
    if (_trackDao != null) {
      return _trackDao;
    } else {
      synchronized(this) {
        if(_trackDao == null) {
          _trackDao = new TrackDaoImpl(this);
        }
        return _trackDao;
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }
}
