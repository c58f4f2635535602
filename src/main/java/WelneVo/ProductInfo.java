package WelneVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Product details read from the product.properties resource beside this class.
 */
public class ProductInfo {
  private static final Properties values = load();

  private static Properties load() {
    Properties props = new Properties();
    try (InputStream in = ProductInfo.class.getResourceAsStream("product.properties")) {
      props.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return props;
  }

  // null for a name the resource does not hold.
  public static String get(String name) {
    return values.getProperty(name);
  }

  // Parts of property names whose values are masked in the log.
  public static String[] getLogSettings() {
    return CoreUtil.split(get("LogSecrets"), ",");
  }
}
