/*
 * Three possible outcomes of a save, with no data or behaviour attached.
 */
package com.alvira.datingapp.model.enums;

public enum SaveResult {FAILED, UPDATED, INSERTED}
