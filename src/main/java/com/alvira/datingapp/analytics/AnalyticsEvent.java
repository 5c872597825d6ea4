/*
 * Lists the app's tracked events, each pairing an Adjust token with a name for the app's own event
 * log; AnalyticsTracker reads both.
 */
package com.alvira.datingapp.analytics;

public enum AnalyticsEvent {
	APP_START("", "appStart"),
	REGISTER("ADJUST_TOKEN_REGISTER", "register"),
	REGISTER_MALE_OVER_35("ADJUST_TOKEN_REGISTER_MALE_OVER_35", "registerMaleOver35"),
	CLICK_TICKER("", "ticker"),
	PERFORM_FILTER("", "performSearch"),
	SEND_MESSAGE("ADJUST_TOKEN_SEND_MESSAGE", "chatMessage"),
	SEND_GIFT("ADJUST_TOKEN_SEND_GIFT", "present"),
	SEND_PAID_KISS("ADJUST_TOKEN_SEND_PAID_KISS", "kissPaid"),
	SEND_FREE_KISS("ADJUST_TOKEN_SEND_FREE_KISS", "kissFree"),
	DELETE_CHAT("", "deleteChat"),
	PURCHASE("ADJUST_TOKEN_PURCHASE", "buyCoins"),
	LIKE("ADJUST_TOKEN_LIKE", "like"),
	VIEW_HOTSPOT("", "viewHotspot"),
	RECEIVE_PUSH("", "receivePush"),
	OPEN_PUSH("", "openPush"),
	OPEN_URL("", "openUrl"),
	/**
	 * PURCHASE's Adjust token is never sent by trackEvent; trackPurchase sends it with revenue
	 * instead.
	 */
	OPEN_FOREIGN_PROFILE("ADJUST_TOKEN_OPEN_FOREIGN_PROFILE", "openForeignProfile");

	private final String adjustToken;
	private final String ownToken;

	/**
	 * A blank token makes AnalyticsTracker.trackEvent skip that channel, so events like APP_START
	 * reach only the own log.
	 */
	AnalyticsEvent(String adjustToken, String ownToken) {
		this.adjustToken = adjustToken;
		this.ownToken = ownToken;
	}

	public String getAdjustToken() {
		return adjustToken;
	}

	public String getOwnToken() {
		return ownToken;
	}
}
