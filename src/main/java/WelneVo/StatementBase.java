/*
 * Implements JDBC Statement and PreparedStatement on top of SqlEngine. Each execute builds a new
 * engine on the connection's core and passes it the SQL and the parameters bound so far. The
 * engine's answer is either recorded as an update count or copied into a CachedRowSet. Only one
 * result is held at a time: each run, getMoreResults and close discard the previous one first.
 * Bound parameters persist across executions until clearParameters, so a prepared statement can be
 * rerun with only some values changed. Batches, generated keys, character streams and LOB values
 * throw SQLFeatureNotSupportedException.
 */
package WelneVo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.JDBCType;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * The driver's Statement and PreparedStatement: runs SQL through SqlEngine on the connection's core
 * and returns rows as a CachedRowSet. Engine errors become SQLExceptions with the same message.
 */
public class StatementBase implements PreparedStatement {
  /**
   * Supplies the core the engine runs against, and is what getConnection returns.
   */
  private final ConnectionBase connection;
  /**
   * The SQL of a prepared statement, run by the no-argument execute methods; it is null when the
   * statement was built through the plain-statement constructor.
   */
  private final String sql;
  /**
   * These three are stored as given and only reported back by their getters; the row set built by
   * run is not configured with them.
   */
  private final int resultSetType;
  private final int resultSetConcurrency;
  private final int resultSetHoldability;
  /**
   * Bound values by position: element i holds parameter i + 1, and gaps left by binding out of
   * order hold null.
   */
  private final List<Object> parameters = new ArrayList<>();
  /**
   * The rows of the last run, or null when that run gave an update count, threw, or its result was
   * discarded.
   */
  private ResultSet resultSet;
  /**
   * -1 means no update count is available; closeResult resets it, and it stays -1 when the
   * statement produced rows.
   */
  private int updateCount = -1;
  /**
   * 0 means no limit; otherwise run copies at most this many rows into the row set.
   */
  private int maxRows;
  private int fetchSize;
  private int fetchDirection = ResultSet.FETCH_FORWARD;
  private int queryTimeout;
  private boolean poolable;
  private boolean closeOnCompletion;
  /**
   * Set by close and checked at the start of run, so any execute on a closed statement throws.
   */
  private boolean closed;

  // kind tells plain statements (2) from prepared ones; the engine runs both alike.
  public StatementBase(ConnectionBase connection, int kind, int type, int concurrency, int holdability) {
    // A plain statement has no SQL of its own, so it is run through the execute methods that take
    // text.
    this(connection, null, type, concurrency, holdability);
  }

  /**
   * The settings are only stored here; nothing is parsed or checked until execution.
   */
  public StatementBase(ConnectionBase connection, String sql, int type, int concurrency, int holdability) {
    this.connection = connection;
    this.sql = sql;
    this.resultSetType = type;
    this.resultSetConcurrency = concurrency;
    this.resultSetHoldability = holdability;
  }

