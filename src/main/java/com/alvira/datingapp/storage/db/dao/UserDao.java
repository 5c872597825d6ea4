package com.alvira.datingapp.storage.db.dao;

import com.alvira.datingapp.model.User;

public interface UserDao {
    User findById(String str);

    void deleteOrphans();

    void insert(User user);

    void update(User user);

    void upsert(User user);

    final class UserDaoDefaults {
        // Updates the user if one with the same id is stored, otherwise inserts it.
        public static void upsert(UserDao $this, User user) {
            if ($this.findById(user.getUserId()) != null) {
                $this.update(user);
            } else {
                $this.insert(user);
            }
        }
    }
}
