// Stand-in for the Flutter engine's MethodCall (the engine is a host that no registry here serves).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** The argument under key, or null when the arguments are no map or lack it. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    // Non-map arguments give null here, while Flutter's MethodCall throws ClassCastException.
    return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
  }
}