  // Runs the SQL with the parameters set so far; true when it gave rows.
  private boolean run(String text) throws SQLException {
    // This is checked first, so a closed statement neither runs SQL nor touches its result.
    if (closed)
      throw new SQLException("The statement is closed.");
    // The previous result is dropped before running, so a failing run leaves neither stale rows
    // nor a stale update count behind.
    closeResult();
    SqlEngine.Result result;
    try {
      // A fresh engine is built for each call, so nothing carries over between executions except
      // the connection's core and the bound parameters; toArray hands the engine a snapshot of the
      // list.
      result = new SqlEngine(connection.getCore()).execute(text, parameters.toArray());
    } catch (CoreException e) {
      // Only CoreException is translated: its message is kept and the original is attached as the
      // cause. Other runtime exceptions from the engine pass through unchanged.
      throw new SQLException(e.getMessage(), e);
    }
    // No column list means the statement produced no rows, so its update count is the result and
    // the method returns false.
    if (result.columns == null) {
      updateCount = result.updateCount;
      return false;
    }
    // Rows are copied into a disconnected CachedRowSet, so the returned result set no longer
    // depends on the engine once this method returns.
    CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
    RowSetMetaDataImpl meta = new RowSetMetaDataImpl() {
      // The JDK names String as the class of BOOLEAN columns; their values are Booleans.
      @Override public String getColumnClassName(int column) throws SQLException {
        return getColumnType(column) == Types.BOOLEAN ? Boolean.class.getName() : super.getColumnClassName(column);
      }
    };
    // JDBC numbers columns from 1, hence the i + 1 in the calls below.
    meta.setColumnCount(result.columns.length);
    for (int i = 0; i < result.columns.length; i++) {
      // The row set finds columns by name, so the name is the label as well.
      meta.setColumnName(i + 1, result.columns[i].getName());
      meta.setColumnLabel(i + 1, result.columns[i].getName());
      meta.setColumnType(i + 1, result.columns[i].getType());
      // The type name is the name of the matching JDBCType constant; for example, Types.VARCHAR
      // gives VARCHAR.
      meta.setColumnTypeName(i + 1, JDBCType.valueOf(result.columns[i].getType()).getName());
      // Every column is reported as nullable, whatever its definition.
      meta.setNullable(i + 1, ResultSetMetaData.columnNullable);
    }
    rows.setMetaData(meta);
    // maxRows caps the copy. With maxRows 2 and 5 engine rows, r takes only the values 0 and 1;
    // with maxRows 0, all 5 rows are copied.
    for (int r = 0; r < result.rows.size() && (maxRows == 0 || r < maxRows); r++) {
      // Each row is built in the insert row and written with insertRow, and the cursor then
      // returns to the current row before moving on.
      rows.moveToInsertRow();
      for (int i = 0; i < result.columns.length; i++)
        rows.updateObject(i + 1, result.rows.get(r)[i]);
      rows.insertRow();
      rows.moveToCurrentRow();
      // Rows are inserted before the cursor; this keeps them in order.
      rows.last();
    }
    // Leaves the cursor before the first row, so the caller's first next() lands on row 1.
    rows.beforeFirst();
    resultSet = rows;
    return true;
  }

  /**
   * Closes and forgets the held result and clears the update count. A null resultSet is skipped,
   * so calling this twice does no more than the first call.
   */
  private void closeResult() throws SQLException {
    if (resultSet != null)
      resultSet.close();
    resultSet = null;
    updateCount = -1;
  }

  /**
   * Binds a value at a 1-based position and grows the list with nulls as needed: setInt(3, 7) on
   * an empty list gives [null, null, 7]. Binding an index again replaces its value.
   */
  private void set(int index, Object value) throws SQLException {
    if (index < 1)
      throw new SQLException("Invalid parameter index: " + index);
    while (parameters.size() < index)
      parameters.add(null);
    parameters.set(index - 1, value);
  }

  /**
   * Builds the exception but does not throw it; callers throw it, with messages such as "Batches
   * is not supported."
   */
  private static SQLFeatureNotSupportedException unsupported(String what) {
    return new SQLFeatureNotSupportedException(what + " is not supported.");
  }

  @Override public boolean execute(String text) throws SQLException { return run(text); }
  /**
   * run stores the row set in resultSet. When the SQL gave only an update count there is nothing
   * to return, so this throws.
   */
  @Override public ResultSet executeQuery(String text) throws SQLException {
    if (!run(text))
      throw new SQLException("The statement did not return a result set.");
    return resultSet;
  }
  /**
   * A statement that produced rows leaves updateCount at -1, so this returns 0 for it rather than
   * -1; its rows remain available through getResultSet.
   */
  @Override public int executeUpdate(String text) throws SQLException { run(text); return Math.max(updateCount, 0); }
  /**
   * The no-argument forms run the SQL given at construction through the text forms, with the same
   * bound parameters.
   */
  @Override public boolean execute() throws SQLException { return execute(sql); }
  @Override public ResultSet executeQuery() throws SQLException { return executeQuery(sql); }
  @Override public int executeUpdate() throws SQLException { return executeUpdate(sql); }
  @Override public ResultSet getResultSet() { return resultSet; }
  @Override public int getUpdateCount() { return updateCount; }
  /**
   * Each run has only one result, so this discards it and returns false. getUpdateCount then gives
   * -1, which JDBC reads as no more results.
   */
  @Override public boolean getMoreResults() throws SQLException { closeResult(); return false; }
  /**
   * The current flag is ignored; the held result is always closed.
   */
  @Override public boolean getMoreResults(int current) throws SQLException { return getMoreResults(); }
  /**
   * The result is closed before the flag is set. Closing again finds no result and only sets the
   * flag again.
   */
  @Override public void close() throws SQLException { closeResult(); closed = true; }
  @Override public boolean isClosed() { return closed; }
  @Override public Connection getConnection() { return connection; }

