package WelneVo;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the public driver class: the check that a connection property name is one it knows.
 */
public abstract class DriverBase {
  // name is already normalised: lowercase, without spaces or underscores.
  protected void checkPropertyName(HashSet<String> validNames, String name) throws SQLException {
    if (!validNames.contains(name))
      throw new SQLException("Unknown connection property: " + name);
  }
}
