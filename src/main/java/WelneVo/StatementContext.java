package WelneVo;

/**
 * What statements of one connection share: the connection's table definitions.
 */
public class StatementContext {
  private final CoreConnection connection;

  public StatementContext(CoreConnection connection) {
    this.connection = connection;
  }

  public ColumnInfo[] getColumns(String catalog, String schema, String table) throws CoreException {
    return connection.getTable(table).getColumns();
  }
}
