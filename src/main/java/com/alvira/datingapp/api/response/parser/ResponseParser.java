package com.alvira.datingapp.api.response.parser;

import android.content.Context;

import com.alvira.datingapp.api.response.BackendException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * A generic parser for backend responses. Handles errors returned from the backend and
 * parsing of the return data. If a piggyback is present, it will be handled in a worker thread.
 *
 * @param <T> type of the data to be returned
 */
public abstract class ResponseParser<T> {

    /**
     * Parses the response data from the backend to the wanted datatype T.
     *
     * @param data a JSONElement containing the data to be parsed
     * @return the parsed value
     */
    protected abstract T parseData(JsonElement data);

    private final void handlePiggyback(Context context, JsonObject json) {
        if(!json.isJsonNull()) {
            // parse does not wait for this thread, so piggyback updates can land after parse
            // returns or throws.
            new Thread(new PiggybackRunnable(json, context)).start();
        }
    }

    public final T parse(Context context, JsonObject json) throws BackendException {
        // The piggyback is applied before the error check, so it takes effect even for error
        // responses.
        if(json.has("p") && !json.get("p").isJsonNull()) {
            handlePiggyback(context, json.get("p").getAsJsonObject());
        }

        // Any "e" field counts as an error, and "d" is then ignored.
        if(json.has("e")) {
            Integer[] errorCodes = new Gson().fromJson(json.get("e"), Integer[].class);
            throw new BackendException(Arrays.asList(errorCodes));
        }

        return parseData(json.get("d").getAsJsonObject().get("content"));
    }
}
