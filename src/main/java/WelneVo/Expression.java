package WelneVo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.List;

/**
 * A value in a query: a column reference, a literal, a ? parameter, a function call, a comparison
 * or an AND/OR condition.
 */
abstract class Expression {
  abstract Object evaluate(EvaluationContext context) throws Exception;

  // The java.sql.Types value of the result.
  int getType() {
    return Types.VARCHAR;
  }

  // Whether the value is computed over the rows of a group (COUNT).
  boolean isAggregate() {
    return false;
  }

  static class Literal extends Expression {
    private final Object value;

    Literal(Object value) {
      this.value = value;
    }

    @Override
    Object evaluate(EvaluationContext context) {
      return value;
    }

    @Override
    int getType() {
      return value instanceof Integer ? Types.INTEGER : value instanceof Long ? Types.BIGINT
          : value instanceof BigDecimal ? Types.DECIMAL : Types.VARCHAR;
    }
  }

  // The index-th ? of the statement, counted from 0.
  static class Parameter extends Expression {
    private final int index;

    Parameter(int index) {
      this.index = index;
    }

    @Override
    Object evaluate(EvaluationContext context) throws CoreException {
      if (index >= context.getParameters().length)
        throw ErrorFactory.create("Parameter", "No value given for parameter {0}.", index + 1);
      return context.getParameters()[index];
    }
  }

  static class Call extends Expression {
    private final String name;
    private final List<Expression> arguments;
    private final boolean star;
    private SqlFunction function;

    Call(String name, List<Expression> arguments, boolean star) {
      this.name = name;
      this.arguments = arguments;
      this.star = star;
    }

    String getName() {
      return name;
    }

    List<Expression> getArguments() {
      return arguments;
    }

    // COUNT(*) counts as one argument.
    int getArgumentCount() {
      return star ? 1 : arguments.size();
    }

    void setFunction(SqlFunction function) {
      this.function = function;
    }

    // An aggregate gets one value per row of the group: its argument's, or non-null for *.
    @Override
    Object evaluate(EvaluationContext context) throws Exception {
      List<?> rows = context.getRows();
      Object[] values = new Object[function.isAggregate() ? rows.size() : arguments.size()];
      for (int i = 0; i < values.length; i++)
        values[i] = !function.isAggregate() ? arguments.get(i).evaluate(context)
            : star ? Boolean.TRUE : arguments.get(0).evaluate(context.forRow(i));
      return function.evaluate(context, values);
    }

    @Override
    int getType() {
      return function.getSqlReturnType();
    }

    @Override
    boolean isAggregate() {
      return function.isAggregate();
    }
  }

  // left op right with op one of = <> != < > <= >=; false when either side is null.
  static class Comparison extends Expression {
    private final String operator;
    private final Expression left;
    private final Expression right;

    Comparison(String operator, Expression left, Expression right) {
      this.operator = operator;
      this.left = left;
      this.right = right;
    }

    String getOperator() {
      return operator;
    }

    Expression getLeft() {
      return left;
    }

    Expression getRight() {
      return right;
    }

    @Override
    Object evaluate(EvaluationContext context) throws Exception {
      Object a = left.evaluate(context), b = right.evaluate(context);
      if (a == null || b == null)
        return false;
      int c = SqlEngine.compare(a, b);
      switch (operator) {
        case "=":
          return c == 0;
        case "<":
          return c < 0;
        case ">":
          return c > 0;
        case "<=":
          return c <= 0;
        case ">=":
          return c >= 0;
        default:
          return c != 0;
      }
    }
  }
}
