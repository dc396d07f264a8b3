// Stand-in for the Flutter engine (not the real one): it only owns the messenger that routes
// method calls to the plug-in's channels.
package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
  /**
   * The real getDartExecutor returns a DartExecutor.
   */
  private final BinaryMessenger messenger = new BinaryMessenger();

  /** The engine's messenger. */
  public BinaryMessenger getDartExecutor() {
    return messenger;
  }
}
