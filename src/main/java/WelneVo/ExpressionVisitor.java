/*
 * Walks one SelectQuery in a fixed order: resolve the table, expand *, then bind the select
 * columns, WHERE, GROUP BY and ORDER BY. bind recurses through calls, comparisons and AND/OR
 * conditions, attaching a ColumnInfo to each reference and a SqlFunction to each call. It adds
 * each non-pseudo column it binds to the query's needed columns.
 */
package WelneVo;

/**
 * Binds a query's expressions: column references to the columns of its table (in GROUP BY and
 * ORDER BY a select column's name will do too; the rewriting passes resolve those), and function
 * calls to the registered functions, checking their argument counts. SELECT * becomes the table's
 * columns, pseudo-columns left out.
 */
class ExpressionVisitor extends QueryVisitor {
  ExpressionVisitor(QueryVisitor parent, CoreConnection schema, VisitContext context) {
    super(parent, parent.exceptions);
    this.schema = schema;
    this.context = context;
  }

  @Override
  public void visitNode(QueryNode node, VisitContext context) throws Exception {
    SelectQuery query = (SelectQuery) node;
    // The table is set before expanding * and binding, since both look columns up in it.
    if (query.getSource() != null)
      query.setTable(context.getTable(schema, query.getSource()));
    if (query.isStar()) {
      for (ColumnInfo column : query.getTable().getColumns())
        if (!column.isPseudo())
          query.getColumns().add(new SelectColumn(new ColumnReference(column.getName()), null, column.getName()));
      // Clearing the star flag keeps a later visit from adding the columns a second time.
      query.setStar(false);
    }
    for (SelectColumn column : query.getColumns())
      bind(query, column.getExpression(), false);
    if (query.getWhere() != null)
      bind(query, query.getWhere(), false);
    for (Expression group : query.getGroupBy())
      bind(query, group, true);
    for (OrderItem item : query.getOrderBy())
      bind(query, item.getExpression(), true);
  }

  private void bind(SelectQuery query, Expression expression, boolean selectNames) throws CoreException {
    if (expression instanceof ColumnReference) {
      ColumnReference ref = (ColumnReference) expression;
      if (ref.getTarget() != null)
        return;
      // With no table every lookup fails, so a reference can then pass only in GROUP BY or ORDER
      // BY, by naming a select column.
      ColumnInfo column = query.getTable() == null ? null : query.getTable().getColumn(ref.getName());
      if (column != null) {
        ref.setColumn(column);
        if (!column.isPseudo())
          query.getNeededColumns().add(column.getName());
      } else if (!selectNames || !namesSelectColumn(query, ref.getName())) {
        // Reached outside GROUP BY and ORDER BY, or when no named select column matches; a
        // reference that does match a select-column name stays unbound here.
        throw ErrorFactory.create("Column", "Unknown column: {0}", ref.getName());
      }
    } else if (expression instanceof Expression.Call) {
      Expression.Call call = (Expression.Call) expression;
      SqlFunction function = SqlEngine.FUNCTIONS.get(call.getName());
      if (function == null)
        throw ErrorFactory.create("Function", "Unknown function: {0}", call.getName());
      // The count is checked against the function's range, e.g. two arguments to a function taking
      // 1 to 1 raise "takes 1 to 1 arguments, not 2."
      int count = call.getArgumentCount();
      if (count < function.getMinArgs() || count > function.getMaxArgs())
        throw ErrorFactory.create("Function", "{0} takes {1} to {2} arguments, not {3}.", function.getName(),
            function.getMinArgs(), function.getMaxArgs(), count);
      call.setFunction(function);
      // Arguments inherit selectNames, so in ORDER BY a call's argument may also name a select
      // column.
      for (Expression argument : call.getArguments())
        bind(query, argument, selectNames);
    } else if (expression instanceof Expression.Comparison) {
      bind(query, ((Expression.Comparison) expression).getLeft(), selectNames);
      bind(query, ((Expression.Comparison) expression).getRight(), selectNames);
    } else if (expression instanceof ConditionExpression) {
      for (Expression condition : ((ConditionExpression) expression).getConditions())
        bind(query, condition, selectNames);
    }
  }

  private static boolean namesSelectColumn(SelectQuery query, String name) {
    // Only named select columns count, and the name match ignores case.
    for (SelectColumn column : query.getColumns())
      if (column.isNamed() && column.getName().equalsIgnoreCase(name))
        return true;
    return false;
  }
}