  @Override public int getMaxRows() { return maxRows; }
  @Override public void setMaxRows(int max) { maxRows = max; }
  @Override public int getFetchSize() { return fetchSize; }
  @Override public void setFetchSize(int rows) { fetchSize = rows; }
  @Override public int getFetchDirection() { return fetchDirection; }
  @Override public void setFetchDirection(int direction) { fetchDirection = direction; }
  @Override public int getQueryTimeout() { return queryTimeout; }
  @Override public void setQueryTimeout(int seconds) { queryTimeout = seconds; }
  @Override public int getResultSetType() { return resultSetType; }
  @Override public int getResultSetConcurrency() { return resultSetConcurrency; }
  @Override public int getResultSetHoldability() { return resultSetHoldability; }
  @Override public void setPoolable(boolean value) { poolable = value; }
  @Override public boolean isPoolable() { return poolable; }
  @Override public void closeOnCompletion() { closeOnCompletion = true; }
  @Override public boolean isCloseOnCompletion() { return closeOnCompletion; }
  /**
   * 0 reports no size limit. setMaxFieldSize and setEscapeProcessing ignore their arguments.
   */
  @Override public int getMaxFieldSize() { return 0; }
  @Override public void setMaxFieldSize(int max) { }
  @Override public void setEscapeProcessing(boolean enable) { }
  /**
   * No warnings are ever recorded, so clearWarnings has nothing to clear.
   */
  @Override public SQLWarning getWarnings() { return null; }
  @Override public void clearWarnings() { }

  /**
   * Empties every binding; a later execute passes no parameters unless new ones are bound.
   */
  @Override public void clearParameters() { parameters.clear(); }
  /**
   * The SQL type and the type name are ignored; the engine receives a plain null.
   */
  @Override public void setNull(int index, int sqlType) throws SQLException { set(index, null); }
  @Override public void setNull(int index, int sqlType, String typeName) throws SQLException { set(index, null); }
  @Override public void setBoolean(int index, boolean x) throws SQLException { set(index, x); }
  @Override public void setByte(int index, byte x) throws SQLException { set(index, x); }
  @Override public void setShort(int index, short x) throws SQLException { set(index, x); }
  @Override public void setInt(int index, int x) throws SQLException { set(index, x); }
  @Override public void setLong(int index, long x) throws SQLException { set(index, x); }
  @Override public void setFloat(int index, float x) throws SQLException { set(index, x); }
  @Override public void setDouble(int index, double x) throws SQLException { set(index, x); }
  @Override public void setBigDecimal(int index, BigDecimal x) throws SQLException { set(index, x); }
  @Override public void setString(int index, String x) throws SQLException { set(index, x); }
  @Override public void setDate(int index, Date x) throws SQLException { set(index, x); }
  @Override public void setTime(int index, Time x) throws SQLException { set(index, x); }
  @Override public void setTimestamp(int index, Timestamp x) throws SQLException { set(index, x); }
  @Override public void setObject(int index, Object x) throws SQLException { set(index, x); }
  /**
   * The target SQL type and the scale are ignored; the object is passed to the engine as given.
   */
  @Override public void setObject(int index, Object x, int sqlType) throws SQLException { set(index, x); }
  @Override public void setObject(int index, Object x, int sqlType, int scale) throws SQLException { set(index, x); }
  /**
   * The stream itself is bound, not its contents, and any length argument is ignored.
   */
  @Override public void setBinaryStream(int index, InputStream x) throws SQLException { set(index, x); }
  @Override public void setBinaryStream(int index, InputStream x, int length) throws SQLException { set(index, x); }
  @Override public void setBinaryStream(int index, InputStream x, long length) throws SQLException { set(index, x); }

