package WelneVo;

/**
 * The statement context of a connection; it keeps the last INSERT run on any of the connection's
 * statements, which SCOPE_IDENTITY() reads.
 */
public class InsertContext extends StatementContext {
  private InsertStatement lastInsert;

  public InsertContext(CoreConnection connection) {
    super(connection);
  }

  InsertStatement getLastInsert() {
    return lastInsert;
  }

  void setLastInsert(InsertStatement insert) {
    this.lastInsert = insert;
  }
}
