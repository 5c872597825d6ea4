/*
 * Maps screen names from text to one fixed set of screen kinds, either through Gson via the
 * serialized names or through the companion's parse methods. Parsing ignores letter case, accepts
 * several aliases for some screens, and falls back to STREAM for null or unrecognized input. The
 * foreign-profile variant only rewrites the bare "profile" name before delegating to the same
 * parser.
 */
package com.alvira.datingapp.views.screens;

import com.google.gson.annotations.SerializedName;

public enum ScreenType {
    /**
     * Gson reads and writes these exact strings. The companion's parse accepts a wider,
     * case-insensitive set of names.
     */
    @SerializedName("stream") STREAM,
    @SerializedName("chatList") CHATLIST,
    @SerializedName("chat") CHAT,
    @SerializedName("discovery") DISCOVERY,
    @SerializedName("discoverySurrounding") DISCOVERY_SURROUNDING,
    @SerializedName("discoverySurroundingOnline") DISCOVERY_SURROUNDING_ONLINE,
    @SerializedName("discoveryCity") DISCOVERY_CITY,
    @SerializedName("discoveryCityOnline") DISCOVERY_CITY_ONLINE,
    @SerializedName("matchMe") LIKES,
    @SerializedName("visitor") VISITORS,
    @SerializedName("profile") MY_PROFILE,
    @SerializedName("foreignProfile") FOREIGN_PROFILE,
    @SerializedName("coins") COINS;

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * Checks are tried top to bottom, and the first case-insensitive match wins. For example,
         * "CHATLIST" returns CHATLIST, while "stream" matches no branch and reaches the default.
         */
        public final ScreenType parse(String type) {
            if (type != null) {
                if (type.equalsIgnoreCase("chat")) return CHAT;
                if (type.equalsIgnoreCase("chatList")) return CHATLIST;
                if (type.equalsIgnoreCase("myprofile") || type.equalsIgnoreCase("profile")) return MY_PROFILE;
                if (type.equalsIgnoreCase("foreignProfile")) return FOREIGN_PROFILE;
                // Three spellings all resolve to VISITORS.
                if (type.equalsIgnoreCase("profileVisitView") || type.equalsIgnoreCase("visitors") || type.equalsIgnoreCase("visitor")) return VISITORS;
                if (type.equalsIgnoreCase("likes") || type.equalsIgnoreCase("matchMe") || type.equalsIgnoreCase("match")) return LIKES;
                if (type.equalsIgnoreCase("coins")) return COINS;
                if (type.equalsIgnoreCase("discovery")) return DISCOVERY;
                if (type.equalsIgnoreCase("discoverySurrounding")) return DISCOVERY_SURROUNDING;
                if (type.equalsIgnoreCase("discoverySurroundingOnline")) return DISCOVERY_SURROUNDING_ONLINE;
                if (type.equalsIgnoreCase("discoveryCity")) return DISCOVERY_CITY;
                if (type.equalsIgnoreCase("discoveryCityOnline")) return DISCOVERY_CITY_ONLINE;
            }
            // Null, empty and unknown names all land here, so callers never receive null.
            return STREAM;
        }

        public final ScreenType parseWithForeignProfile(String type) {
            // Only "profile" is redirected, giving FOREIGN_PROFILE. "myprofile" still parses to
            // MY_PROFILE.
            String t = "profile".equalsIgnoreCase(type) ? "foreignProfile" : type;
            return parse(t);
        }
    }
}
