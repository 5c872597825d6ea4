package com.alvira.datingapp.storage.db.dao;

import com.alvira.datingapp.model.UserSession;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.model.enums.SaveResult;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public interface RelationDao {

    List<UserSession> loadItems(InteractionType relationState, int limit);

    List<UserSession> getAll();

    UserSession findItem(String label, InteractionType relationState);

    void insert(UserSession item);

    void update(UserSession item);

    List<UserSession> loadItemsBefore(InteractionType relationState, int limit, long before);

    void delete(String label);

    void deleteAll(List<UserSession> items);

    final class UpsertHelper {
        // Updates the item if it is already stored, otherwise inserts it.
        public static SaveResult upsert(RelationDao dao, UserSession item) {
            Intrinsics.checkNotNullParameter(item, "item");
            try {
                UserSession found = dao.findItem(item.getLabel(), item.getState());
                if (found != null) {
                    item.setTimestamp(found.getTimestamp());
                    dao.update(item);
                    return SaveResult.UPDATED;
                }
                dao.insert(item);
                return SaveResult.INSERTED;
            } catch (Exception e) {
                return SaveResult.FAILED;
            }
        }
    }

    SaveResult upsert(UserSession item);
}
