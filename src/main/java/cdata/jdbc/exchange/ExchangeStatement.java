package cdata.jdbc.exchange;

import WelneVo.cgc;
import WelneVo.tfc;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Public JDBC Statement type; all statement behaviour is inherited from cgc, this class only fixes
 * the constructor arguments.
 */
public class ExchangeStatement extends cgc
  implements Statement
{
  public ExchangeStatement(tfc connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    // The constant 2 is passed through unchanged ahead of the caller's result set settings.
    super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
