/*
 * Fluent builder that adds a URL and Options to the fields kept by BaseBuilder and combines them
 * all into a Request.
 */
package request;

import core.Request;
import core.RequestImpl;

import options.Options;

public class RequestBuilder
       extends BaseBuilder<RequestBuilder> {
  private String url;
  private Options options;

  /**
   * Setters may be called in any order; a url or options never set reaches RequestImpl as null.
   */
  public Request build() {
    return new RequestImpl(this.context, this.tag, this.params, this.headers, this.url, this.options, this.callback).toRequest();
  }

  public RequestBuilder setOptions(Options options) {
    this.options = options;
    return this;
  }

  public RequestBuilder setUrl(String url) {
    this.url = url;
    return this;
  }
}
