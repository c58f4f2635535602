package WelneVo;

/**
 * Decides which expressions ExpressionRewriter replaces, and with what.
 */
interface ExpressionReplacer {
  boolean matches(Expression nodeExpression, Expression columnExpression);

  Expression replaceColumn(Expression nodeExpression, Expression columnExpression);
}
