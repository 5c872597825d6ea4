/*
 * Reports true only when the data element is a JSON array; objects, primitives and JSON null give
 * false.
 */
package com.alvira.datingapp.api.response.parser;

import com.google.gson.JsonElement;

public final class BooleanParser extends ResponseParser<Boolean> {

    @Override
    protected Boolean parseData(JsonElement data) {
        return data.isJsonArray();
    }

}