  /**
   * Everything from here to the wrapper methods throws SQLFeatureNotSupportedException without
   * changing any state.
   */
  @Override public void cancel() throws SQLException { throw unsupported("cancel"); }
  @Override public void setCursorName(String name) throws SQLException { throw unsupported("setCursorName"); }
  @Override public void addBatch() throws SQLException { throw unsupported("Batches"); }
  @Override public void addBatch(String text) throws SQLException { throw unsupported("Batches"); }
  @Override public void clearBatch() throws SQLException { throw unsupported("Batches"); }
  @Override public int[] executeBatch() throws SQLException { throw unsupported("Batches"); }
  @Override public ResultSet getGeneratedKeys() throws SQLException { throw unsupported("getGeneratedKeys"); }
  @Override public int executeUpdate(String text, int keys) throws SQLException { throw unsupported("Generated keys"); }
  @Override public int executeUpdate(String text, int[] columns) throws SQLException { throw unsupported("Generated keys"); }
  @Override public int executeUpdate(String text, String[] columns) throws SQLException { throw unsupported("Generated keys"); }
  @Override public boolean execute(String text, int keys) throws SQLException { throw unsupported("Generated keys"); }
  @Override public boolean execute(String text, int[] columns) throws SQLException { throw unsupported("Generated keys"); }
  @Override public boolean execute(String text, String[] columns) throws SQLException { throw unsupported("Generated keys"); }
  /**
   * Column metadata is available after execution, from the row set's own metadata, which run fills
   * in.
   */
  @Override public ResultSetMetaData getMetaData() throws SQLException { throw unsupported("getMetaData"); }
  @Override public ParameterMetaData getParameterMetaData() throws SQLException { throw unsupported("getParameterMetaData"); }
  @Override public void setBytes(int index, byte[] x) throws SQLException { throw unsupported("setBytes"); }
  @Override public void setDate(int index, Date x, Calendar cal) throws SQLException { throw unsupported("setDate with a Calendar"); }
  @Override public void setTime(int index, Time x, Calendar cal) throws SQLException { throw unsupported("setTime with a Calendar"); }
  @Override public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException { throw unsupported("setTimestamp with a Calendar"); }
  @Override public void setAsciiStream(int index, InputStream x) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setAsciiStream(int index, InputStream x, int length) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override public void setAsciiStream(int index, InputStream x, long length) throws SQLException { throw unsupported("setAsciiStream"); }
  @Override @Deprecated public void setUnicodeStream(int index, InputStream x, int length) throws SQLException { throw unsupported("setUnicodeStream"); }
  @Override public void setCharacterStream(int index, Reader x) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setCharacterStream(int index, Reader x, int length) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setCharacterStream(int index, Reader x, long length) throws SQLException { throw unsupported("setCharacterStream"); }
  @Override public void setNCharacterStream(int index, Reader x) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setNCharacterStream(int index, Reader x, long length) throws SQLException { throw unsupported("setNCharacterStream"); }
  @Override public void setNString(int index, String x) throws SQLException { throw unsupported("setNString"); }
  @Override public void setRef(int index, Ref x) throws SQLException { throw unsupported("setRef"); }
  @Override public void setBlob(int index, Blob x) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setBlob(int index, InputStream x) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setBlob(int index, InputStream x, long length) throws SQLException { throw unsupported("setBlob"); }
  @Override public void setClob(int index, Clob x) throws SQLException { throw unsupported("setClob"); }
  @Override public void setClob(int index, Reader x) throws SQLException { throw unsupported("setClob"); }
  @Override public void setClob(int index, Reader x, long length) throws SQLException { throw unsupported("setClob"); }
  @Override public void setNClob(int index, NClob x) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setNClob(int index, Reader x) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setNClob(int index, Reader x, long length) throws SQLException { throw unsupported("setNClob"); }
  @Override public void setArray(int index, Array x) throws SQLException { throw unsupported("setArray"); }
  @Override public void setURL(int index, URL x) throws SQLException { throw unsupported("setURL"); }
  @Override public void setRowId(int index, RowId x) throws SQLException { throw unsupported("setRowId"); }
  @Override public void setSQLXML(int index, SQLXML x) throws SQLException { throw unsupported("setSQLXML"); }

  /**
   * There is no wrapped delegate. unwrap returns this statement cast to iface when the statement
   * implements it, and throws otherwise.
   */
  @Override public <T> T unwrap(Class<T> iface) throws SQLException {
    if (!iface.isInstance(this))
      throw new SQLException("Not a wrapper for " + iface.getName());
    return iface.cast(this);
  }
  @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
