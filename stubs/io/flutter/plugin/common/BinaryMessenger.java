// Stand-in for the Flutter engine's BinaryMessenger (the engine is a host that no registry here
// serves). It routes method calls by channel name, with values as the standard codec delivers
// them, instead of encoded messages.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  private BiConsumer<String, MethodCall> dartListener;

  void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /**
   * A call from the Dart side; a channel with no handler answers notImplemented, and a handler
   * that throws answers an error, as the engine does.
   */
  public void send(String channel, MethodCall call, MethodChannel.Result reply) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      reply.notImplemented();
      return;
    }
    try {
      handler.onMethodCall(call, reply);
    } catch (RuntimeException e) {
      // Gives toString and no stack trace, while Flutter's channel sends getMessage with the
      // trace.
      reply.error("error", e.toString(), null);
    }
  }

  /** The Dart side's listener for calls that the native side makes toward it. */
  public void setDartListener(BiConsumer<String, MethodCall> listener) {
    dartListener = listener;
  }

  void toDart(String channel, MethodCall call) {
    if (dartListener != null) {
      dartListener.accept(channel, call);
    }
  }
}
