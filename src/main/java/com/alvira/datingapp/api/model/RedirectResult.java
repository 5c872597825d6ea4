/*
 * Server reply with a success flag and a URL; when the JSON omits them, success is false and the
 * URL is empty.
 */
package com.alvira.datingapp.api.model;

import com.google.gson.annotations.SerializedName;

public final class RedirectResult {
    @SerializedName("success")
    private boolean success;
    @SerializedName("url")
    private final String url;

    public RedirectResult() {
        this.url = "";
    }

    public final boolean getSuccess() {
        return this.success;
    }

    public final String getUrl() {
        return this.url;
    }
}
