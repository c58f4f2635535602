package WelneVo;

import java.sql.SQLException;

/**
 * Driver-level helpers: the connection string a URL stands for, and the error given to callers.
 */
public class DriverUtils {
  // The text after the URL prefix is the connection string itself.
  public static String resolveConnectionString(String connectionString) {
    return connectionString;
  }

  public static SQLException createSQLException(String message) {
    return new SQLException(message);
  }
}
