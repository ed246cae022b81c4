/*
 * Immutable holder that implements Request by returning exactly what its constructor received; the
 * fields are final, but the maps and other objects are kept by reference, so later changes a
 * caller makes to them show through the getters.
 */
package core;

import android.content.Context;

import java.util.Map;

import options.Options;

public class RequestImpl implements Request {
  private final Context context;
  private final Object tag;
  private final Map<String, String> params;
  private final Map<String, String> headers;
  private final String url;
  private final Options options;
  private final Object callback;

  public RequestImpl(Context context, Object tag, Map<String, String> params, Map<String, String> headers, String url, Options options, Object callback) {
    this.context = context;
    this.tag = tag;
    this.params = params;
    this.headers = headers;
    this.url = url;
    this.options = options;
    this.callback = callback;
  }

  /**
   * Returns this same object typed as the interface, not a copy.
   */
  public Request toRequest() {
    return this;
  }

  public Context getContext() {
    return this.context;
  }

  public Object getTag() {
    return this.tag;
  }

  public Map<String, String> getParams() {
    return this.params;
  }

  public Map<String, String> getHeaders() {
    return this.headers;
  }

  public String getUrl() {
    return this.url;
  }

  public Options getOptions() {
    return this.options;
  }

  public Object getCallback() {
    return this.callback;
  }
}
