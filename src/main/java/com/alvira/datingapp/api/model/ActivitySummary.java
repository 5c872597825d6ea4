/*
 * Holds one activity snapshot that Gson builds from JSON: chats, messages, users who liked or
 * visited, counters for new messages, match requests and profile visitors, and a timestamp. Each
 * field reads the JSON key named in its annotation, and the getters return the stored list objects
 * themselves, not copies.
 */
package com.alvira.datingapp.api.model;

import com.alvira.datingapp.model.Chat;
import com.alvira.datingapp.model.Message;
import com.alvira.datingapp.model.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class ActivitySummary {
    /**
     * List fields start as empty lists, so a response that omits a key gives an empty list from
     * the getter instead of null.
     */
    @SerializedName("chats")
    private ArrayList<Chat> chats = new ArrayList<>();
    @SerializedName("likes")
    private ArrayList<User> likes = new ArrayList<>();
    @SerializedName("matchMeCount")
    private int matchMeCount;
    @SerializedName("messages")
    private ArrayList<Message> messages = new ArrayList<>();
    @SerializedName("newMessageCount")
    private int newMessageCount;
    @SerializedName("profileVisitors")
    private int profileVisitors;
    /**
     * If the JSON omits this key, the value stays at zero.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("visitors")
    private ArrayList<User> visitors = new ArrayList<>();

    public final ArrayList<Chat> getChats() {
        return this.chats;
    }

    public final int getMatchMeCount() {
        return this.matchMeCount;
    }

    public final int getNewMessageCount() {
        return this.newMessageCount;
    }

    public final int getProfileVisitors() {
        return this.profileVisitors;
    }

    public final ArrayList<User> getLikes() {
        return this.likes;
    }

    public final ArrayList<Message> getMessages() {
        return this.messages;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final ArrayList<User> getVisitors() {
        return this.visitors;
    }
}
