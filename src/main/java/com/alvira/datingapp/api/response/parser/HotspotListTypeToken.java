/*
 * Gives Gson the full generic type List of Hotspot subtypes, which a plain class literal cannot
 * express.
 */
package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.Hotspot;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class HotspotListTypeToken extends TypeToken<List<? extends Hotspot>> {
    HotspotListTypeToken() {}
}
