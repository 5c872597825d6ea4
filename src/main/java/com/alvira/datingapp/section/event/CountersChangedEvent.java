/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.alvira.datingapp.section.event;

public final class CountersChangedEvent {
}
