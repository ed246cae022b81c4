/*
 * Read-only accessors for a request's parts: context, tag, parameter and header maps, URL, options
 * and callback.
 */
package core;

import android.content.Context;

import java.util.Map;

import options.Options;

public interface Request {
  Context getContext();

  Object getTag();

  Map<String, String> getParams();

  Map<String, String> getHeaders();

  String getUrl();

  Options getOptions();

  Object getCallback();
}
