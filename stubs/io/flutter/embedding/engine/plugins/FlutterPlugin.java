// Stand-in for the Flutter embedding's plug-in interface (not the real one).
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterPlugin {
  void onAttachedToEngine(FlutterPluginBinding binding);

  void onDetachedFromEngine(FlutterPluginBinding binding);

  class FlutterPluginBinding {
    private final Context applicationContext;
    private final FlutterEngine engine;

    /**
     * Flutter's binding constructor also takes the messenger and several registries; this one
     * takes two.
     */
    public FlutterPluginBinding(Context applicationContext, FlutterEngine engine) {
      this.applicationContext = applicationContext;
      this.engine = engine;
    }

    public Context getApplicationContext() {
      return applicationContext;
    }

    /** The engine the plug-in is attached to. */
    public FlutterEngine getFlutterEngine() {
      return engine;
    }
  }
}
