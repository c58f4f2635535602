/*
 * Null-safe string, Base64, file name and path helpers used throughout the engine. For string
 * inputs, most helpers treat null like empty and fall back to a default or an empty result rather
 * than throwing.
 */
package WelneVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Small string, file and encoding helpers shared by the engine.
 */
public class CoreUtil {
  public static boolean isNullOrEmpty(String value) {
    return value == null || value.isEmpty();
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static String valueOrDefault(String value, String dflt) {
    return isNullOrEmpty(value) ? dflt : value;
  }

  /**
   * Only "true", in any case and with surrounding spaces, gives true; other text gives false.
   */
  public static boolean toBoolean(String value, boolean dflt) {
    return isNullOrEmpty(value) ? dflt : value.trim().equalsIgnoreCase("true");
  }

  public static boolean endsWith(String value, String suffix, boolean ignoreCase) {
    if (value == null || suffix == null || suffix.length() > value.length())
      return false;
    return value.regionMatches(ignoreCase, value.length() - suffix.length(), suffix, 0, suffix.length());
  }

  // Splits on every separator; empty parts are dropped.
  public static String[] split(String value, String separator) {
    List<String> parts = new ArrayList<>();
    if (value != null) {
      int start = 0;
      // The test uses <= so that the part after the last separator is read; split(" a, ,b,", ",")
      // gives "a" and "b", trimmed.
      while (start <= value.length()) {
        int end = value.indexOf(separator, start);
        if (end < 0)
          end = value.length();
        String part = value.substring(start, end).trim();
        if (!part.isEmpty())
          parts.add(part);
        start = end + separator.length();
      }
    }
    return parts.toArray(new String[0]);
  }

  public static String[] split(String value, boolean keepEmpty, char separator) {
    if (!keepEmpty)
      return split(value, String.valueOf(separator));
    // The separator is quoted so that characters such as '.' or '|' match literally, and the limit
    // of -1 keeps trailing empty parts untrimmed; "a;;" gives "a", "", "".
    return value == null ? new String[0] : value.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
  }

  // Replaces {0}, {1}, ... with the values; other text is kept as is.
  public static String format(String pattern, String[] values) {
    // Null values become empty text.
    String result = pattern;
    for (int i = 0; i < values.length; i++)
      result = result.replace("{" + i + "}", values[i] == null ? "" : values[i]);
    return result;
  }

  public static String getSystemProperty(String name, String dflt) {
    return System.getProperty(name, dflt);
  }

  public static String valueToString(Object value) {
    return value instanceof InputStream ? "[stream]" : String.valueOf(value);
  }

  // Values of secret properties are masked for the log.
  public static String formatForLog(String key, String value, String[] secretNames) {
    // The key is lowercased before the containment check, so secret names must be lowercase; for
    // example, the key OAuthAccessToken matches "token". Empty values are not masked.
    for (String secret : secretNames)
      if (key != null && key.toLowerCase().contains(secret) && !isNullOrEmpty(value))
        return "********";
    return value;
  }

  public static byte[] toBytes(InputStream in) throws CoreException {
    // The stream is always closed; an IOException is wrapped.
    try (InputStream stream = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      stream.transferTo(out);
      return out.toByteArray();
    } catch (IOException e) {
      throw new WrappedException(e);
    }
  }

  public static String toBase64(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
  }

  public static byte[] decodeBase64(String value) {
    // The MIME decoder accepts line breaks in the input.
    return value == null ? null : Base64.getMimeDecoder().decode(value);
  }

  public static String decodeBase64ToString(String value) {
    return value == null ? null : new String(decodeBase64(value), StandardCharsets.UTF_8);
  }

  public static boolean fileExists(String path) {
    return new File(path).exists();
  }

  public static String getBaseName(String fileName) throws IOException {
    // dot > 0 keeps a leading-dot name whole; "a.tar.gz" gives "a.tar".
    int dot = fileName.lastIndexOf('.');
    return dot > 0 ? fileName.substring(0, dot) : fileName;
  }

  public static String getExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    // The extension includes the dot, for example ".gz".
    return dot > 0 ? fileName.substring(dot) : "";
  }

  public static String combinePath(String folder, String name) {
    return new File(folder, name).getPath();
  }

  public static boolean isValidPath(String path) {
    try {
      // Invalid path syntax throws here and gives false; an empty path also gives false.
      Paths.get(path);
      return !isNullOrEmpty(path);
    } catch (InvalidPathException e) {
      return false;
    }
  }
}
