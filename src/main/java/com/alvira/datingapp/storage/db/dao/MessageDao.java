/*
 * Declares message storage queries, such as paging, unsent lookup, thread deletion and read
 * marking, plus an upsert helper. The helper decides between insert and update using the local row
 * id and a lookup key.
 */
package com.alvira.datingapp.storage.db.dao;

import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.enums.SaveResult;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public interface MessageDao {
  List<Message> findUnsent();

  Message findByKey(String foreignUserId, long messageId, String clientMessageId);

  SaveResult upsert(Message item);

  void insert(Message message);

  void update(Message message);

  void delete(Message message);

  List<Message> findPage(String foreignUserId, int limit);

  List<Message> findPageBefore(String foreignUserId, int limit, long beforeDate);

  void incrementSendAttempts();

  void deleteThread(String foreignUserId);

  void markMessagesRead(String id);

  final class MessageUpsert {
    public static SaveResult upsert(MessageDao dao, Message item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // A local id of zero or below means the message has no local row yet, so a match is looked
      // up by foreign user, server id and client id, with a null client id searched as empty.
      if (item.getLocalId() <= 0) {
        Message existing = dao.findByKey(item.getForeignUserId(),
                                          item.getMessageId(),
                                                                    item.getClientMessageId() != null ? item.getClientMessageId() : "");
        if (existing == null) {
          dao.insert(item);
          return SaveResult.INSERTED;
        }
        // Taking the stored row's id makes the following update overwrite that row instead of a
        // missing one.
        item.setLocalId(existing.getLocalId());
      }
      // A message that already has a positive local id skips the lookup and is always reported as
      // UPDATED.
      dao.update(item);
      return SaveResult.UPDATED;
    }
  }
}
