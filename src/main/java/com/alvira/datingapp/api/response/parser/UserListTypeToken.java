/*
 * Holds the generic type List<? extends User> for Gson; the constructor is package-private, so
 * only this package creates it.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class UserListTypeToken extends TypeToken<List<? extends User>> {
    UserListTypeToken() {}
}
