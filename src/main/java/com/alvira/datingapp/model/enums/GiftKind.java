/*
 * Kinds of gift, each with a text key. Gson reads and writes the same string as the key.
 */
package com.alvira.datingapp.model.enums;

import com.google.gson.annotations.SerializedName;

public enum GiftKind {
	@SerializedName("messages") MESSAGE("messages"),
	@SerializedName("kisses") KISS("kisses"),
	@SerializedName("presents") GIFT("presents");

	public static final GiftKindCompanion Companion = new GiftKindCompanion();
	private final String key;

	GiftKind(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Has no members apart from a private constructor; it is reached only through the Companion
	 * field.
	 */
	public static final class GiftKindCompanion {
		private GiftKindCompanion() {
		}
	}
}
