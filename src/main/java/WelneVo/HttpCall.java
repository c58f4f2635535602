package WelneVo;

/**
 * One exchange: the request it sends.
 */
public class HttpCall {
  private final HttpRequest request;

  public HttpCall(HttpRequest request) {
    this.request = request;
  }

  public HttpRequest getRequest() {
    return request;
  }
}
