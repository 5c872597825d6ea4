/*
 * Applies the side data carried in a response's p object on its own thread: it replaces the stored
 * shop items, then copies visitor, like and message counts into the app state's count manager,
 * refreshing the counts once at the end if any of them was set.
 */
package com.alvira.datingapp.api.response.parser;

import android.content.Context;
import android.util.Log;

import com.alvira.datingapp.chat.ShopInteractor;
import com.alvira.datingapp.model.ShopItem;
import com.alvira.datingapp.state.AppState;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Applies the piggyback data (shop items and counters) sent along with a response.
 */
final class PiggybackRunnable implements Runnable {

    final JsonObject json;
    final Context context;

    PiggybackRunnable(JsonObject json, Context context) {
        this.json=json;
        this.context=context;
    }

    @Override
    public final void run() {
        try {
            // Items are replaced only when shopItems is present and is an array; a failure here is
            // logged and the counts below still apply.
            if(json.has("shopItems") && json.get("shopItems").isJsonArray()) {
                Type listType = new PiggybackListTypeToken().getType();
                ShopInteractor shopInteractor = new ShopInteractor(context);
                List<ShopItem> shopItems = new Gson().fromJson(json.get("shopItems").getAsJsonArray(), listType);
                shopInteractor.replaceItems(shopItems);
            }
        } catch (Exception e) {
            Log.e("Piggybacking", e.toString());
        }


        AppState state = AppState.Companion.getInstance(context);
        boolean didChange=false;

        try {
            if(json.has("profileVisitors") && !json.get("profileVisitors").isJsonNull()) {
                // getAsInt throws for non-numeric text, so a bad value is logged and skipped
                // without blocking the other counts.
                state.getCountManager().setVisitCount(json.get("profileVisitors").getAsInt());
                didChange=true;
            }
        } catch (Exception e) {
            Log.e("Piggybacking", e.toString());
        }

        try {
            if(json.has("matchMeCount") && !json.get("matchMeCount").isJsonNull()) {
                state.getCountManager().setLikesCount(json.get("matchMeCount").getAsInt());
                didChange=true;
            }
        } catch (Exception e) {
            Log.e("Piggybacking", e.toString());
        }

        try {
            if(json.has("newMessageCount") && !json.get("newMessageCount").isJsonNull()) {
                state.getCountManager().setMessageCount(json.get("newMessageCount").getAsInt());
                didChange=true;
            }
        } catch (Exception e) {
            Log.e("Piggybacking", e.toString());
        }

        // One refresh covers all three setters; when no count key holds a value, nothing is
        // refreshed.
        if(didChange) {
            state.getCountManager().refreshCounts(context);
        }
    }
}
