package WelneVo;

/**
 * One ORDER BY entry: the expression, ASC or DESC, and the null ordering and collation (the parser
 * gives none; nulls sort first ascending).
 */
class OrderItem {
  private final Expression expression;
  private final String direction;
  private final String nullOrdering;
  private final String collation;

  OrderItem(Expression expression, String direction, String nullOrdering, String collation) {
    this.expression = expression;
    this.direction = direction;
    this.nullOrdering = nullOrdering;
    this.collation = collation;
  }

  public Expression getExpression() {
    return expression;
  }

  public String getDirection() {
    return direction;
  }

  public String getNullOrdering() {
    return nullOrdering;
  }

  public String getCollation() {
    return collation;
  }
}
