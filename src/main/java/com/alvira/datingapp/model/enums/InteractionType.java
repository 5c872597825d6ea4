/*
 * Interaction kinds, each with a Gson name and a backend type string.
 */
package com.alvira.datingapp.model.enums;

import com.google.gson.annotations.SerializedName;

public enum InteractionType {
	/**
	 * Each GET_ constant shares its backend type with its partner, for example VISIT and GET_VISIT
	 * both give "profile". getBackendType therefore does not show the direction.
	 */
	@SerializedName("NONE") NONE("none"),
	@SerializedName("VISITED") VISIT("profile"),
	@SerializedName("GET_VISIT") GET_VISIT("profile"),
	@SerializedName("LIKED") LIKE("like"),
	@SerializedName("GET_LIKED") GET_LIKE("like"),
	@SerializedName("MATCHED") MATCH("matched"),
	@SerializedName("BLOCKED") BLOCK("block"),
	@SerializedName("GET_BLOCKED") GET_BLOCKED("block");

	private final String backendType;

	InteractionType(String backendType) {
		this.backendType = backendType;
	}

	public String getBackendType() {
		return this.backendType;
	}
}
