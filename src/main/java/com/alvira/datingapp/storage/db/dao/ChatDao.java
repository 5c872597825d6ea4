/*
 * Declares the chat table queries together with an upsert helper that merges an incoming chat into
 * the stored row for the same partner id. The helper inserts when no row matches and otherwise
 * updates the row, keeping some stored values.
 */
package com.alvira.datingapp.storage.db.dao;

import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.model.enums.SaveResult;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public interface ChatDao {

  List<Chat> get(int limit);

  Chat findByKey(String userId);

  Chat findByUserId(String userId);

  List<Chat> findRecent(long olderThan, int limit);

  void insert(Chat chat);

  int updateProfile(Chat chat
  );

  void delete(Chat chat);

  SaveResult upsert(Chat chat, boolean overwriteLastMessage);

  final static class ChatUpsert {
    /**
     * Changes item in place before it is written, so the caller's object ends up holding the
     * merged values.
     */
    public static SaveResult upsert(ChatDao dao, Chat item, boolean overwriteLastMessage) {
      Intrinsics.checkNotNullParameter(item, "item");
      Chat existing = dao.findByKey(item.getPartnerId() );
      if (existing != null) {
        // A stored last message that is at least as recent is kept
        if (existing.getLastMessageTime() >= item.getLastMessageTime() && !overwriteLastMessage) {
          item.setLastMessageText(existing.getLastMessageText());
          item.setLastMessageImage(existing.getLastMessageImage());
          item.setLastMessageTime(existing.getLastMessageTime());
        }
        // Once a chat is marked fully loaded, no later upsert through this helper clears the flag.
        if (existing.isFullyLoaded()) {
          item.setFullyLoaded(true);
        }
        dao.updateProfile(item);
        return SaveResult.UPDATED;
      } else {
        dao.insert(item);
        return SaveResult.INSERTED;
      }
    }
  }
}
