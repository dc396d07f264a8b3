// Stand-in for the Facebook SDK (not the real one, an analytics service): it keeps only whether
// the SDK was started and whether automatic app-event logging is on. Nothing is sent anywhere.
package com.facebook;

public final class FacebookSdk {
  private static volatile boolean initialized;
  /**
   * Starts false, while the real SDK defaults to true.
   */
  private static volatile boolean autoLogAppEvents;

  /** Starts the SDK. */
  public static void fullyInitialize() {
    initialized = true;
  }

  /** Turns automatic app-event logging on or off. */
  public static void setAutoLogAppEventsEnabled(boolean enabled) {
    autoLogAppEvents = enabled;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static boolean getAutoLogAppEventsEnabled() {
    return autoLogAppEvents;
  }
}
