// Stand-in for the Facebook SDK's app-event logger (not the real one): it refuses to run before
// the SDK is started, as the service does, and otherwise records the activation in the log.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;
import com.facebook.FacebookSdk;

public class AppEventsLogger {
  public static void activateApp(Application application, String applicationId) {
    if (!FacebookSdk.isInitialized()) {
      // The real logger throws FacebookException here instead.
      throw new IllegalStateException("The SDK has not been initialized");
    }
    Log.i("AppEventsLogger", "activateApp " + applicationId + " for "
        + application.getPackageName() + ", auto logging " + FacebookSdk.getAutoLogAppEventsEnabled());
  }
}
