package WelneVo;

/**
 * One entry of a select list: its expression, its alias (or null) and its SQL text.
 */
class SelectColumn {
  private final Expression expression;
  private final String alias;
  private final String text;

  SelectColumn(Expression expression, String alias, String text) {
    this.expression = expression;
    this.alias = alias;
    this.text = text;
  }

  public Expression getExpression() {
    return expression;
  }

  // Aliased columns and plain column references have a name GROUP BY and ORDER BY can use.
  public boolean isNamed() {
    return alias != null || expression instanceof ColumnReference;
  }

  // The alias, else the column's name, else the SQL text (the result column's label).
  public String getName() {
    return alias != null ? alias : expression instanceof ColumnReference ? ((ColumnReference) expression).getName()
        : text;
  }
}
