// Stand-in for the Flutter engine's messenger (not the real one): it routes a method call by
// channel name to the handler that channel set, as the engine routes the app's calls.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  /**
   * In Flutter the messenger is an interface taking byte-level handlers; this class stores
   * MethodCallHandlers directly.
   */
  public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /**
   * Delivers a call to the channel's handler. With no handler the call is answered notImplemented,
   * and an exception thrown by the handler is answered as error "error", as the engine does.
   */
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
      return;
    }
    try {
      handler.onMethodCall(call, result);
    } catch (RuntimeException e) {
      result.error("error", e.getMessage(), null);
    }
  }
}
