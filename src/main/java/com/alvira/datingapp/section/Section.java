/*
 * Lists three app sections, each tied to the string key the backend uses for it, which
 * getBackendKey returns.
 */
package com.alvira.datingapp.section;

public enum Section {
    VISITORS("profile"),
    LIKES("like"),
    CHAT("message");
    
    private final String backendKey;

    private Section(String backendKey) {
        this.backendKey = backendKey;
    }

    public final String getBackendKey() {
        return this.backendKey;
    }
}
