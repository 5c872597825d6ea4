/*
 * Holds the generic type List<? extends ShopItem> for Gson; the constructor is package-private, so
 * only this package creates it.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.ShopItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class PiggybackListTypeToken extends TypeToken<List<? extends ShopItem>> {
    PiggybackListTypeToken() {}
}
