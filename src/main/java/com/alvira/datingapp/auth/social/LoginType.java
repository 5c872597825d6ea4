/*
 * Names the register, login and social login kinds, each paired with the lowercase string that
 * getType() returns.
 */
package com.alvira.datingapp.auth.social;

public enum LoginType {
    REGISTER("register"),
    LOGIN("login"),
    GOOGLE("google"),
    FACBEOOK("facebook");

    private final String type;

    private LoginType(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }
}
