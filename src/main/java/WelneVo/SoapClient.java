/*
 * Sends one HTTP POST per call, built from the URL, authorization and content type set beforehand
 * plus the envelope passed in, and returns the response body decoded as UTF-8. config switches
 * request logging and the response file on or off for later posts. The setters and config only
 * store state, so they must run before post, and every post reuses that state.
 */
package WelneVo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Posts a SOAP envelope and returns the response text. With TransferredRequest on, the request and
 * the response go to the log at Verbosity 3 and up; RecordToFile keeps the response in that file.
 * Without a bearer authorization, Basic is sent from the properties' user and password.
 */
public class SoapClient {
  private final PropertyBag properties;
  private final ConnectionSettings settings;
  private String url;
  private String authorization;
  private String contentType;
  private boolean transferredRequest;
  private String recordToFile;

  public SoapClient(PropertyBag properties, ConnectionSettings settings) {
    this.properties = properties;
    this.settings = settings;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setAuthorization(String authorization) {
    this.authorization = authorization;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  // "Name=Value"; quotes around the value are dropped.
  public void config(String setting) {
    // Splits at the first = and trims both sides, so  RecordToFile = "out.xml"  sets the file to
    // out.xml; names are matched ignoring case, and any other name is ignored.
    int eq = setting.indexOf('=');
    String name = setting.substring(0, eq).trim();
    String value = setting.substring(eq + 1).trim();
    if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
      value = value.substring(1, value.length() - 1);
    if (name.equalsIgnoreCase("TransferredRequest"))
      transferredRequest = value.equalsIgnoreCase("On") || value.equalsIgnoreCase("true");
    else if (name.equalsIgnoreCase("RecordToFile"))
      recordToFile = value;
  }

  public String post(String envelope) throws CoreException {
    HttpRequest request = new HttpRequest(null, settings);
    request.setUrl(url);
    // An authorization given through setAuthorization always wins; otherwise Basic is built, or
    // none is sent when no user is set.
    request.setAuthorization(authorization != null ? authorization : basicAuthorization());
    request.setBody(envelope, contentType);
    if (transferredRequest)
      log(envelope);
    String response = new String(new HttpClient().execute(new HttpCall(request), "POST"), StandardCharsets.UTF_8);
    if (transferredRequest)
      log(response);
    // Runs on every post while RecordToFile is non-empty, after the response has been logged.
    if (!CoreUtil.isNullOrEmpty(recordToFile)) {
      XmlFileWriter writer = new XmlFileWriter(null, null);
      writer.setPendingPath(recordToFile);
      writer.setStreaming(true);
      writer.writeText(response, true);
    }
    return response;
  }

  /**
   * Encodes user:password in Base64; a missing password becomes empty, so a user alone gives user:
   * before encoding.
   */
  private String basicAuthorization() {
    String user = properties.getProperty("user");
    if (CoreUtil.isNullOrEmpty(user))
      return null;
    String password = CoreUtil.valueOrDefault(properties.getProperty("password"), "");
    return "Basic " + CoreUtil.toBase64((user + ":" + password).getBytes(StandardCharsets.UTF_8));
  }

  private void log(String xml) {
    // No stream for level 3 means nothing is logged. The stream is closed after each message, and
    // a failed write does not stop the post.
    OutputStream out = settings.getLogStream(3);
    if (out == null)
      return;
    try (OutputStream stream = out) {
      XmlFileWriter writer = new XmlFileWriter(null, null);
      writer.outputStream = stream;
      writer.writeText(xml, true);
      stream.write(System.lineSeparator().getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
    }
  }
}
