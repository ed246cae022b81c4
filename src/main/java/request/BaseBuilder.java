/*
 * Builder state for the parts every request shares; the fields are protected so a subclass can
 * read them when it builds, and any part never set stays null.
 */
package request;

import android.content.Context;

import java.util.Map;

/**
 * The parts every request shares; each setter returns the concrete builder for chaining.
 */
public class BaseBuilder<T extends BaseBuilder<T>> {
  protected Context context;
  protected Object tag;
  protected Map<String, String> params;
  protected Map<String, String> headers;
  protected Object callback;

  /**
   * The cast is unchecked; it holds only when a subclass declares itself as T, and otherwise fails
   * where a caller uses the returned value.
   */
  @SuppressWarnings("unchecked")
  private T self() {
    return (T) this;
  }

  public T setContext(Context context) {
    this.context = context;
    return self();
  }

  public T setTag(Object tag) {
    this.tag = tag;
    return self();
  }

  public T setParams(Map<String, String> params) {
    this.params = params;
    return self();
  }

  public T setHeaders(Map<String, String> headers) {
    this.headers = headers;
    return self();
  }

  public T setCallback(Object callback) {
    this.callback = callback;
    return self();
  }
}
