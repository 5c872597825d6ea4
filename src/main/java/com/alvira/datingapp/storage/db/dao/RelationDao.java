/*
 * Declares storage operations for user relations, which are looked up by partner id and
 * interaction state, plus a static helper that builds an upsert from the find, update and insert
 * calls.
 */
package com.alvira.datingapp.storage.db.dao;

import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.model.enums.SaveResult;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public interface RelationDao {

    List<UserRelation> loadItems(InteractionType relationState, int limit);

    List<UserRelation> getAll();

    UserRelation findItem(String label, InteractionType relationState);

    void insert(UserRelation item);

    void update(UserRelation item);

    List<UserRelation> loadItemsBefore(InteractionType relationState, int limit, long before);

    void delete(String label);

    void deleteAll(List<UserRelation> items);

    final class UpsertHelper {
        // Updates the item if it is already stored, otherwise inserts it.
        public static SaveResult upsert(RelationDao dao, UserRelation item) {
            // A null item throws here, before the try block, so it is not reported as FAILED.
            Intrinsics.checkNotNullParameter(item, "item");
            try {
                // The match needs both the partner id and the state, so the same partner under
                // another state is inserted as a new row.
                UserRelation found = dao.findItem(item.getPartnerId(), item.getState());
                if (found != null) {
                    // Copies the stored local id so that the update targets the existing row.
                    item.setLocalId(found.getLocalId());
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

    SaveResult upsert(UserRelation item);
}
