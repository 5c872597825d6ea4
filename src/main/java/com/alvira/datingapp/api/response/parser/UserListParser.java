/*
 * Reads a JSON array into a List<User>, taking the element type from UserListTypeToken so each
 * element binds as a User; JSON null yields null.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public final class UserListParser extends ResponseParser<List<User>> {

    @Override
    protected List<User> parseData(JsonElement data) {
        Type listType = new UserListTypeToken().getType();
        return new Gson().fromJson(data, listType);
    }
}
