package cdata.jdbc.exchange;

import WelneVo.CoreConnection;
import WelneVo.tfc;

import java.sql.Connection;

/**
 * Public JDBC Connection type; all connection behaviour is inherited from tfc, this class only
 * fixes the constructor arguments.
 */
public class ExchangeConnection extends tfc
  implements Connection
{
  public ExchangeConnection(CoreConnection core)
  {
    super(core);
  }
}
