/*
 * Opens an HttpURLConnection for the request's URL, sends its method, authorization and UTF-8
 * body, and reads the whole answer into memory. A 2xx answer is copied to the request's output
 * stream when one is set, then returned; any other status becomes a CoreException with the status
 * as its code and errorMessage's text.
 */
package WelneVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends an HttpCall and returns the answer's bytes; an answer outside 2xx raises the server's
 * message.
 */
public class HttpClient {
  /**
   * Captures the value of a JSON "message" string, allowing backslash escapes inside it.
   */
  private static final Pattern MESSAGE = Pattern.compile("\"message\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
  private static final Pattern FAULT = Pattern.compile("<faultstring[^>]*>([^<]*)</faultstring>");

  public byte[] execute(HttpCall call, String method) throws CoreException {
    HttpRequest request = call.getRequest();
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
      // Settings give seconds, so 30 becomes 30000 ms for both the connect and read timeouts;
      // without settings the timeout is 60000.
      int timeout = request.getSettings() == null ? 60000 : request.getSettings().getTimeoutSeconds() * 1000;
      conn.setConnectTimeout(timeout);
      conn.setReadTimeout(timeout);
      conn.setRequestMethod(method);
      if (request.getAuthorization() != null)
        conn.setRequestProperty("Authorization", request.getAuthorization());
      if (request.getBody() != null) {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", request.getContentType());
        try (OutputStream out = conn.getOutputStream()) {
          out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
        }
      }
      int status = conn.getResponseCode();
      // From 400 up the body comes from the error stream, which can be null; the null check below
      // covers that case.
      InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      if (in != null)
        try (InputStream stream = in) {
          stream.transferTo(data);
        }
      byte[] bytes = data.toByteArray();
      if (status < 200 || status > 299)
        throw new CoreException(String.valueOf(status), errorMessage(status, new String(bytes, StandardCharsets.UTF_8)));
      if (request.getOutputStream() != null)
        request.getOutputStream().write(bytes);
      return bytes;
    } catch (IOException e) {
      throw new WrappedException(e);
    }
  }

  // The message of a JSON error or a SOAP fault, else the body's text, else the status.
  static String errorMessage(int status, String body) {
    Matcher m = MESSAGE.matcher(body);
    // Only escaped quotes are turned back; other escapes stay as written.
    if (m.find())
      return m.group(1).replace("\\\"", "\"");
    m = FAULT.matcher(body);
    if (m.find())
      return m.group(1);
    return body.trim().isEmpty() ? "HTTP " + status : body.trim();
  }
}
