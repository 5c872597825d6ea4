/*
 * Maps gender to a numeric id, a text key, a placeholder image resource and a Gson code ("1", "2"
 * or "3"). The companion turns a name string back into a constant.
 */
package com.alvira.datingapp.model.enums;

import com.appogee.mdates.R;
import com.google.gson.annotations.SerializedName;

import kotlin.text.StringsKt;

public enum Gender {
	@SerializedName("1") FEMALE(1, "female", R.mipmap.placeholder_user_female),
	@SerializedName("2") MALE(2, "male", R.mipmap.placeholder_user_male),
	/**
	 * UNKNOWN has key "any" and shares the female placeholder image.
	 */
	@SerializedName("3") UNKNOWN(3, "any", R.mipmap.placeholder_user_female);

	private final int id;
	private final String key;
	private final int defaultImageResId;

	Gender(int id, String key, int defaultImage) {
		this.id = id;
		this.key = key;
		this.defaultImageResId = defaultImage;
	}

	public int getDefaultImageResId() {
		return defaultImageResId;
	}

	public static final GenderCompanion Companion = new GenderCompanion();

	public int getId() {
		return this.id;
	}

	public String getKey() {
		return this.key;
	}

	public static final class GenderCompanion {
		/**
		 * Compares the input to the constant names, ignoring case. For example "male" or "MALE"
		 * gives MALE, and any other text, including null or "any", gives UNKNOWN.
		 */
		public final Gender fromName(String name) {
			return StringsKt.equals(name, Gender.FEMALE.name(), true) ? Gender.FEMALE : (StringsKt.equals(name, Gender.MALE.name(), true) ? Gender.MALE : Gender.UNKNOWN);
		}

		private GenderCompanion() {
		}
	}
}
