package com.alvira.datingapp.storage.db;

import android.os.Build;

import androidx.room.j;
import androidx.room.l;

import com.alvira.datingapp.storage.db.dao.ChatDaoImpl;
import com.alvira.datingapp.storage.db.dao.ChatMessageDaoImpl;
import com.alvira.datingapp.storage.db.dao.ItemDao;
import com.alvira.datingapp.storage.db.dao.LikeDao;
import com.alvira.datingapp.storage.db.dao.MessageDao;
import com.alvira.datingapp.storage.db.dao.ProfileDao;
import com.alvira.datingapp.storage.db.dao.PurchaseDao;
import com.alvira.datingapp.storage.db.dao.PurchaseDaoImpl;
import com.alvira.datingapp.storage.db.dao.RelationDaoImpl;
import com.alvira.datingapp.storage.db.dao.ShopItemDaoImpl;
import com.alvira.datingapp.storage.db.dao.TrackDao;
import com.alvira.datingapp.storage.db.dao.TrackDaoImpl;
import com.alvira.datingapp.storage.db.dao.UserDao;
import com.alvira.datingapp.storage.db.dao.UserDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile LikeDao shopDao;

  private volatile ProfileDao chatDao;

  private volatile MessageDao userDao;

  private volatile UserDao relationDao;

  private volatile ItemDao purchaseDao;

  private volatile PurchaseDao trackDbDao;

  private volatile TrackDao messageDao;

  @Override
  protected b.p.a.c_2 a(androidx.room.a_2 configuration) {
    final l _openCallback = new l(configuration, new l.a_2(1) {
      @Override
      public void a(b.p.a.b_2 _db) {
        _db.b("CREATE TABLE IF NOT EXISTS `ShopItem` (`id` INTEGER NOT NULL, `type` TEXT, `price` INTEGER NOT NULL, `image` TEXT NOT NULL, `free` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE INDEX IF NOT EXISTS `index_ShopItem_type` ON `ShopItem` (`type`)");
        _db.b("CREATE TABLE IF NOT EXISTS `Chat` (`foreignUserId` TEXT NOT NULL, `chatId` INTEGER NOT NULL, `isFree` INTEGER NOT NULL, `isSupport` INTEGER NOT NULL, `countNew` INTEGER NOT NULL, `lastMessageTime` INTEGER NOT NULL, `lastMessageText` TEXT, `lastMessageImage` TEXT, `allMessagesLoaded` INTEGER NOT NULL, `id` TEXT, `username` TEXT, `gender` TEXT, `birthday` TEXT, `country` TEXT, `city` TEXT, `images` TEXT, `isOnline` INTEGER, `relation` TEXT, `support` INTEGER, PRIMARY KEY(`foreignUserId`), FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.b("CREATE INDEX IF NOT EXISTS `index_Chat_foreignUserId_lastMessageTime` ON `Chat` (`foreignUserId`, `lastMessageTime`)");
        _db.b("CREATE TABLE IF NOT EXISTS `ChatMessage` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `clientId` TEXT, `message` TEXT, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `senderId` TEXT NOT NULL, `unread` INTEGER NOT NULL, `shopItemId` INTEGER NOT NULL, `image` TEXT, `foreignUserId` TEXT NOT NULL, `localTimestamp` INTEGER NOT NULL, `sendBackendAttemptCounter` INTEGER NOT NULL, `coinsToLow` INTEGER NOT NULL, `price` INTEGER NOT NULL)");
        _db.b("CREATE INDEX IF NOT EXISTS `index_ChatMessage_id_foreignUserId_clientId_timestamp` ON `ChatMessage` (`id`, `foreignUserId`, `clientId`, `timestamp`)");
        _db.b("CREATE TABLE IF NOT EXISTS `User` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `support` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS `RelationItem` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `foreignUserId` TEXT NOT NULL, `state` TEXT NOT NULL, `id` TEXT NOT NULL, `username` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT, `country` TEXT, `city` TEXT NOT NULL, `images` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `relation` TEXT NOT NULL, `support` INTEGER NOT NULL, FOREIGN KEY(`foreignUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.b("CREATE INDEX IF NOT EXISTS `index_RelationItem_state_timestamp` ON `RelationItem` (`state`, `timestamp`)");
        _db.b("CREATE TABLE IF NOT EXISTS `Purchase` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `paymentType` TEXT NOT NULL, `transactionId` TEXT NOT NULL, `sku` TEXT NOT NULL, `data` TEXT NOT NULL, `signature` TEXT NOT NULL, `price` REAL NOT NULL, `currency` TEXT NOT NULL, `adjustToken` TEXT NOT NULL)");
        _db.b("CREATE TABLE IF NOT EXISTS `TrackDBItem` (`ownId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT NOT NULL)");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c1999fbae3046cd5c5b29ecf0cd34c1f')");
      }

      @Override
      public void b(b.p.a.b_2 _db) {
        _db.b("DROP TABLE IF EXISTS `ShopItem`");
        _db.b("DROP TABLE IF EXISTS `Chat`");
        _db.b("DROP TABLE IF EXISTS `ChatMessage`");
        _db.b("DROP TABLE IF EXISTS `User`");
        _db.b("DROP TABLE IF EXISTS `RelationItem`");
        _db.b("DROP TABLE IF EXISTS `Purchase`");
        _db.b("DROP TABLE IF EXISTS `TrackDBItem`");
        if (AppDatabase_Impl.this.g != null) {
          int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2) AppDatabase_Impl.this.g.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(b.p.a.b_2 _db) {
        if (AppDatabase_Impl.this.g != null) {
          int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2) AppDatabase_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(b.p.a.b_2 _db) {
        AppDatabase_Impl.this.a = _db;
        _db.b("PRAGMA foreign_keys = ON");
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.g != null) {
          int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2) AppDatabase_Impl.this.g.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(b.p.a.b_2 _db) {
      }

      @Override
      public void f(b.p.a.b_2 _db) {
        androidx.room.s.c_2.a(_db);
      }

      @Override
      protected l.b_2 g(b.p.a.b_2 _db) {
        final HashMap<String, androidx.room.s.e_2.a_2> _columnsShopItem = new HashMap<String, androidx.room.s.e_2.a_2>(5);
        _columnsShopItem.put("id", new androidx.room.s.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsShopItem.put("type", new androidx.room.s.e_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsShopItem.put("price", new androidx.room.s.e_2.a_2("price", "INTEGER", true, 0, null, 1));
        _columnsShopItem.put("image", new androidx.room.s.e_2.a_2("image", "TEXT", true, 0, null, 1));
        _columnsShopItem.put("free", new androidx.room.s.e_2.a_2("free", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.s.e_2.b_2> _foreignKeysShopItem = new HashSet<androidx.room.s.e_2.b_2>(0);
        final HashSet<androidx.room.s.e_2.d_2> _indicesShopItem = new HashSet<androidx.room.s.e_2.d_2>(1);
        _indicesShopItem.add(new androidx.room.s.e_2.d_2("index_ShopItem_type", false, Arrays.asList("type")));
        final androidx.room.s.e_2 _infoShopItem = new androidx.room.s.e_2("ShopItem", _columnsShopItem, _foreignKeysShopItem, _indicesShopItem);
        final androidx.room.s.e_2 _existingShopItem = androidx.room.s.e_2.a(_db, "ShopItem");
        if (! _infoShopItem.equals(_existingShopItem)) {
          return new l.b_2(false, "ShopItem(com.alvira.datingapp.storage.model.ShopItem).\n"
                  + " Expected:\n" + _infoShopItem + "\n"
                  + " Found:\n" + _existingShopItem);
        }
        final HashMap<String, androidx.room.s.e_2.a_2> _columnsChat = new HashMap<String, androidx.room.s.e_2.a_2>(19);
        _columnsChat.put("foreignUserId", new androidx.room.s.e_2.a_2("foreignUserId", "TEXT", true, 1, null, 1));
        _columnsChat.put("chatId", new androidx.room.s.e_2.a_2("chatId", "INTEGER", true, 0, null, 1));
        _columnsChat.put("isFree", new androidx.room.s.e_2.a_2("isFree", "INTEGER", true, 0, null, 1));
        _columnsChat.put("isSupport", new androidx.room.s.e_2.a_2("isSupport", "INTEGER", true, 0, null, 1));
        _columnsChat.put("countNew", new androidx.room.s.e_2.a_2("countNew", "INTEGER", true, 0, null, 1));
        _columnsChat.put("lastMessageTime", new androidx.room.s.e_2.a_2("lastMessageTime", "INTEGER", true, 0, null, 1));
        _columnsChat.put("lastMessageText", new androidx.room.s.e_2.a_2("lastMessageText", "TEXT", false, 0, null, 1));
        _columnsChat.put("lastMessageImage", new androidx.room.s.e_2.a_2("lastMessageImage", "TEXT", false, 0, null, 1));
        _columnsChat.put("allMessagesLoaded", new androidx.room.s.e_2.a_2("allMessagesLoaded", "INTEGER", true, 0, null, 1));
        _columnsChat.put("id", new androidx.room.s.e_2.a_2("id", "TEXT", false, 0, null, 1));
        _columnsChat.put("username", new androidx.room.s.e_2.a_2("username", "TEXT", false, 0, null, 1));
        _columnsChat.put("gender", new androidx.room.s.e_2.a_2("gender", "TEXT", false, 0, null, 1));
        _columnsChat.put("birthday", new androidx.room.s.e_2.a_2("birthday", "TEXT", false, 0, null, 1));
        _columnsChat.put("country", new androidx.room.s.e_2.a_2("country", "TEXT", false, 0, null, 1));
        _columnsChat.put("city", new androidx.room.s.e_2.a_2("city", "TEXT", false, 0, null, 1));
        _columnsChat.put("images", new androidx.room.s.e_2.a_2("images", "TEXT", false, 0, null, 1));
        _columnsChat.put("isOnline", new androidx.room.s.e_2.a_2("isOnline", "INTEGER", false, 0, null, 1));
        _columnsChat.put("relation", new androidx.room.s.e_2.a_2("relation", "TEXT", false, 0, null, 1));
        _columnsChat.put("support", new androidx.room.s.e_2.a_2("support", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.s.e_2.b_2> _foreignKeysChat = new HashSet<androidx.room.s.e_2.b_2>(1);
        _foreignKeysChat.add(new androidx.room.s.e_2.b_2("User", "NO ACTION", "NO ACTION", Arrays.asList("foreignUserId"), Arrays.asList("id")));
        final HashSet<androidx.room.s.e_2.d_2> _indicesChat = new HashSet<androidx.room.s.e_2.d_2>(1);
        _indicesChat.add(new androidx.room.s.e_2.d_2("index_Chat_foreignUserId_lastMessageTime", false, Arrays.asList("foreignUserId", "lastMessageTime")));
        final androidx.room.s.e_2 _infoChat = new androidx.room.s.e_2("Chat", _columnsChat, _foreignKeysChat, _indicesChat);
        final androidx.room.s.e_2 _existingChat = androidx.room.s.e_2.a(_db, "Chat");
        if (! _infoChat.equals(_existingChat)) {
          return new l.b_2(false, "Chat(com.alvira.datingapp.storage.model.Chat).\n"
                  + " Expected:\n" + _infoChat + "\n"
                  + " Found:\n" + _existingChat);
        }
        final HashMap<String, androidx.room.s.e_2.a_2> _columnsChatMessage = new HashMap<String, androidx.room.s.e_2.a_2>(15);
        _columnsChatMessage.put("ownId", new androidx.room.s.e_2.a_2("ownId", "INTEGER", true, 1, null, 1));
        _columnsChatMessage.put("id", new androidx.room.s.e_2.a_2("id", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("clientId", new androidx.room.s.e_2.a_2("clientId", "TEXT", false, 0, null, 1));
        _columnsChatMessage.put("message", new androidx.room.s.e_2.a_2("message", "TEXT", false, 0, null, 1));
        _columnsChatMessage.put("timestamp", new androidx.room.s.e_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("type", new androidx.room.s.e_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("senderId", new androidx.room.s.e_2.a_2("senderId", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("unread", new androidx.room.s.e_2.a_2("unread", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("shopItemId", new androidx.room.s.e_2.a_2("shopItemId", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("image", new androidx.room.s.e_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsChatMessage.put("foreignUserId", new androidx.room.s.e_2.a_2("foreignUserId", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("localTimestamp", new androidx.room.s.e_2.a_2("localTimestamp", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("sendBackendAttemptCounter", new androidx.room.s.e_2.a_2("sendBackendAttemptCounter", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("coinsToLow", new androidx.room.s.e_2.a_2("coinsToLow", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("price", new androidx.room.s.e_2.a_2("price", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.s.e_2.b_2> _foreignKeysChatMessage = new HashSet<androidx.room.s.e_2.b_2>(0);
        final HashSet<androidx.room.s.e_2.d_2> _indicesChatMessage = new HashSet<androidx.room.s.e_2.d_2>(1);
        _indicesChatMessage.add(new androidx.room.s.e_2.d_2("index_ChatMessage_id_foreignUserId_clientId_timestamp", false, Arrays.asList("id", "foreignUserId", "clientId", "timestamp")));
        final androidx.room.s.e_2 _infoChatMessage = new androidx.room.s.e_2("ChatMessage", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final androidx.room.s.e_2 _existingChatMessage = androidx.room.s.e_2.a(_db, "ChatMessage");
        if (! _infoChatMessage.equals(_existingChatMessage)) {
          return new l.b_2(false, "ChatMessage(com.alvira.datingapp.storage.model.ChatMessage).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        final HashMap<String, androidx.room.s.e_2.a_2> _columnsUser = new HashMap<String, androidx.room.s.e_2.a_2>(10);
        _columnsUser.put("id", new androidx.room.s.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsUser.put("username", new androidx.room.s.e_2.a_2("username", "TEXT", true, 0, null, 1));
        _columnsUser.put("gender", new androidx.room.s.e_2.a_2("gender", "TEXT", true, 0, null, 1));
        _columnsUser.put("birthday", new androidx.room.s.e_2.a_2("birthday", "TEXT", false, 0, null, 1));
        _columnsUser.put("country", new androidx.room.s.e_2.a_2("country", "TEXT", false, 0, null, 1));
        _columnsUser.put("city", new androidx.room.s.e_2.a_2("city", "TEXT", true, 0, null, 1));
        _columnsUser.put("images", new androidx.room.s.e_2.a_2("images", "TEXT", true, 0, null, 1));
        _columnsUser.put("isOnline", new androidx.room.s.e_2.a_2("isOnline", "INTEGER", true, 0, null, 1));
        _columnsUser.put("relation", new androidx.room.s.e_2.a_2("relation", "TEXT", true, 0, null, 1));
        _columnsUser.put("support", new androidx.room.s.e_2.a_2("support", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.s.e_2.b_2> _foreignKeysUser = new HashSet<androidx.room.s.e_2.b_2>(0);
        final HashSet<androidx.room.s.e_2.d_2> _indicesUser = new HashSet<androidx.room.s.e_2.d_2>(0);
        final androidx.room.s.e_2 _infoUser = new androidx.room.s.e_2("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final androidx.room.s.e_2 _existingUser = androidx.room.s.e_2.a(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          return new l.b_2(false, "User(com.alvira.datingapp.storage.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, androidx.room.s.e_2.a_2> _columnsRelationItem = new HashMap<String, androidx.room.s.e_2.a_2>(14);
        _columnsRelationItem.put("ownId", new androidx.room.s.e_2.a_2("ownId", "INTEGER", true, 1, null, 1));
        _columnsRelationItem.put("timestamp", new androidx.room.s.e_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsRelationItem.put("foreignUserId", new androidx.room.s.e_2.a_2("foreignUserId", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("state", new androidx.room.s.e_2.a_2("state", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("id", new androidx.room.s.e_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("username", new androidx.room.s.e_2.a_2("username", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("gender", new androidx.room.s.e_2.a_2("gender", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("birthday", new androidx.room.s.e_2.a_2("birthday", "TEXT", false, 0, null, 1));
        _columnsRelationItem.put("country", new androidx.room.s.e_2.a_2("country", "TEXT", false, 0, null, 1));
        _columnsRelationItem.put("city", new androidx.room.s.e_2.a_2("city", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("images", new androidx.room.s.e_2.a_2("images", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("isOnline", new androidx.room.s.e_2.a_2("isOnline", "INTEGER", true, 0, null, 1));
        _columnsRelationItem.put("relation", new androidx.room.s.e_2.a_2("relation", "TEXT", true, 0, null, 1));
        _columnsRelationItem.put("support", new androidx.room.s.e_2.a_2("support", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.s.e_2.b_2> _foreignKeysRelationItem = new HashSet<androidx.room.s.e_2.b_2>(1);
        _foreignKeysRelationItem.add(new androidx.room.s.e_2.b_2("User", "NO ACTION", "NO ACTION", Arrays.asList("foreignUserId"), Arrays.asList("id")));
        final HashSet<androidx.room.s.e_2.d_2> _indicesRelationItem = new HashSet<androidx.room.s.e_2.d_2>(1);
        _indicesRelationItem.add(new androidx.room.s.e_2.d_2("index_RelationItem_state_timestamp", false, Arrays.asList("state", "timestamp")));
        final androidx.room.s.e_2 _infoRelationItem = new androidx.room.s.e_2("RelationItem", _columnsRelationItem, _foreignKeysRelationItem, _indicesRelationItem);
        final androidx.room.s.e_2 _existingRelationItem = androidx.room.s.e_2.a(_db, "RelationItem");
        if (! _infoRelationItem.equals(_existingRelationItem)) {
          return new l.b_2(false, "RelationItem(com.alvira.datingapp.storage.model.RelationItem).\n"
                  + " Expected:\n" + _infoRelationItem + "\n"
                  + " Found:\n" + _existingRelationItem);
        }
        final HashMap<String, androidx.room.s.e_2.a_2> _columnsPurchase = new HashMap<String, androidx.room.s.e_2.a_2>(9);
        _columnsPurchase.put("ownId", new androidx.room.s.e_2.a_2("ownId", "INTEGER", true, 1, null, 1));
        _columnsPurchase.put("paymentType", new androidx.room.s.e_2.a_2("paymentType", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("transactionId", new androidx.room.s.e_2.a_2("transactionId", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("sku", new androidx.room.s.e_2.a_2("sku", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("data", new androidx.room.s.e_2.a_2("data", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("signature", new androidx.room.s.e_2.a_2("signature", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("price", new androidx.room.s.e_2.a_2("price", "REAL", true, 0, null, 1));
        _columnsPurchase.put("currency", new androidx.room.s.e_2.a_2("currency", "TEXT", true, 0, null, 1));
        _columnsPurchase.put("adjustToken", new androidx.room.s.e_2.a_2("adjustToken", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.s.e_2.b_2> _foreignKeysPurchase = new HashSet<androidx.room.s.e_2.b_2>(0);
        final HashSet<androidx.room.s.e_2.d_2> _indicesPurchase = new HashSet<androidx.room.s.e_2.d_2>(0);
        final androidx.room.s.e_2 _infoPurchase = new androidx.room.s.e_2("Purchase", _columnsPurchase, _foreignKeysPurchase, _indicesPurchase);
        final androidx.room.s.e_2 _existingPurchase = androidx.room.s.e_2.a(_db, "Purchase");
        if (! _infoPurchase.equals(_existingPurchase)) {
          return new l.b_2(false, "Purchase(com.alvira.datingapp.storage.model.Purchase).\n"
                  + " Expected:\n" + _infoPurchase + "\n"
                  + " Found:\n" + _existingPurchase);
        }
        final HashMap<String, androidx.room.s.e_2.a_2> _columnsTrackDBItem = new HashMap<String, androidx.room.s.e_2.a_2>(2);
        _columnsTrackDBItem.put("ownId", new androidx.room.s.e_2.a_2("ownId", "INTEGER", true, 1, null, 1));
        _columnsTrackDBItem.put("json", new androidx.room.s.e_2.a_2("json", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.s.e_2.b_2> _foreignKeysTrackDBItem = new HashSet<androidx.room.s.e_2.b_2>(0);
        final HashSet<androidx.room.s.e_2.d_2> _indicesTrackDBItem = new HashSet<androidx.room.s.e_2.d_2>(0);
        final androidx.room.s.e_2 _infoTrackDBItem = new androidx.room.s.e_2("TrackDBItem", _columnsTrackDBItem, _foreignKeysTrackDBItem, _indicesTrackDBItem);
        final androidx.room.s.e_2 _existingTrackDBItem = androidx.room.s.e_2.a(_db, "TrackDBItem");
        if (! _infoTrackDBItem.equals(_existingTrackDBItem)) {
          return new l.b_2(false, "TrackDBItem(com.alvira.datingapp.storage.model.TrackDBItem).\n"
                  + " Expected:\n" + _infoTrackDBItem + "\n"
                  + " Found:\n" + _existingTrackDBItem);
        }
        return new l.b_2(true, null);
      }
    }, "c1999fbae3046cd5c5b29ecf0cd34c1f", "9114177bc900ae04fce4fe9e401bcd1f");
    final b.p.a.c_2.b_2.a_2 _builder = b.p.a.c_2.b_2.a(configuration.b);
    _builder.a(configuration.c);
    _builder.a(_openCallback);
    final b.p.a.c_2.b_2 _sqliteConfig = _builder.a();
    final b.p.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public void d() {
    super.a();
    final b.p.a.b_2 _db = super.h().a();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.b("PRAGMA foreign_keys = FALSE");
      }
      super.c();
      if (_supportsDeferForeignKeys) {
        _db.b("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.b("DELETE FROM `ShopItem`");
      _db.b("DELETE FROM `Chat`");
      _db.b("DELETE FROM `ChatMessage`");
      _db.b("DELETE FROM `RelationItem`");
      _db.b("DELETE FROM `User`");
      _db.b("DELETE FROM `Purchase`");
      _db.b("DELETE FROM `TrackDBItem`");
      super.l();
    } finally {
      super.f();
      if (!_supportsDeferForeignKeys) {
        _db.b("PRAGMA foreign_keys = TRUE");
      }
      _db.d("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.s()) {
        _db.b("VACUUM");
      }
    }
  }

  @Override
  protected androidx.room.g_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.g_2(this, _shadowTablesMap, _viewTables, "ShopItem","Chat","ChatMessage","User","RelationItem","Purchase","TrackDBItem");
  }

  @Override
  public ProfileDao getProfileDao() {
    if (chatDao != null) {
      return chatDao;
    } else {
      synchronized(this) {
        if(chatDao == null) {
          chatDao = new ChatDaoImpl(this);
        }
        return chatDao;
      }
    }
  }

  @Override
  public MessageDao getMessageDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new ChatMessageDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  @Override
  public PurchaseDao getMatchDao() {
    if (trackDbDao != null) {
      return trackDbDao;
    } else {
      synchronized(this) {
        if(trackDbDao == null) {
          trackDbDao = new PurchaseDaoImpl(this);
        }
        return trackDbDao;
      }
    }
  }

  @Override
  public ItemDao getPhotoDao() {
    if (purchaseDao != null) {
      return purchaseDao;
    } else {
      synchronized(this) {
        if(purchaseDao == null) {
          purchaseDao = new RelationDaoImpl(this);
        }
        return purchaseDao;
      }
    }
  }

  @Override
  public LikeDao getLikeDao() {
    if (shopDao != null) {
      return shopDao;
    } else {
      synchronized(this) {
        if(shopDao == null) {
          shopDao = new ShopItemDaoImpl(this);
        }
        return shopDao;
      }
    }
  }

  @Override
  public TrackDao getSettingsDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new TrackDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  @Override
  public UserDao getBlockDao() {
    if (relationDao != null) {
      return relationDao;
    } else {
      synchronized(this) {
        if(relationDao == null) {
          relationDao = new UserDaoImpl(this);
        }
        return relationDao;
      }
    }
  }
}
