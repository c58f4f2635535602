package WelneVo;

/**
 * One exchange: the request and, once sent, the status the server answered.
 */
public class HttpCall {
  private final HttpRequest request;
  private int status;

  public HttpCall(HttpRequest request) {
    this.request = request;
  }

  public HttpRequest getRequest() {
    return request;
  }

  public int getStatus() {
    return status;
  }

  void setStatus(int status) {
    this.status = status;
  }
}
