package WelneVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * One open connection of the engine: its effective properties, its log, the statement context its
 * statements share, and the calls the SQL engine makes to read tables and run procedures.
 */
@SuppressWarnings({ "rawtypes" })
public class CoreConnection {
  private final Hashtable props;
  private final InsertContext statementContext;
  private final ConnectionSettings settings;

  public CoreConnection(Hashtable props) {
    this.props = props;
    this.statementContext = new InsertContext(this);
    this.settings = new ConnectionSettings(this);
  }

  public Hashtable getProperties() {
    return props;
  }

  public String getProperty(String name) {
    Object value = props.get(name.toLowerCase());
    return value == null ? null : CoreUtil.valueToString(value);
  }

  public ConnectionSettings getConnectionSettings() {
    return settings;
  }

  public InsertContext getStatementContext() {
    return statementContext;
  }

  // The log file, or null when no Logfile is set.
  public File getLogger() {
    String logfile = getProperty("logfile");
    return CoreUtil.isNullOrEmpty(logfile) ? null : new File(logfile);
  }

  public int getVerbosity() {
    try {
      return Integer.parseInt(CoreUtil.valueOrDefault(getProperty("verbosity"), "1").trim());
    } catch (NumberFormatException e) {
      return 1;
    }
  }

  // Properties named in HideProperties (comma separated) are left out of the log.
  public boolean isHiddenProperty(String key) {
    for (String name : CoreUtil.split(getProperty("hideproperties"), ","))
      if (name.replace(" ", "").equalsIgnoreCase(key))
        return true;
    return false;
  }

  // Other holds name=value pairs; each value is masked.
  public String maskOtherValue(String value) {
    StringBuilder masked = new StringBuilder();
    for (String pair : CoreUtil.split(value, ";")) {
      int eq = pair.indexOf('=');
      masked.append(eq < 0 ? pair : pair.substring(0, eq + 1) + "****").append(';');
    }
    return masked.toString();
  }

  public void log(int level, LogCategory category, String pattern, Object... args) {
    OutputStream out = getLogStream(level);
    if (out == null)
      return;
    String[] values = new String[args.length];
    for (int i = 0; i < args.length; i++)
      values[i] = String.valueOf(args[i]);
    String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t" + category + "\t"
        + CoreUtil.format(pattern, values) + System.lineSeparator();
    try (OutputStream stream = out) {
      stream.write(line.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
    }
  }

  // A stream appending to the log file when the verbosity reaches the level; the caller closes it.
  public OutputStream getLogStream(int level) {
    File log = getLogger();
    if (log == null || getVerbosity() < level)
      return null;
    try {
      return new FileOutputStream(log, true);
    } catch (IOException e) {
      return null;
    }
  }

  // With ProviderPermissions set, the operation needs the permission in its list.
  public void requirePermission(String permission, String operation) throws CoreException {
    String permissions = getProperty("providerpermissions");
    if (CoreUtil.isNullOrEmpty(permissions))
      return;
    for (String granted : CoreUtil.split(permissions, ","))
      if (granted.equalsIgnoreCase(permission))
        return;
    throw ErrorFactory.create("Permission", "{0} requires the {1} permission, which ProviderPermissions does not grant.",
        operation, permission);
  }

  public TableDefinition getTable(String name) throws CoreException {
    return TableDefinition.load(this, name, false);
  }

  public TableDefinition getProcedure(String name) throws CoreException {
    return TableDefinition.load(this, name, true);
  }

  public List<DataRecord> select(TableDefinition table, List<String> columns, DataRecord pseudo, QueryNode query)
      throws CoreException {
    return new EwsItemOperation().select(this, table, columns, pseudo, query);
  }

  // Returns the new item's id.
  public String insert(TableDefinition table, DataRecord values) throws CoreException {
    return new EwsItemOperation().insert(this, table, values);
  }

  public List<DataRecord> execute(TableDefinition procedure, DataRecord inputs, Map<String, Object> objects)
      throws CoreException {
    GraphCommand command;
    try {
      command = (GraphCommand) Class.forName("WelneVo." + procedure.getOperation()).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new WrappedException(e);
    }
    return command.run(this, inputs, objects);
  }
}
