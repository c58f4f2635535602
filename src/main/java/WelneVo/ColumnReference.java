package WelneVo;

/**
 * A column named in a query: bound to a column of the table, or (after a rewriting pass) a
 * reference to a select column, whose expression it then stands for.
 */
class ColumnReference extends Expression {
  private final String name;
  private final SelectColumn target;
  private ColumnInfo column;

  ColumnReference(String name) {
    this(name, null);
  }

  ColumnReference(String name, SelectColumn target) {
    this.name = name;
    this.target = target;
  }

  public String getName() {
    return name;
  }

  SelectColumn getTarget() {
    return target;
  }

  ColumnInfo getColumn() {
    return column;
  }

  void setColumn(ColumnInfo column) {
    this.column = column;
  }

  @Override
  Object evaluate(EvaluationContext context) throws Exception {
    return target != null ? target.getExpression().evaluate(context) : context.getValue(column.getName());
  }

  @Override
  int getType() {
    return target != null ? target.getExpression().getType() : column.getType();
  }

  @Override
  boolean isAggregate() {
    return target != null && target.getExpression().isAggregate();
  }
}
