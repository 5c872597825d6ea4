/*
 * Sends a batch of relation changes as one POST to the friendship endpoint and parses the reply as
 * a boolean.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.model.UserRelation;
import com.alvira.datingapp.api.response.parser.BooleanParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

public final class SetRelationRequest extends ApiRequest<Boolean> {

    public SetRelationRequest(Context context, List<UserRelation> items) {
        super(context, "POST", "/friendship/setRelation", new BooleanParser(), false);
        JsonArray jsonArray = new JsonArray();
        // Each relation becomes an object that holds its state's backend type and the partner's
        // id; an empty list gives an empty array.
        for (UserRelation userRelation : items) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("type", new JsonPrimitive(userRelation.getState().getBackendType()));
            jsonObject.add("userId", new JsonPrimitive(userRelation.getPartnerId()));
            jsonArray.add(jsonObject);
        }
        // The whole array is sent as one JSON string parameter.
        addStringParam("relations", jsonArray.toString());
    }
}
