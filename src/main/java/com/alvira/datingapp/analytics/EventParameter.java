/*
 * Immutable key and value pair, both strings, set at construction and read back through getters.
 */
package com.alvira.datingapp.analytics;

public final class EventParameter {

	private final String key;
	private final String value;

	public final String getKey() {
		return this.key;
	}

	public final String getValue() {
		return this.value;
	}

	public EventParameter(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
