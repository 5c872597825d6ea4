package com.alvira.datingapp.api.response.parser;

import com.alvira.datingapp.model.GeoLocation;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class NotificationListTypeToken extends TypeToken<List<? extends GeoLocation>> {
    NotificationListTypeToken() {}
}
