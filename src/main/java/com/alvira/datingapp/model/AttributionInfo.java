/*
 * Carries identifiers and device details for Gson, plus flags recording whether the token, adid
 * and gpsAdid have been sent. The constructor takes the default locale's language and blanks the
 * string identifiers. Callers then fill values through the setters and ask needsUpload or
 * needsAdidUpload whether to send. Setting the matching sent flag afterwards turns those checks
 * false again. getUserAgent fills userAgent lazily on first use.
 */
package com.alvira.datingapp.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AttributionInfo {
    @SerializedName("adid")
    private String adid;
    @SerializedName("adidSent")
    private boolean adidSent;
    @NotNull
    @SerializedName("clientHash")
    private String clientHash = "";
    @SerializedName("gpsAdid")
    private String gpsAdid;
    @SerializedName("gpsAdidSent")
    private boolean gpsAdidSent;
    @NotNull
    @SerializedName("language")
    private String language;
    @SerializedName("token")
    private String token;
    @SerializedName("tokenSend")
    private boolean tokenSend;
    @SerializedName("trackerName")
    private String trackerName;
    @SerializedName("userAgent")
    private String userAgent;
    /**
     * needsUpload compares against this same literal, so an instance deserialized with any other
     * version reports that it needs uploading.
     */
    @SerializedName("version")
    private int version = 37;

    /**
     * The locale is read once here and again in needsUpload, so a later change of device language
     * makes the stored value differ and triggers an upload.
     */
    public AttributionInfo() {
        String language = Locale.getDefault().getLanguage();
        Intrinsics.checkExpressionValueIsNotNull(language, "Locale.getDefault().getLanguage()");
        this.language = language;
        this.token = "";
        this.adid = "";
        this.trackerName = "";
        this.gpsAdid = "";
    }

    @NotNull
    public final String getAdid() {
        return this.adid;
    }

    public final void setAdid(@NotNull String adid) {
        Intrinsics.checkParameterIsNotNull(adid, "<set-?>");
        this.adid = adid;
    }

    public final void setAdidSent(boolean adidSent) {
        this.adidSent = adidSent;
    }

    @NotNull
    public final String getClientHash() {
        return this.clientHash;
    }

    public final void setClientHash(@NotNull String clientHash) {
        Intrinsics.checkParameterIsNotNull(clientHash, "<set-?>");
        this.clientHash = clientHash;
    }

    public final void setGpsAdidSent(boolean gpsAdidSent) {
        this.gpsAdidSent = gpsAdidSent;
    }

    @NotNull
    public final String getGpsAdid() {
        return this.gpsAdid;
    }

    public final void setGpsAdid(@NotNull String gpsAdid) {
        Intrinsics.checkParameterIsNotNull(gpsAdid, "<set-?>");
        this.gpsAdid = gpsAdid;
    }

    public final void setTokenSend(boolean tokenSend) {
        this.tokenSend = tokenSend;
    }

    @NotNull
    public final String getToken() {
        return this.token;
    }

    public final void setToken(@NotNull String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }

    @NotNull
    public final String getTrackerName() {
        return this.trackerName;
    }

    public final void setTrackerName(@NotNull String trackerName) {
        Intrinsics.checkParameterIsNotNull(trackerName, "<set-?>");
        this.trackerName = trackerName;
    }

    @NotNull
    public final String getUserAgent() {
        // The property is read only while the cached value is empty, so after one successful read
        // it is not asked for again.
        if (TextUtils.isEmpty(this.userAgent)) {
            this.userAgent = System.getProperty("http.agent");
        }
        // If the property is also missing or empty, the placeholder is returned without being
        // cached, so the next call tries the property again.
        if (TextUtils.isEmpty(this.userAgent)) {
            return "Unknown Agent";
        }
        String agent = this.userAgent;
        if (agent != null) {
            return agent;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final boolean needsUpload() {
        // True if any one of these holds: no clientHash yet, a nonempty token not yet sent, a
        // version other than 37, a stored language that differs from the current default, or a
        // nonempty gpsAdid not yet sent. For example, a fresh instance gives true at once because
        // clientHash starts empty.
        if (TextUtils.isEmpty(this.clientHash) || (!this.tokenSend && !TextUtils.isEmpty(this.token)) || this.version != 37 || !this.language.equals(Locale.getDefault().getLanguage()) || (!this.gpsAdidSent && !TextUtils.isEmpty(this.gpsAdid))) {
            return true;
        }
        return false;
    }

    public final boolean needsAdidUpload() {
        // Checked apart from needsUpload, which ignores adid and adidSent.
        return !this.adidSent && !TextUtils.isEmpty(this.adid);
    }
}
