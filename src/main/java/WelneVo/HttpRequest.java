/*
 * Holds the parts of one outgoing HTTP request as mutable fields with getters and setters; only
 * the settings are fixed when it is built.
 */
package WelneVo;

import java.io.OutputStream;
import java.util.Map;

/**
 * What one HTTP request sends: URL, headers and body; the answer may go to a stream.
 */
public class HttpRequest {
  private final ConnectionSettings settings;
  /**
   * Every field but settings stays null until its setter is called.
   */
  private String url;
  private String authorization;
  private String contentType;
  private String body;
  private OutputStream outputStream;

  public HttpRequest(Map<String, String> params, ConnectionSettings settings) {
    this.settings = settings;
  }

  public ConnectionSettings getSettings() {
    return settings;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getAuthorization() {
    return authorization;
  }

  public void setAuthorization(String authorization) {
    this.authorization = authorization;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getBody() {
    return body;
  }

  /**
   * Sets the content type together with the body, replacing any value given earlier through
   * setContentType; a later setContentType call replaces it in turn.
   */
  public void setBody(String body, String contentType) {
    this.body = body;
    this.contentType = contentType;
  }

  public OutputStream getOutputStream() {
    return outputStream;
  }

  public void setOutputStream(OutputStream outputStream) {
    this.outputStream = outputStream;
  }
}
