package WelneVo;

/**
 * Conditions joined by AND or OR. GROUP BY () parses into one with no conditions.
 */
class ConditionExpression extends Expression {
  private final boolean and;
  private final Expression[] conditions;

  ConditionExpression(boolean and, Expression[] conditions) {
    this.and = and;
    this.conditions = conditions;
  }

  boolean isAnd() {
    return and;
  }

  public Expression[] getConditions() {
    return conditions;
  }

  @Override
  Object evaluate(EvaluationContext context) throws Exception {
    for (Expression condition : conditions)
      if (Boolean.TRUE.equals(condition.evaluate(context)) != and)
        return !and;
    return and;
  }
}
