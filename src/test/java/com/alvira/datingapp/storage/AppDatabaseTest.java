/*
 * Runs Robolectric tests of the Room AppDatabase singleton: its user, chat and relation DAOs, and
 * what their upserts return. Each test gets the instance in `open`. `close` closes it and clears
 * the singleton, so the next test builds a fresh database. Every query goes through
 * `inBackground`, and the tests check both the SaveResult and the row read back afterwards.
 */
package com.alvira.datingapp.storage;

import static org.junit.Assert.assertEquals;

import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.model.enums.InteractionType;
import com.alvira.datingapp.model.enums.SaveResult;
import com.alvira.datingapp.storage.db.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
  private AppDatabase db;

  @Before
  public void open() {
    db = AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
  }

  @After
  public void close() {
    db.close();
    // Without clearing the instance, the next getInstance call could hand back the database that
    // was just closed.
    AppDatabase.setInstance(null);
  }

  // Room refuses queries on the main thread, where Robolectric runs the test.
  private static <T> T inBackground(Callable<T> work) throws Exception {
    // get() blocks until the work is done and rethrows its failure wrapped in an
    // ExecutionException.
    return Executors.newSingleThreadExecutor().submit(work).get();
  }

  private static Chat chat(long time, String text) {
    Chat chat = new Chat();
    chat.setPartnerId("u1");
    chat.setLastMessageTime(time);
    chat.setLastMessageText(text);
    return chat;
  }

  @Test
  public void storesUserAndChatAndUpsertUpdatesThem() throws Exception {
    User user = new User();
    user.setUserId("u1");
    user.setName("Anna");
    user.setImages(new ArrayList<>(Arrays.asList("a.jpg", "b.jpg")));
    assertEquals(SaveResult.INSERTED, inBackground(() -> {
      // The user row is written before the chat, because the chat read back later exposes this
      // user through getUser.
      db.getUserDao().insert(user);
      return db.getChatDao().upsert(chat(200, "hello"), false);
    }));
    user.setName("Anna B");
    assertEquals(SaveResult.UPDATED, inBackground(() -> {
      db.getUserDao().upsert(user);
      // The second chat has time 100, older than the stored 200. upsert still reports UPDATED, but
      // the checks below show that the last message stays "hello" at 200.
      return db.getChatDao().upsert(chat(100, "older"), false);
    }));
    Chat stored = inBackground(() -> db.getChatDao().findByUserId("u1"));
    assertEquals("Anna B", stored.getUser().getName());
    // The image list survives the round trip through the database in its original order.
    assertEquals(Arrays.asList("a.jpg", "b.jpg"), stored.getUser().getImages());
    assertEquals("hello", stored.getLastMessageText());
    assertEquals(200, stored.getLastMessageTime());
  }

  @Test
  public void relationUpsertUpdatesTheStoredItem() throws Exception {
    User user = new User();
    user.setUserId("u2");
    UserRelation item = UserRelation.factory.create(InteractionType.GET_LIKE, user);
    inBackground(() -> {
      db.getUserDao().insert(user);
      return db.getRelationDao().upsert(item);
    });
    // A second item of the same type for the same user is stored in the same row, so its upsert
    // reports UPDATED rather than a new insert.
    UserRelation again = UserRelation.factory.create(InteractionType.GET_LIKE, user);
    again.setUpdatedAt(500);
    assertEquals(SaveResult.UPDATED, inBackground(() -> db.getRelationDao().upsert(again)));
    // loadItems with limit 10 returns the single stored item, which now carries updatedAt 500.
    assertEquals(500, inBackground(() -> db.getRelationDao().loadItems(InteractionType.GET_LIKE, 10)).get(0).getUpdatedAt());
  }
}
