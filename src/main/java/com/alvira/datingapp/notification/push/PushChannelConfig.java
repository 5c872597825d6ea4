package com.alvira.datingapp.notification.push;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable data holder pairing a notification channel with a priority value.
 */
public final class PushChannelConfig {
  private final String channel;
  private final int priority;

  public PushChannelConfig(String channel, int priority) {
    Intrinsics.checkNotNullParameter(channel, "channel");
    this.channel = channel;
    this.priority = priority;
  }

  public final String getChannel() {
    return channel;
  }

  public final int getPriority() {
    return priority;
  }
}
