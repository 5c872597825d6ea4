/*
 * Binds the data element to a single User with a fresh Gson instance; JSON null gives null, and
 * absent fields keep defaults.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class UserParser extends ResponseParser<User> {

    @Override
    protected User parseData(JsonElement data) {
        return new Gson().fromJson(data, User.class);
    }

}
