package cdata.jdbc.exchange;

import WelneVo.CoreConnection;
import WelneVo.ConnectionBase;

import java.sql.Connection;

/**
 * Public JDBC Connection type; all connection behaviour is inherited from ConnectionBase, this
 * class only fixes the constructor arguments.
 */
public class ExchangeConnection extends ConnectionBase
  implements Connection
{
  public ExchangeConnection(CoreConnection core)
  {
    super(core);
  }
}
