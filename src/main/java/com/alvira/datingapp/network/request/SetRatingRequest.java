/*
 * Builds a POST to /user/setRating that carries one integer rating, with the reply read as a
 * Boolean by BooleanParser.
 */
package com.alvira.datingapp.network.request;

import android.content.Context;

import com.alvira.datingapp.api.response.parser.BooleanParser;

public final class SetRatingRequest extends ApiRequest<Boolean> {

    public SetRatingRequest(Context context, int rating) {
        super(context, "POST", "/user/setRating", new BooleanParser(), false);
        addParam("rating", rating);
    }
}
