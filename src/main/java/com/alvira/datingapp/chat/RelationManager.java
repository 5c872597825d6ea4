/*
 * Records the user's interactions with other users (likes, visits, blocks, and received likes or
 * visits) in the local database and syncs them to the server. createRelation builds a UserRelation
 * and hands it to saveRelation. saveRelation stores the partner's User, upserts the relation and,
 * for LIKE, VISIT or BLOCK, starts uploadPendingRelations. The upload reads every stored relation
 * and sends them in one SetRelationRequest. On a true result it deletes them and calls
 * deleteOrphanUsers. fetchUser loads a profile from the server and caches it in the user table.
 */
package com.alvira.datingapp.chat;

import android.content.Context;

import com.alvira.datingapp.analytics.AnalyticsEvent;
import com.alvira.datingapp.analytics.AnalyticsTracker;
import com.alvira.datingapp.analytics.EventParameter;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.network.request.ApiRequest;
import com.alvira.datingapp.network.request.GetForeignProfileRequest;
import com.alvira.datingapp.network.request.SetRelationRequest;
import com.alvira.datingapp.api.response.ResponseCallback;
import com.alvira.datingapp.storage.db.AppDatabase;
import com.alvira.datingapp.storage.db.dao.RelationDao;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RelationManager extends BaseRepository {
    public RelationManager(@NotNull Context context) {
        super(context);
    }

    /**
     * Returns the relation at once while the save is only queued through runInBackground.
     * updatedAt defaults to the current time; for example, LIKE gets the current millis, while
     * GET_LIKE with a user timestamp T ends up with updatedAt T.
     */
    public final UserRelation createRelation(@NotNull InteractionType state, @NotNull User user) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(user, "user");
        UserRelation relation = new UserRelation();
        relation.setUser(user);
        relation.setPartnerId(user.getUserId());
        relation.setUpdatedAt(System.currentTimeMillis());
        if (state == InteractionType.GET_LIKE || state == InteractionType.GET_VISIT) {
            relation.setUpdatedAt(user.getTimestamp()); // a received relation keeps the server's time, its paging key
        }
        relation.setState(state);
        saveRelation(relation);
        return relation;
    }

    /**
     * Bit 1 of mask replaces the callback with null, and marker is ignored. saveRelation passes
     * mask 1, so its triggered uploads report to no one.
     */
    public static void uploadPendingRelations$default(RelationManager relationManager, ResultCallback resultCallback, int mask, Object marker) {
        if ((mask & 1) != 0) {
            resultCallback = null;
        }
        relationManager.uploadPendingRelations(resultCallback);
    }

    // Sends the locally stored relations; after a successful upload the local copies of those sent are cleared
    public final void uploadPendingRelations(@Nullable ResultCallback<Boolean> callback) {
        runInBackground(new Runnable() {
            @Override
            public final void run() {
                final RelationDao itemDao = AppDatabase.Companion.getInstance(RelationManager.this.getContext()).getRelationDao();
                // Relations are removed only after a true server result, so rows from a failed or
                // rejected upload remain here and are sent again by the next call.
                final List<UserRelation> relations = itemDao.getAll();
                // With nothing stored, no request is made and the callback gets true directly.
                if (!relations.isEmpty()) {
                    new SetRelationRequest(RelationManager.this.getContext(), relations).call(new ResponseCallback<Boolean>() {
                        @Override
                        public void onError(@NotNull Exception exception) {
                            ResultCallback resultCallback = callback;
                            if (resultCallback != null) {
                                resultCallback.fail(exception);
                            }
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            onSuccess(result.booleanValue());
                        }

                        // The analytics LIKE event is tracked for each LIKE relation whenever the
                        // server answers, even when result is false.
                        public void onSuccess(boolean result) {
                            for (UserRelation relation : relations) {
                                if (relation.getState() == InteractionType.LIKE) {
                                    AnalyticsTracker.Companion.trackEvent(RelationManager.this.getContext(), AnalyticsEvent.LIKE, new EventParameter("foreignUserId", relation.getPartnerId()));
                                }
                            }
                            // A false result leaves the sent relations stored for a later upload.
                            if (result) {
                                itemDao.deleteAll(relations);
                                // Runs after the relations are deleted, so users referenced only
                                // by those rows can be pruned by deleteOrphans.
                                RelationManager.this.deleteOrphanUsers();
                            }
                            ResultCallback resultCallback = callback;
                            if (resultCallback != null) {
                                resultCallback.deliver(result);
                            }
                        }

                        @Override
                        public void onErrorCodes(@NotNull List<Integer> errorCodes) {
                            Intrinsics.checkParameterIsNotNull(errorCodes, "errorCodes");
                            ResultCallback resultCallback = callback;
                            if (resultCallback != null) {
                                resultCallback.failWithCodes(errorCodes);
                            }
                        }
                    }, true);
                    return;
                }
                ResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.deliver(true);
                }
            }
        });
    }

    /**
     * The order matters: the partner's User is saved before the relation that points at it. For
     * BLOCK, the chat with that partner and any existing relation row are removed before the
     * upsert, so the block replaces them. Received states do not start an upload, but getAll
     * returns every row, so they go out with the next one.
     */
    public final void saveRelation(@NotNull UserRelation relation) {
        Intrinsics.checkParameterIsNotNull(relation, "relation");
        runInBackground(new Runnable() {
            @Override
            public final void run() {
                final RelationDao itemDao = AppDatabase.Companion.getInstance(RelationManager.this.getContext()).getRelationDao();
                RelationManager.this.saveUser(relation.getUser());
                if (relation.getState() == InteractionType.BLOCK) {
                    new ChatRepository(RelationManager.this.getContext()).deleteChat(relation.getPartnerId());
                    itemDao.delete(relation.getPartnerId());
                }
                itemDao.upsert(relation);
                if (relation.getState() == InteractionType.LIKE || relation.getState() == InteractionType.VISIT || relation.getState() == InteractionType.BLOCK) {
                    RelationManager.uploadPendingRelations$default(RelationManager.this, null, 1, null);
                }
            }
        });
    }

    /**
     * Writes on the calling thread, without runInBackground; saveRelation calls it from inside its
     * queued task.
     */
    public final void saveUser(@NotNull User user) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        AppDatabase.Companion.getInstance(getContext()).getUserDao().insert(user);
    }

    public final void fetchUser(@NotNull String userId, @NotNull final ResultCallback<User> callback) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        new GetForeignProfileRequest(getContext(), userId).call(new ResponseCallback<User>() {
            @Override
            public void onSuccess(@NotNull User result) {
                Intrinsics.checkParameterIsNotNull(result, "result");
                // The profile is upserted before delivery, so the callback runs after the user
                // table already holds the fresh copy.
                AppDatabase.Companion.getInstance(RelationManager.this.getContext()).getUserDao().upsert(result);
                callback.deliver(result);
            }

            @Override
            public void onError(@NotNull Exception exception) {
                // Errors and error codes are forwarded unchanged and nothing is cached.
                callback.fail(exception);
            }

            @Override
            public void onErrorCodes(@NotNull List<Integer> errorCodes) {
                Intrinsics.checkParameterIsNotNull(errorCodes, "errorCodes");
                callback.failWithCodes(errorCodes);
            }
        }, true);
    }

    /**
     * Queued through runInBackground, so it returns before the deletion has run.
     */
    public final void deleteOrphanUsers() {
        runInBackground(new Runnable() {
            @Override
            public final void run() {
                AppDatabase.Companion.getInstance(RelationManager.this.getContext()).getUserDao().deleteOrphans();
            }
        });
    }
}
