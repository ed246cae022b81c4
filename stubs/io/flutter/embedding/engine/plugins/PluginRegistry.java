// Stand-in for the Flutter engine's plugin registry (the engine is a host that no registry here
// serves).
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Context;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

public class PluginRegistry {
  private final Context context;
  private final BinaryMessenger messenger;

  public PluginRegistry(Context context, BinaryMessenger messenger) {
    this.context = context;
    this.messenger = messenger;
  }

  /** Attaches the plugin to the engine and, when it is ActivityAware, to the activity. */
  public void add(FlutterPlugin plugin) {
    // A second plugin of one class attaches again here, while Flutter's registry skips it.
    plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
    if (plugin instanceof ActivityAware && context instanceof Activity) {
      ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding((Activity) context));
    }
  }
}
