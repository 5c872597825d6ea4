/*
 * Holds app-wide state and persists it to the private SharedPreferences file "AppState". The
 * constructor loads every field from that file: objects come from Gson JSON strings, flags and
 * numbers are read directly, and stored defaults apply when a key is absent. Setters change memory
 * only. save() writes all fields at once, and clear() and incrementRatingCount() call it
 * themselves. Companion.get creates the shared instance on its first call from the given Context,
 * and later calls return that same object and ignore their Context.
 */
package com.alvira.datingapp.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvira.datingapp.model.AttributionInfo;
import com.alvira.datingapp.model.RatingPrompt;
import com.alvira.datingapp.model.User;
import com.alvira.datingapp.section.NotificationCounters;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class AppState {

	public static final AppStateCompanion Companion = new AppStateCompanion();
	/**
	 * Stays null until Companion.get or setInstance assigns it.
	 */
	private static AppState instance;

	private final SharedPreferences prefs;
	private User user;

	/**
	 * These initial objects remain whenever the constructor finds no stored JSON for them.
	 */
	private AttributionInfo client = new AttributionInfo();
	private String clientHash;
	private String userHash;
	private NotificationCounters countManager = new NotificationCounters();
	private boolean chatListComplete;
	private boolean likesComplete;
	private boolean visitorsComplete;
	/**
	 * Defaults to true both here and when the preference is missing.
	 */
	private boolean adjustEnabled = true;

	private long lastDataUpdate;

	private RatingPrompt ratingData = new RatingPrompt();

	/**
	 * Like every setter here, this changes memory only, so save() must follow for the value to
	 * survive a restart.
	 */
	public void setLastDataUpdate(long lastDataUpdate) {
		this.lastDataUpdate = lastDataUpdate;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setClientHash(String clientHash) {
		this.clientHash = clientHash;
	}

	public void setAdjustEnabled(boolean adjustEnabled) {
		this.adjustEnabled = adjustEnabled;
	}

	public boolean isAdjustEnabled() {
		return adjustEnabled;
	}

	public void setUserHash(String userHash) {
		this.userHash = userHash;
	}

	public void setChatListComplete(boolean chatListComplete) {
		this.chatListComplete = chatListComplete;
	}

	public boolean isChatListComplete() {
		return chatListComplete;
	}

	public AttributionInfo getClient() {
		return client;
	}

	public void setLikesComplete(boolean likesComplete) {
		this.likesComplete = likesComplete;
	}

	public String getClientHash() {
		return clientHash;
	}

	public void setVisitorsComplete(boolean visitorsComplete) {
		this.visitorsComplete = visitorsComplete;
	}

	public NotificationCounters getCountManager() {
		return countManager;
	}

	public long getLastDataUpdate() {
		return lastDataUpdate;
	}

	public boolean isLikesComplete() {
		return likesComplete;
	}

	public RatingPrompt getRatingData() {
		return ratingData;
	}

	public User getUser() {
		return user;
	}

	public String getUserHash() {
		return userHash;
	}

	public boolean isVisitorsComplete() {
		return visitorsComplete;
	}

	/**
	 * Resets the user, counters, completion flags and lastDataUpdate, then persists them. client,
	 * both hashes, adjustEnabled and ratingData are kept.
	 */
	public void clear() {
		user = null;
		countManager = new NotificationCounters();
		chatListComplete = false;
		likesComplete = false;
		visitorsComplete = false;
		lastDataUpdate = 0;
		save();
	}

	/**
	 * Saves right away so the count persists, for example an appStart of 4 is stored as 5.
	 */
	public void incrementRatingCount() {
		ratingData.setAppStart(ratingData.getAppStart() + 1);
		save();
	}

	/**
	 * A new Gson is built for each object. apply() commits to memory at once and writes to disk in
	 * the background.
	 */
	public void save() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("client", new Gson().toJson(client));
		editor.putString("countManager", new Gson().toJson(countManager));
		// A null user is stored as "" so the constructor's isEmpty check skips it on the next
		// load.
		editor.putString("user", user != null ? new Gson().toJson(user) : "");
		editor.putBoolean("chatListComplete", chatListComplete);
		editor.putBoolean("likesComplete", likesComplete);
		editor.putBoolean("visitorsComplete", visitorsComplete);
		editor.putBoolean("adjustEnabled", adjustEnabled);
		editor.putLong("lastDataUpdate", lastDataUpdate);
		editor.putString("ratingData", new Gson().toJson(ratingData));
		// Putting a null string removes the key, so the constructor's null default comes back.
		editor.putString("clientHash", clientHash);
		editor.putString("userHash", userHash);
		editor.apply();
	}

	/**
	 * Each JSON field is parsed only when its stored string is non-empty. Otherwise the field
	 * initializer's value stands.
	 */
	public AppState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AppState", Context.MODE_PRIVATE);
		this.prefs = sharedPreferences;

		String clientString = prefs.getString("client", "");
		if (!TextUtils.isEmpty(clientString)) {
			Gson gson = new Gson();
			JsonElement jsonElement = new JsonParser().parse(clientString);
			// A stored value that is not a JSON object makes getAsJsonObject throw, which fails
			// construction.
			Object obj = gson.fromJson(jsonElement.getAsJsonObject(), AttributionInfo.class);
			this.client = (AttributionInfo) obj;
		}

		String userString = prefs.getString("user", "");
		if (!TextUtils.isEmpty(userString)) {
			Gson gson = new Gson();
			JsonElement jsonElement = new JsonParser().parse(userString);
			this.user = gson.fromJson(jsonElement.getAsJsonObject(), User.class);
		}

		clientHash = prefs.getString("clientHash", null);
		userHash = prefs.getString("userHash", null);

		String countString = prefs.getString("countManager", "");
		if (!TextUtils.isEmpty(countString)) {
			Gson gson = new Gson();
			JsonElement jsonElement = new JsonParser().parse(countString);
			Object obj = gson.fromJson(jsonElement.getAsJsonObject(), NotificationCounters.class);
			this.countManager = (NotificationCounters) obj;
		}

		chatListComplete = prefs.getBoolean("chatListComplete", false);
		likesComplete = prefs.getBoolean("likesComplete", false);
		visitorsComplete = prefs.getBoolean("visitorsComplete", false);
		lastDataUpdate = prefs.getLong("lastDataUpdate", 0);

		adjustEnabled = prefs.getBoolean("adjustEnabled", true);

		String ratingString = prefs.getString("ratingData", "");
		if (!TextUtils.isEmpty(ratingString)) {
			Gson gson = new Gson();
			JsonElement jsonElement = new JsonParser().parse(ratingString);
			Object obj = gson.fromJson(jsonElement.getAsJsonObject(), RatingPrompt.class);
			this.ratingData = (RatingPrompt) obj;
		}
	}

	/**
	 * Replaces the shared instance outright. Companion.get builds a new one only while this is
	 * null.
	 */
	public static final void setInstance(AppState appState) {
		instance = appState;
	}

	public static final AppState getInstance() {
		return instance;
	}

	public static final class AppStateCompanion {

		/**
		 * Lazily creates the instance on first use. For example, two calls with different Contexts
		 * return the same object built from the first.
		 */
		public final AppState get(Context context) {
			if (AppState.getInstance() == null) {
				setInstance(new AppState(context));
			}

			AppState instance = AppState.getInstance();
			return instance;
		}

		/**
		 * Same as get(context).
		 */
		public final AppState getInstance(Context context) {
			return get(context);
		}

		private AppStateCompanion() {
		}
	}
}
