package cdata.jdbc.exchange;

import WelneVo.StatementBase;
import WelneVo.ConnectionBase;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Public JDBC Statement type; all statement behaviour is inherited from StatementBase, this class
 * only fixes the constructor arguments.
 */
public class ExchangeStatement extends StatementBase
  implements Statement
{
  public ExchangeStatement(ConnectionBase connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    // The constant 2 is passed through unchanged ahead of the caller's result set settings.
    super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
