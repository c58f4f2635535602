package WelneVo;

import java.io.OutputStream;

/**
 * Connection-wide settings a request needs: the timeout and the log it writes the exchange to.
 */
public class ConnectionSettings {
  private final int timeoutSeconds;
  private final CoreConnection connection;

  public ConnectionSettings(CoreConnection connection) {
    this.connection = connection;
    int timeout = 60;
    try {
      timeout = Integer.parseInt(CoreUtil.valueOrDefault(connection.getProperty("timeout"), "60").trim());
    } catch (NumberFormatException e) {
    }
    this.timeoutSeconds = timeout;
  }

  public static ConnectionSettings forParams(ParameterSet params) {
    return params.getConnection().getConnectionSettings();
  }

  public int getTimeoutSeconds() {
    return timeoutSeconds;
  }

  // The log stream for request text at the given verbosity, or null when nothing is logged there.
  public OutputStream getLogStream(int level) {
    return connection.getLogStream(level);
  }
}
